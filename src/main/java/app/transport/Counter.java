/*
 * Wraps one int that is public to read but settable only inside this package.
 */
package app.transport;

/** 计数器 —— 保存一个整数值。 */
public class Counter {
	private int value;

	public int getValue() {
		return value;
	}

	void setValue(int value) {
		this.value = value;
	}

}
