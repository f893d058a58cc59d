package app.network;

import java.net.URLEncoder;

/** URL helpers. */
public abstract class UrlUtil
{
    /** Appends name=value with "?" for the first parameter and "&" after that. */
    public static String addParam(String url, String name, String value)
    {
        try
        {
            return url + (url.indexOf('?') < 0 ? "?" : "&") + URLEncoder.encode(name, "UTF-8") + "=" + URLEncoder.encode(value, "UTF-8");
        }
        catch (java.io.UnsupportedEncodingException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
