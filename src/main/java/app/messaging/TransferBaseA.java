/*
 * Declares no members, so all behavior is inherited from BaseSuper.
 */
package app.messaging;

public class TransferBaseA extends BaseSuper
{
}
