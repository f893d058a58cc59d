/*
 * Concrete IpAddress subtype that adds no fields or behaviour of its own.
 */
package app.transport;

public class Ipv4Address extends IpAddress
{

};
