/*
 * A Runnable that also reports the exception its run caught, or null.
 */
package app.media;

interface ExceptionRunnable extends Runnable
{
	Exception getError();
}
