/*
 * Base for a callback that takes five untyped arguments; subclasses implement invoke.
 */
package app.network;

/** A 5-argument action. */
public abstract class FiveArgDelegate {

    public abstract void invoke(Object arg1, Object arg2, Object arg3, Object arg4, Object arg5);
}
