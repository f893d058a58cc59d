/*
 * Static helpers for SCTP arithmetic and timing: 4-byte padding, wrap-aware TSN comparison and
 * increment, stream sequence increment, Unix-second timestamps, and a per-process random cookie
 * secret.
 */
package app.transport;

import app.network.ByteBuffer2;
import app.network.DateUtils;
import app.network.TimeSpan;
import java.security.SecureRandom;
import java.util.Date;

/** SCTP 工具 —— TSN 比较（考虑回绕）、4 字节对齐填充、序列计数等通用函数。 */
class SctpUtils 
{
	static void padTo4(ByteBuffer2 buffer)
	{
		// Pads with zeros to the next multiple of 4: size 6 gives mod 2 and adds two zero bytes,
		// while size 8 adds none.
		int mod = buffer.size() % 4;
		int i = mod == 0 ? 0 : 4 - mod;
		for (int j = 0; j < i; ++j)
			buffer.writeByte((byte)0x00000000);
	}

	
	// 0：相等；1：n 在 n2 之后；2：n 在 n2 之前（考虑 32 位回绕）
	public static int compareTsn(long n, long n2)
	{
		if (n == n2)
			return 0;

		// When one value is in the top fifth of the 32-bit range and the other is in the bottom
		// fifth, the numerically smaller one counts as later. For example, compareTsn(0xFFFFFFF0,
		// 5) returns 2.
		if (n > 0xCCCCCCCCL && n2 < 0x33333333L)
			return 2;
		if (n2 > 0xCCCCCCCCL && n < 0x33333333L)
			return 1;

		return (n > n2) ? 1 : 2;
	}


	/**
	 * Input 0 wraps back to 0xFFFFFFFF; input 1 gives 0.
	 */
	public static long previousTsn(long i)
	{
		if (i == 0)
			return 0xFFFFFFFFL;
		else
			return i - 1;
	}
	
	
	public static long currentTimestamp()
	{
		Date date = DateUtils.makeDate(1970, 1, 1, 0, 0, 0);
		TimeSpan span = new TimeSpan(DateUtils.toTicks(DateUtils.currentDate()) - DateUtils.toTicks(date));
		// The cast drops the fractional part, giving whole seconds since 1970.
		return (long)span.totalSeconds();
	}
	
	
	/**
	 * Filled once from SecureRandom when the class loads, so its value differs in every process.
	 * cookieSecret hands out a clone, so callers cannot alter the shared bytes.
	 */
	private static final byte[] COOKIE_SECRET = new byte[32];
	static
	{
		new SecureRandom().nextBytes(COOKIE_SECRET);
	}

	public static byte[] cookieSecret()
	{
		return COOKIE_SECRET.clone();
	}
	
	
	public static int nextSsn(int i)
	{
		// Sequence numbers wrap at 16 bits: 0xFFFE gives 0xFFFF, and 0xFFFF gives 0.
		return i > 0xFFFE ? 0 : i + 1;
	}
	
	
	public static long nextTsn(long n)
	{
		// TSNs wrap at 32 bits: 0xFFFFFFFF gives 0.
		return n > 0xFFFFFFFEL ? 0 : n + 1;
	}

	public SctpUtils() 
	{
	}

}
