/*
 * Adds no members, so it carries only what SocketEvent holds.
 */
package app.network;

public class WriteCompleteEvent extends SocketEvent {

}
