/*
 * Declares no members, so all behavior is inherited from AdapterSuperA.
 */
package app.messaging;

public class TransferAdapterA extends AdapterSuperA
{
}
