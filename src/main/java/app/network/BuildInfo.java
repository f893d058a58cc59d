package app.network;

/** Identifies this client library in the requests it sends. */
public abstract class BuildInfo
{
    public static String getSource()
    {
        return "java";
    }
}
