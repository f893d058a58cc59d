/*
 * Records an operation's result as valid, finished, closed, pending and retryable flags plus an
 * optional Exception and label. The fields are set only within this package. The object converts
 * to and from text through SessionJsonCodec's state-holder methods.
 */
package app.transport;

/** 结果 —— 保存操作结果的状态标志、错误与标签，并可与文本相互转换。 */
public class Outcome extends ContextHolder {
	private boolean valid;
	private Exception error;
	private boolean finished;
	private boolean closed;
	private String label;
	private boolean pending;
	private boolean retryable;
	
	public boolean isValid() {
		return valid;
	}
	public Exception getError() {
		return error;
	}
	public boolean isFinished() {
		return finished;
	}
	public boolean isClosed() {
		return closed;
	}
	/**
	 * Reads the value stored by setLabel.
	 */
	public String getLabel2() {
		return label;
	}
	public boolean isPending() {
		return pending;
	}
	public boolean isRetryable() {
		return retryable;
	}
	void setValid(boolean valid) {
		this.valid = valid;
	}
	void setError(Exception error) {
		this.error = error;
	}
	void setFinished(boolean finished) {
		this.finished = finished;
	}
	void setClosed(boolean closed) {
		this.closed = closed;
	}
	void setLabel(String label) {
		this.label = label;
	}
	void setPending(boolean pending) {
		this.pending = pending;
	}
	void setRetryable(boolean retryable) {
		this.retryable = retryable;
	}
	
	public static String formatResult(Outcome outcome)
	{
		return SessionJsonCodec.serializeStateHolder(outcome);
	}
	
	public String toText()
	{
		return formatResult(this);
	}

	/**
	 * Builds a new Outcome from text in the format formatResult writes, using the same codec.
	 */
	public static Outcome parse(String s) {
		return SessionJsonCodec.parseStateHolder(s);
	}
}
