package app.transport;

/**
 * Error code and message with an optional delay and detail. The setters are private, so values are
 * fixed once constructed.
 */
class ErrorDetails {
    private long delay;
    public long getDelay() {
        return delay;
    }

    private String message;
    public String getMessage () {
        return message;
    }

    private String detail;
    public String getDetail () {
        return detail;
    }

    private int code;
    public int getCode () {
        return code;
    }

    /**
     * The shorter forms default delay to 0 and detail to null.
     */
    public ErrorDetails(int code, String message) {
        this(code, message, 0L);
    }

    public ErrorDetails(int code, String message, long delay) {
        this(code, message, delay, null);
    }
  
    public ErrorDetails(int code, String message, long delay, String detail) {
      setCode(code);
      setMessage (message);
      setDelay (delay);
      setDetail(detail);
    }

    private void setDelay(long delay) {
        this.delay = delay;
    }

    private void setMessage (String message) {
        this.message = message;
    }

    private void setDetail (String detail) {
        this.detail = detail;
    }

    private void setCode (int code) {
        this.code = code;
    }
 }
