/*
 * Holds the ASN.1 universal tag numbers as named constants, for example integer 2, sequence 16 and
 * set 17. These match the numbers the payload classes write in readTag, such as 12 for
 * NamedPayload and 23 for DateTimePayload.
 */
package app.transport;

/**
 * ASN.1 universal tag numbers.
 */
class AttributeCodes {
    /**
     * The payload classes in this package write their tag numbers as literals and do not read
     * these fields, so changing a value here does not change what they encode.
     */
    public static int bitString = 3;

    public static int bmpString = 30;

    public static int booleanType = 1;

    public static int characterString = 29;

    public static int embeddedPdv = 11;

    public static int enumerated = 10;

    public static int external = 8;

    public static int generalizedTime = 24;

    public static int generalString = 27;

    public static int graphicString = 25;

    public static int ia5String = 22;

    public static int integer = 2;

    public static int nullType = 5;

    public static int numericString = 18;

    public static int objectDescriptor = 7;

    public static int objectIdentifier = 6;

    public static int octetString = 4;

    public static int printableString = 19;

    public static int real = 9;

    public static int relativeOid = 13;

    public static int sequence = 16;

    public static int set = 17;

    public static int t61String = 20;

    public static int universalString = 28;

    public static int utcTime = 23;

    public static int utf8String = 12;

    public static int videotexString = 21;

    public static int visibleString = 26;

}
