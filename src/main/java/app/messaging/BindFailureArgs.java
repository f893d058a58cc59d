package app.messaging;

/** A bind failure; its records are those of the request. */
public class BindFailureArgs extends BatchResponse
{
}
