package app.transport;

import app.network.ByteArrays;
import app.network.ByteCounter;
import app.network.Holder;
import app.network.IntParser;
import app.network.Integers;
import app.network.Log2;
import app.network.StringUtils;
import app.network.SynchronizedMapHolder;
import app.network.Uuid;

// Defines the parameters for the session.
public abstract class LinkConfig
    extends SynchronizedMapHolder
{
    // Initializes this instance.
    protected LinkConfig() {
    }

    // Copies a configuration.
    // cfg: The configuration to copy.
    void copyFrom(LinkConfig cfg)
        // If an error occurred.
        throws Exception
    {
        // Copies the gathering flags, both mode values, the ports, the timeout and the
        // relay-candidate array reference. Streams, server lists and relayPassword are not copied,
        // so the target keeps its own. Each getter used here pairs with the setter that writes the
        // same field, so every value round-trips. The port setters validate their input and may
        // throw, and any fields set before the throw stay overwritten.
        setSuppressPublicCandidates(cfg.isSuppressPublicCandidates());
        setSuppressRelayCandidates(cfg.isSuppressRelayCandidates());
        setSuppressLocalCandidates(cfg.isSuppressLocalCandidates());
        setCandidateMode(cfg.getCandidateModeValue());
        setPortMin(cfg.getPortMin());
        setPortMax(cfg.getPortMax());
        setRtpPortMax(cfg.getRtpPortMax());
        setRtpPortMin(cfg.getRtpPortMin());
        setCandidateModeValue(cfg.getCandidateMode());
        setEarlyCandidatesTimeout(cfg.getEarlyCandidatesTimeout());
        setRelayCandidates(cfg.getRelayCandidates());
    }

    // The streams to map.
    private MediaStream[] streams;

    // The candidate mode value.
    private Certificate candidateMode;

    // The servers for candidate gathering before checking.
    private String[] earlyServers;

    // The relay candidates, or null.
    private RelayCandidate[] relayCandidates;

    // Whether public candidates are server reflexive.
    private boolean suppressPublicCandidates;

    // Whether relay candidates are suppressed.
    private boolean suppressRelayCandidates;

    // Whether local candidates are suppressed.
    private boolean suppressLocalCandidates;

    // Transport password for the relay candidate.
    private String relayPassword = Uuid.random().toString();
    private String relayUsername;
    private String relayRealm;

    // The servers to check for server-reflexive candidates.
    private String[] stunServers;

    // The servers to check for relay candidates.
    private String[] turnServers;

    // The servers for candidate gathering after checking.
    private String[] relayServers;

    // The minimum port number.
    private int portMin = 1024;

    // The maximum port number.
    private int portMax = 65534;

    // The maximum port number for RTP.
    private int rtpPortMax = 65534;

    // The minimum port number for RTP.
    private int rtpPortMin = 1024;

    // The candidate gathering mode.
    private PhaseMode candidateModeValue = PhaseMode.Late;

    // The maximum milliseconds before returning early candidates.
    private int earlyCandidatesTimeout = 500;

    // Gets the candidate gathering mode.
    // Return value: The candidate gathering mode.
    public PhaseMode getCandidateMode() {
        // Returns the PhaseMode, which defaults to Late. getCandidateModeValue returns the
        // Certificate instead.
        return candidateModeValue;
    }

    // Gets the candidate mode value.
    // Return value: The candidate mode value.
    public Certificate getCandidateModeValue() {
        return this.candidateMode;
    }

    // Gets the maximum timeout for early candidate gathering.
    // Return value: The maximum timeout.
    public int getEarlyCandidatesTimeout() {
        // Milliseconds, 500 by default.
        return this.earlyCandidatesTimeout;
    }

    // Gets the relay password.
    // Return value: The relay password.
    public String getRelayUsername() {
        return this.relayUsername;
    }

    public void setRelayUsername(String value) {
        this.relayUsername = value;
    }

    public String getRelayRealm() {
        return this.relayRealm;
    }

    public void setRelayRealm(String value) {
        this.relayRealm = value;
    }

    public void setRelayPassword(String value) {
        this.relayPassword = value;
    }

    public String getRelayPassword() {
        // Generated from a random UUID when the instance is created. copyFrom does not change it.
        return this.relayPassword;
    }

    // Gets the first early candidate gathering server, or null.
    // Return value: The first early candidate gathering server, or null.
    public String getFirstStunServer() {
        String[] addresses = getStunServers();
        String result;
        // A null or empty list gives null.
        if (addresses == null || ByteArrays.length(addresses) <= 0) {
            result = null;
        }
        else {
            result = addresses[0];
        }
        return result;
    }

    // Gets the early servers for candidate gathering.
    // Return value: The early servers for candidate gathering.
    public String[] getStunServers() {
        // Returns the list written by setEarlyServers and setEarlyServer.
        return this.earlyServers;
    }

    // Gets the first STUN server address to use, or null.
    // Return value: The first STUN server address to use, or null.
    public String getFirstTurnServer() {
        String[] addresses = getTurnServers();
        String result;
        // A null or empty list gives null.
        if (addresses == null || ByteArrays.length(addresses) <= 0) {
            result = null;
        }
        else {
            result = addresses[0];
        }
        return result;
    }

    // Gets the STUN servers to use formatted as host:port, or null to omit the
    // step.
    // Return value: The early servers for candidate gathering.
    public String[] getTurnServers() {
        // Returns the list written by setStunServers and setStunServer.
        return this.stunServers;
    }

    // Gets the first TURN server address to use, or null.
    // Return value: The first TURN server address to use, or null.
    public String getFirstRelayServer() {
        String[] addresses = getRelayServers();
        String result;
        // A null or empty list gives null.
        if (addresses == null || ByteArrays.length(addresses) <= 0) {
            result = null;
        }
        else {
            result = addresses[0];
        }
        return result;
    }

    // Gets the TURN servers to use formatted as host:port, or null to omit the
    // step.
    // Return value: The TURN servers to use formatted as host:port.
    public String[] getRelayServers() {
        // Returns the list written by setTurnServers and setTurnServer.
        return this.turnServers;
    }

    // Gets the maximum port number for RTP.
    // Return value: The maximum port number for RTP.
    public int getPortMax() {
        // Reads the field written by setPortMax, which defaults to 65534.
        return this.rtpPortMax;
    }

    // Gets the minimum port number.
    // Return value: The minimum port number.
    public int getPortMin() {
        // Written by setPortMin, and defaults to 1024.
        return this.portMin;
    }

    // Gets the minimum port number for RTP.
    // Return value: The minimum port number for RTP.
    public int getRtpPortMin() {
        // Written by setRtpPortMin, and defaults to 1024.
        return this.rtpPortMin;
    }

    // Gets the maximum port number.
    // Return value: The maximum port number.
    public int getRtpPortMax() {
        // Reads the field written by setRtpPortMax, which defaults to 65534.
        return this.portMax;
    }

    // Gets the first early candidate gathering server, or null.
    // Return value: The first early candidate gathering server, or null.
    public String getFirstEarlyServer() {
        String[] addresses = getEarlyServers();
        String result;
        // A null or empty list gives null.
        if (addresses == null || ByteArrays.length(addresses) <= 0) {
            result = null;
        }
        else {
            result = addresses[0];
        }
        return result;
    }

    // Gets the early servers for candidate gathering.
    // Return value: The early servers for candidate gathering.
    public String[] getEarlyServers() {
        // Returns the list written by setEarlyServers and setEarlyServer. getServerAddress,
        // getServerPort and setPort all read this same list.
        return this.earlyServers;
    }

    // Gets the server address.
    // Return value: The server address.
    public String getServerAddress() {
        return getFirstEarlyServer();
    }

    // Gets the port to use on the server.
    // Return value: The port to use on the server.
    public int getServerPort() {
        int result;
        String address = getFirstEarlyServer();
        // With no server configured the port is 3478.
        if (address == null) {
            result = 3478;
        }
        else {
            Holder host = new Holder(null);
            ByteCounter port = new ByteCounter(0);
            // For example, "h:5000" gives 5000, while "h" or "h:abc" gives 3478 because
            // parseServerAddress leaves that default in port.
            boolean success = parseServerAddress(address, host, port);
            String h = (String) host.getValue();
            int p = port.getValue();
            if (success) {
                result = p;
            }
            else {
                result = 3478;
            }
        }
        return result;
    }

    // Gets the streams to map.
    // Return value: The streams to map.
    public MediaStream[] getStreams() {
        return this.streams;
    }

    // Gets a value indicating whether the local peer reports public candidates
    // as server reflexive.
    // Return value: True if the local peer reports public candidates as
    // server reflexive, or false otherwise.
    public boolean isSuppressPublicCandidates() {
        return this.suppressPublicCandidates;
    }

    // Gets a value indicating whether relay candidates are suppressed.
    // Return value: True if relay candidates are suppressed, or false
    // otherwise.
    public boolean isSuppressRelayCandidates() {
        return this.suppressRelayCandidates;
    }

    // Gets a value indicating whether local candidates are suppressed.
    // Return value: True if local candidates are suppressed, or false
    // otherwise.
    public boolean isSuppressLocalCandidates() {
        return this.suppressLocalCandidates;
    }

    // Gets a list of alternative relay candidates.
    // Return value: A list of alternative relay candidates.
    public RelayCandidate[] getRelayCandidates() {
        return this.relayCandidates;
    }

    // Parses a server address of the form "host:port" or "host".
    // address: The server address to parse.
    // host: The parsed host, if any.
    // port: The parsed port, if any.
    // Return value: True if the server was specified, or false if no server
    // was specified.
    static boolean parseServerAddress(String address, Holder host, ByteCounter port) {
        boolean result;
        // Both outputs are reset first, so a null address leaves host null and port 3478.
        host.setValue(null);
        port.setValue(3478);
        if (address == null) {
            result = false;
        } else {
            // Splits on every ':' and uses only the first two parts.
            String[] ss = StringUtils.split(
                address,
                new char[] {
                    ':'
                }
                );
            if (ByteArrays.length(ss) > 0) {
                host.setValue(ss[0]);
            }

            // The port is parsed only when a second part exists.
            boolean success = ByteArrays.length(ss) > 1 && IntParser.parse(ss[1], port);
            if (ByteArrays.length(ss) > 1 && !success) {
                // Whatever a failed parse left in port is replaced by 3478.
                port.setValue(3478);
            }
            // True for any non-null address, even when the port part was unusable. For example,
            // "h:abc" gives host "h", port 3478 and true.
            result = true;
        }
        return result;
    }

    // Sets the candidate mode value.
    // value: The candidate mode value.
    public void setCandidateModeValue(PhaseMode value) {
        this.candidateModeValue = value;
    }

    // Sets the candidate mode value.
    // value: The candidate mode value.
    public void setCandidateMode(Certificate value) {
        this.candidateMode = value;
    }

    // Sets the maximum timeout for early candidate gathering.
    // value: The maximum timeout.
    public void setEarlyCandidatesTimeout(int value) {
        this.earlyCandidatesTimeout = value;
    }

    // Sets the early servers for candidate gathering.
    // value: The early servers for candidate gathering.
    public void setEarlyServers(String[] value) {
        this.earlyServers = value;
    }

    // Sets the streams to map.
    // value: The streams to map.
    public void setStreams(MediaStream[] value)
        throws Exception
    {
        // Null is rejected, but an empty array is accepted.
        if (value == null) {
            throw new Exception("Streams cannot be null.");
        }
        this.streams = value;
    }

    // Sets a list of alternative relay candidates.
    // value: A list of alternative relay candidates.
    public void setRelayCandidates(RelayCandidate[] value) {
        this.relayCandidates = value;
    }

    // Sets the servers to check for server-reflexive candidates.
    // value: The servers to check for server-reflexive candidates.
    public void setStunServers(String[] value) {
        this.stunServers = value;
    }

    // Sets the maximum port number.
    // value: The maximum port number.
    public void setPortMax(int value)
        throws Exception
    {
        // The value must be even and within 1024 to 65534: 5000 passes, while 5001 and 1022 throw.
        // A negative odd value gives -1 here, and the range check rejects it instead.
        if (value % 2 == 1) {
            throw new Exception("RTP port numbers must be even.");
        }
        if (value < 1024 || value > 65534) {
            throw new Exception("Value must be greater than or equal to 1024 and less than or equal to 65,534.");
        }
        this.rtpPortMax = value;
    }

    // Sets the minimum port number.
    // value: The minimum port number.
    public void setPortMin(int value)
        throws Exception
    {
        // Same rules as setPortMax: the value must be even and within 1024 to 65534.
        if (value % 2 == 1) {
            throw new Exception("RTP port numbers must be even.");
        }
        if (value < 1024 || value > 65534) {
            throw new Exception("Value must be greater than or equal to 1024 and less than or equal to 65,534.");
        }
        this.portMin = value;
    }

    // Sets the minimum port number for RTP.
    // value: The minimum port number for RTP.
    public void setRtpPortMin(int value)
        throws Exception
    {
        // Only the range is checked, so odd values are accepted.
        if (value < 1024 || value > 65534) {
            throw new Exception("Value must be greater than or equal to 1024 and less than or equal to 65,534.");
        }
        this.rtpPortMin = value;
    }

    // Sets the maximum port number for RTP.
    // value: The maximum port number for RTP.
    public void setRtpPortMax(int value)
        throws Exception
    {
        // Only the range is checked, so odd values are accepted.
        if (value < 1024 || value > 65534) {
            throw new Exception("Value must be greater than or equal to 1024 and less than or equal to 65,534.");
        }
        this.portMax = value;
    }

    // Sets the early candidate gathering server.
    // value: The early candidate gathering server.
    public void setEarlyServer(String value) {
        // Null clears the list. Any other value replaces the list with this single entry, dropping
        // earlier entries.
        if (value == null) {
            setEarlyServers((String[]) null);
        }
        else {
            setEarlyServers(
                new String[] {
                    value
                }
                );
        }
    }

    // Sets the server to check for server-reflexive candidates.
    // value: The server to check for server-reflexive candidates.
    public void setStunServer(String value) {
        // Null clears the list, and any other value replaces it with one entry.
        if (value == null) {
            setStunServers((String[]) null);
        }
        else {
            setStunServers(
                new String[] {
                    value
                }
                );
        }
    }

    // Sets the STUN server addresses to use.
    // value: The STUN server addresses to use.
    public void setTurnServers(String[] value) {
        this.turnServers = value;
    }

    // Sets the STUN server address to use.
    // value: The STUN server address to use.
    public void setTurnServer(String value) {
        // Null clears the list, and any other value replaces it with one entry.
        if (value == null) {
            setTurnServers((String[]) null);
        }
        else {
            setTurnServers(
                new String[] {
                    value
                }
                );
        }
    }

    // Sets the TURN servers to use.
    // value: The servers to check for relay candidates.
    public void setRelayServers(String[] value) {
        this.relayServers = value;
    }

    // Sets the TURN server address.
    // value: The TURN server address.
    public void setRelayServer(String value) {
        // Null clears the list, and any other value replaces it with one entry.
        if (value == null) {
            setRelayServers((String[]) null);
        }
        else {
            setRelayServers(
                new String[] {
                    value
                }
                );
        }
    }

    // Sets the server address to use.
    // value: The server address to use.
    public void setRelayServerAddress(String value) {
        // Same as setRelayServer.
        setRelayServer(value);
    }

    // Sets the port part of the server address to use.
    // value: The port part of the server address to use.
    public void setPort(int value) {
        String host = null;
        String address = getFirstEarlyServer();
        if (address == null) {
            host = null;
        }
        else {
            Holder serverHost = new Holder(null);
            ByteCounter serverPort = new ByteCounter(0);
            boolean success = parseServerAddress(address, serverHost, serverPort);
            host = (String) serverHost.getValue();
            int port = serverPort.getValue();
            if (!success) {
                Log2.logDebug("Could not parse existing server address.");
            }
        }
        // Replaces the whole list with this single address, dropping any other entries.
        setEarlyServer(
            StringUtils.format(
                "{0}:{1}",
                host == null ?
                    "127.0.0.1" :
                    host,
                Integers.format(value)
                )
            );
    }

    // Sets a value indicating whether the local peer reports public candidates
    // as server reflexive.
    // value: True to make the local peer report public candidates as server
    // reflexive, or false otherwise.
    public void setSuppressPublicCandidates(boolean value) {
        this.suppressPublicCandidates = value;
    }

    // Sets a value indicating whether relay candidates are suppressed.
    // value: True to suppress relay candidates, or false otherwise.
    public void setSuppressRelayCandidates(boolean value) {
        this.suppressRelayCandidates = value;
    }

    // Sets a value indicating whether local candidates are suppressed.
    // value: True to suppress local candidates, or false otherwise.
    public void setSuppressLocalCandidates(boolean value) {
        this.suppressLocalCandidates = value;
    }
}
