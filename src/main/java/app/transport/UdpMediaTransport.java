/*
 * A media description whose transport protocol is fixed to "udp". MediaDescription.parse selects
 * it when the protocol token equals that string.
 */
package app.transport;

public class UdpMediaTransport extends MediaDescription {

    public static String udpProtocol(){
        return "udp";
    }

    public UdpMediaTransport(String mediaType, int port, String parameters) throws Exception {
        super(mediaType, port, UdpMediaTransport.udpProtocol(), parameters);
    }
}
