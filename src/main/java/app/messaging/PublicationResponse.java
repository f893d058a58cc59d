package app.messaging;

/**
 * Declares no members; every behavior is inherited from SentAndResponsesBase.
 */
public class PublicationResponse extends SentAndResponsesBase
{
}
