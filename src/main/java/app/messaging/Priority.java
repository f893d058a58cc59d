package app.messaging;

/** How a PushClient treats its built request URLs: only High keeps them cached per channel. */
public enum Priority
{
    Normal, High
}
