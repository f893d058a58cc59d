/*
 * Discards everything: write, writeWithException and log all override AbstractLogger with empty
 * bodies.
 */
package app.network;

public class NullReporter extends AbstractLogger
{
  @Override
  protected void writeWithException(LogLevel level, String message, Exception ex)
  {

  }

  @Override
  protected void write(LogLevel level, String message)
  {

  }

  @Override
  public void log(String message)
  {

  }

}
