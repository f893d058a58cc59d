/*
 * Holds either bytes or text. The constructor is private, and each factory sets one field and
 * leaves the other null, so callers check which getter returns non-null.
 */
package app.transport;

/** 载荷 —— 以字节数组或文本形式保存的数据。 */
public class Payload
{
	private byte[] bytes;
	private String text;

	public static Payload fromBytes(byte[] bs)
	{
		Payload payload = new Payload();
		payload.setBytes(bs);
		return payload;
	}

	public static Payload fromText(String s)
	{
		Payload payload = new Payload();
		payload.setText(s);
		return payload;
	}

	public byte[] getBytes() 
	{
		return bytes;
	}

	public String getText() 
	{
		return text;
	}

	private Payload()
	{
	}

	private void setBytes(byte[] bytes) 
	{
		this.bytes = bytes;
	}

	private void setText(String text) 
	{
		this.text = text;
	}
}
