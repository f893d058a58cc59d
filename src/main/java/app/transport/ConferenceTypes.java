/*
 * Supplies the conference type names as static methods returning string constants, so each name is
 * written in one place.
 */
package app.transport;

public abstract class ConferenceTypes
{
    public static String broadcast()
    {
        return "broadcast";
    }


    public static String none()
    {
        return "";
    }


    public static String meeting()
    {
        return "meeting";
    }


    public static String moderated()
    {
        return "moderated";
    }


    public static String test()
    {
        return "test";
    }
}
