/*
 * Converts between java.util.Date and NTP timestamps counted from 1900-01-01. It handles a 64-bit
 * form with 32 bits of seconds and 32 bits of fraction, and a 32-bit middle form. Every conversion
 * goes through whole milliseconds, so sub-millisecond precision is lost in both directions.
 */
package app.transport;

import app.network.ByteArrays2;
import app.network.DateUtils;
import app.network.TimeSpan;
import java.util.Date;

/** NTP 时间工具 —— NTP 时间戳与系统时钟相互转换（秒部分 + 小数部分）。 */
public class NtpTime
{

	private static Date epoch;

	static 
	{
		epoch = new Date();
		epoch = DateUtils.makeDate(1900, 1, 1, 0, 0, 0);
	}

	// 32 位格式：秒的低 16 位 + 小数的高 16 位
	public static Date fromNtpSeconds(long t)
	{
		byte[] b = ByteArrays2.fromUInt32(t); 

		// b[0..1] carry the 16 seconds bits. b[2..3] carry the top of the fraction and are moved
		// to the high end so the fraction keeps its 2^32 scale: a fraction half of 0x8000 becomes
		// 0x80000000, or 500 ms. Only 16 seconds bits survive, so the result is the epoch plus at
		// most 65535 seconds.
		byte[] secondb = {0, 0, b[0], b[1]};
		long second = ByteArrays2.toUInt32(secondb, 0);
		byte[] fractionb = {b[2], b[3], 0, 0};
		long fraction = ByteArrays2.toUInt32(fractionb,0);

		long milliseconds = (1000 * fraction) / 4294967296L;
		Date date = DateUtils.addSeconds(epoch, second);
		date = DateUtils.addMilliseconds(date, milliseconds);

		return date;
	}


	public static long toNtpSeconds(Date date)
	{
		TimeSpan span = new TimeSpan(DateUtils.toTicks(date) - DateUtils.toTicks(epoch));
		long time = (long)(span.totalSeconds() * 1000L);

		long second = time / 1000L;
		long milliseconds = time % 1000L;        
		// Scales milliseconds to a 2^32 fraction: 250 ms gives 250 * 4294967296 / 1000 =
		// 0x40000000.
		long fraction = (milliseconds * 4294967296L) / 1000L;

		byte[] secondb = ByteArrays2.fromUInt32(second);
		byte[] fractionb = ByteArrays2.fromUInt32(fraction);
		byte[] b = new byte[]{ secondb[2], secondb[3], fractionb[0], fractionb[1]};
		long t = ByteArrays2.toUInt32(b, 0);

		return t;
	}


	public static long toNtp64(Date date)
	{
		TimeSpan span = new TimeSpan(DateUtils.toTicks(date) - DateUtils.toTicks(epoch));
		long time = (long)(span.totalSeconds() * 1000L);

		long second = time / 1000L;
		long milliseconds = time % 1000L;        
		long fraction = (milliseconds * (1L << 32L)) / 1000L;

		byte[] secondb = ByteArrays2.fromUInt32(second);
		byte[] fractionb = ByteArrays2.fromUInt32(fraction);
		byte[] b = new byte[]{ 
				secondb[0], secondb[1], secondb[2], secondb[3], 
				fractionb[0], fractionb[1], fractionb[2], fractionb[3]};
		// The eight bytes become a signed long, so a seconds value of 2^31 or more makes the
		// result negative. fromNtp64 reads both halves back as unsigned.
		long t = ByteArrays2.toInt64(b, 0);
		return t;
	}	


	public static long currentNtp64()
	{
		return toNtp64(DateUtils.currentDate());
	}


	public static Date fromNtp64(long t)
	{
		byte[] b = ByteArrays2.fromInt64(t); 

		long second = ByteArrays2.toUInt32(b, 0);
		long fraction = ByteArrays2.toUInt32(b, 4);

		// fraction is below 2^32, so 1000 * fraction stays below 2^42 and fits in a long.
		long milliseconds = (1000 * fraction) / 4294967296L;
		Date date = DateUtils.addSeconds(epoch, second);
		date = DateUtils.addMilliseconds(date, milliseconds);
		return date;
	}
}
