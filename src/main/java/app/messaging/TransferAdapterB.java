/*
 * Declares no members, so all behavior is inherited from AdapterSuperB.
 */
package app.messaging;

public class TransferAdapterB extends AdapterSuperB
{
}
