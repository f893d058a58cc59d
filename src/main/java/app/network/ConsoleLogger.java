/*
 * Logger that prints each message to standard output on its own line, prefixed by the level text
 * from formatLevel. The default constructor sets the minimum level to Warn. A message logged with
 * an exception has the exception's full stack trace appended after a newline.
 */
package app.network;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ConsoleLogger extends AbstractLogger {
    // Constructors
    public ConsoleLogger() {
        this(LogLevel.Warn);
    }

    public ConsoleLogger(LogLevel minimumLevel) {
        this.setLevel(minimumLevel);
    }

    // Methods
    @Override
    public void log(String text) {
        System.out.print(text + "\n");
    }

    @Override
    protected void write(LogLevel level, String message) {
        this.log(String.format("%s %s", formatLevel(level, true), message));
    }

    @Override
    protected void writeWithException(LogLevel level, String message, Exception error) {
        StringWriter writer = new StringWriter();

        error.printStackTrace(new PrintWriter(writer));

        write(level, String.format("%s\n%s", message, writer.toString()));
    }

}
