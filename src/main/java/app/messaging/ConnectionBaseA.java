package app.messaging;

/**
 * Declares no members; every behavior is inherited from ConnectionSuperA.
 */
public class ConnectionBaseA extends ConnectionSuperA
{
}
