package app.messaging;

/**
 * Declares no members; every behavior is inherited from PublicationBase.
 */
public class PublicationRequest extends PublicationBase
{
}
