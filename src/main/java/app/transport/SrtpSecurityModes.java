/*
 * Supplies the SRTP security mode names as static methods, each returning a fixed upper-case
 * string constant.
 */
package app.transport;

public abstract class SrtpSecurityModes
{
    public static String unauthenticatedSrtp() {
        return "UNAUTHENTICATED_SRTP";
    }


    public static String unencryptedSrtcp() {
        return "UNENCRYPTED_SRTCP";
    }


    public static String unencryptedSrtp() {
        return "UNENCRYPTED_SRTP";
    }
}
