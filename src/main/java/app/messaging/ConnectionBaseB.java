package app.messaging;

/**
 * Declares no members; every behavior is inherited from ConnectionSuperB.
 */
public class ConnectionBaseB extends ConnectionSuperB
{
}
