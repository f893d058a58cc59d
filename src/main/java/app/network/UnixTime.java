/*
 * Reads the current time through DateUtils.toTicks and narrows the result to int.
 */
package app.network;

import java.util.Date;

public class UnixTime {

public static int nowSeconds() {
	return (int) DateUtils.toTicks(new Date());
	}

}
