/*
 * Returns the fixed key method name as a static string constant.
 */
package app.transport;

public abstract class InlineKeyMethod
{
    public static String inline() {
        return "inline";
    }
}
