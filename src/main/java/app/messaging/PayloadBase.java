package app.messaging;

/** Payload type that SizeCalculator measures; it holds nothing of its own. */
public abstract class PayloadBase
{
}
