/*
 * Carries an Exception together with a name string as one result; both are null until the
 * package-private setters assign them.
 */
package app.transport;

import app.network.SynchronizedMapHolder;

class ExceptionNameResult extends SynchronizedMapHolder {
    private Exception exception;
    public Exception getException() {
        return exception;
    }

    private String name;
    public String getName() {
        return name;
    }

    public ExceptionNameResult() {
    }

    void setException(Exception exception) {
        this.exception = exception;
    }
    void setName(String name) { this.name = name; }
}
