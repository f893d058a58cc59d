/*
 * Plain holder for a byte array, a label and an int code; setData keeps the caller's array
 * reference, so later changes to it show through getData.
 */
package app.transport;

public class MessageData
{
	private byte[] data;
	private String label;
	private int code;

	public byte[] getData()
	{
		return this.data;
	}

	public String getLabel()
	{
		return this.label;
	}

	public int getCode()
	{
		return this.code;
	}

	public void setData(byte[] value)
	{
		this.data = value;
	}

	public void setLabel(String value)
	{
		this.label = value;
	}

	public void setCode(int value)
	{
		this.code = value;
	}
}
