/*
 * Holds an exception together with a message, a numeric code and an attempt count; getters are
 * public while setters are package-private, so only code in app.transport fills it in.
 */
package app.transport;

import app.network.SynchronizedMapHolder;

public class ExceptionResult extends SynchronizedMapHolder {

    private Exception error;
    private String message;
    private int code;
    private int attempts;

    public Exception getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }

    public int getAttempts() {
        return attempts;
    }

    void setError(Exception value) {
        this.error = value;
    }

    void setMessage(String value) {
        this.message = value;
    }

    void setCode(int value) {
        this.code = value;
    }

    void setAttempts(int value) {
        this.attempts = value;
    }
}
