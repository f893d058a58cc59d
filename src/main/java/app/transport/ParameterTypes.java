/*
 * Numeric parameter type codes, kept as non-final static fields, that Parameter.parse dispatches
 * on and the parameter encoders write as their 16-bit type.
 */
package app.transport;

class ParameterTypes {

    public static int cookiePreservative    = 9;

    public static int ipv4Address           = 1;

    public static int hostName              = 11;

    public static int ipv6Address           = 5;

    public static int padding               = 32773;

    public static int stateCookie           = 7;

    public static int supportedAddressTypes = 12;

    public static int unrecognizedParameter = 8;

    public ParameterTypes() {}
}
