/*
 * Extends ServerException with a MessageOptions value that callers store and read through plain
 * accessors.
 */
package app.messaging;

/**
A server message with options.
*/
public class OptionsMessage extends ServerException {

    private MessageOptions options;

    public MessageOptions getOptions() {
        return options;
    }

    public void setOptions(MessageOptions value) {
        options = value;
    }
}
