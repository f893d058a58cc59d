package app.messaging;

/** An unbind failure; its records are those of the request. */
public class UnbindFailureArgs extends BatchResponse
{
}
