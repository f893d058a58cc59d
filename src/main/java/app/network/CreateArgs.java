package app.network;

/** Splits text on a separator string. */
public abstract class CreateArgs
{
    public static String[] split(String s, String separator)
    {
        return s.split(java.util.regex.Pattern.quote(separator), -1);
    }
}
