package app.messaging;

/** Options object carried by an OptionsMessage; it holds nothing of its own. */
public class MessageOptions
{
}
