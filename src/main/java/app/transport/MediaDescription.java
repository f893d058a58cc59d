/*
 * Models one media line: media type, port, optional port count, transport protocol and a trailing
 * parameter string. parse drops the line prefix, splits the rest and chooses a subtype by
 * protocol. The UDP protocol gives UdpMediaTransport, four other protocol names give
 * AttributeFactory with integer formats, and any other protocol gives a plain MediaDescription.
 * toString rebuilds the line without the prefix. The constructors require mediaType and
 * transportProtocol and start the port count at 1.
 */
package app.transport;

import app.network.ArrayUtils;
import app.network.ByteArrays;
import app.network.IntParser;
import app.network.LongFormatter;
import app.network.StringUtils;
import app.network.TextUtil;
import app.network.Integers;
import java.util.Objects;

public class MediaDescription {

    private String parameters;

    public String getParameters() {
        return parameters;
    }

    private String mediaType;

    public String getMediaType() {
        return mediaType;
    }

    /**
     * Set to 1 by the constructor. parse overwrites it only when the port token splits into
     * exactly two parts.
     */
    private short numberOfPorts;

    public short getNumberOfPorts() {
        return numberOfPorts;
    }
    private int port;

    public int getPort() {
        return port;
    }
    private String transportProtocol;

    public String getTransportProtocol() {
        return transportProtocol;
    }

    /**
     * The default port count for every new instance. toString omits the "/count" suffix at this
     * value.
     */
    private static short defaultNumberOfPorts = 1;

    public static MediaDescription parse(String s) throws Exception {
        //Remove the two-character line prefix
        MediaDescription mediaDescription;
        // The two characters are dropped without being checked. A string shorter than 2 makes
        // substring throw, and a string of exactly 2 leaves nothing to split.
        int offset = 2;
        s = s.substring(offset);
        char[] parameters = new char[0];
        // values needs at least three entries (type, port, protocol). With fewer, the index reads
        // below throw.
        String[] values = StringUtils.split(s, parameters);
        //Media type
        String mediaType = values[0];
        //Port [/number of ports]
        String port = values[1];
        // Example: "49170/2" gives ports {"49170", "2"}, so the port is 49170 and the port count
        // further down is 2.
        String[] ports = StringUtils.split(port, new char[] { '/' });
        int _port =  IntParser.parseInt(ports[0]);
        //Transport protocol
        String transportProtocol = values[2];
        //Media formats
        String[] args = ArrayUtils.copyFrom(values, 3);
        // All tokens after the protocol are rejoined with single spaces into one parameter string.
        String parameter = StringUtils.join(" ", args);

        // The comparisons are exact, so a protocol differing only in letter case falls through to
        // the generic branch.
        if (!Objects.equals(transportProtocol, UdpMediaTransport.udpProtocol())) {
            if (!Objects.equals(transportProtocol, AttributeFactory.emptyB())
                    && !Objects.equals(transportProtocol, AttributeFactory.emptyD())
                    && !Objects.equals(transportProtocol, AttributeFactory.emptyA())
                    && !Objects.equals(transportProtocol, AttributeFactory.emptyC())) {
                mediaDescription = new MediaDescription(mediaType, _port, transportProtocol, parameter);
            }
            else {
                //formats of these protocols are integers
                String[] unpackedParameters = StringUtils.split(parameter, parameters);
                // The array is sized from the split tokens, and every token goes through
                // IntParser.parseInt, so these protocols take only numeric formats.
                int[] _parameters = new int[ByteArrays.length(unpackedParameters)];
                for (int i = 0; i < ByteArrays.length(_parameters); ++i) {
                    _parameters[i] = IntParser.parseInt(unpackedParameters[i]);

                }
                mediaDescription = new AttributeFactory(mediaType, _port, transportProtocol, _parameters);
            }
        }
        else {
            // The UDP subtype supplies the protocol itself, so only type, port and the raw
            // parameter string are passed.
            mediaDescription = new UdpMediaTransport(mediaType, _port, parameter);
        }

        //lets check if there is encoded the number of ports
        if (ByteArrays.length(ports) == 2) {
            short _numberOfPorts = IntParser.parseShort(ports[1]);
            mediaDescription.setNumberOfPorts(_numberOfPorts);
        }

        return mediaDescription;

    }

    public void setParameters(String parameters) {
        this.parameters = parameters;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public void setNumberOfPorts(short numberOfPorts) {
        this.numberOfPorts = numberOfPorts;
    }

    public void setPort(int port) {
        this.port = port;
    }

    private void setTransportProtocol(String value) {
        this.transportProtocol = value;
    }

    @Override
    public String toString(){
        StringBuilder sb = new StringBuilder();
        TextUtil.append(sb,"");
        TextUtil.append(sb,this.getMediaType());
        TextUtil.append(sb, " ");
        TextUtil.append(sb, Integers.format(this.getPort()));

        // Example: port 49170 with 2 ports prints "49170/2". With the default count of 1, only the
        // port appears.
        if (this.getNumberOfPorts() > 1) {
            TextUtil.append(sb, "/");
            TextUtil.append(sb,LongFormatter.format(this.getNumberOfPorts()));
        }
        TextUtil.append(sb," ");
        TextUtil.append(sb,this.getTransportProtocol());
        // Null parameters, as left by the three-argument constructor, end the line at the protocol
        // with no trailing space.
        if (this.getParameters() != null) {
            TextUtil.append(sb," ");
            TextUtil.append(sb,this.getParameters());
        }
        return sb.toString();
    }

    /**
     * A null mediaType or transportProtocol throws before any field is set. port and parameters
     * are stored without checks.
     */
    public MediaDescription(String mediaType, int port, String transportProtocol, String parameters) throws Exception {
        if (mediaType == null) {
            throw new Exception("mediaType cannot be null.");
        }

        if (transportProtocol == null) {
            throw new Exception("transportProtocol cannot be null.");
        }

        this.setMediaType(mediaType);
        this.setPort(port);
        this.setNumberOfPorts(MediaDescription.defaultNumberOfPorts);
        this.setTransportProtocol(transportProtocol);
        this.setParameters(parameters);
    }

    /**
     * Leaves parameters null; AssociatedMedia later fills this slot through setParameters.
     */
    public MediaDescription(String mediaType, int port, String transportProtocol) throws Exception {
        this(mediaType, port, transportProtocol, null);
    }
}
