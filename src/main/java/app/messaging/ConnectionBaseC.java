package app.messaging;

/**
 * Declares no members; every behavior is inherited from ConnectionSuperA.
 */
public class ConnectionBaseC extends ConnectionSuperA
{
}
