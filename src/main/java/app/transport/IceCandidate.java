/*
 * Wraps one ICE candidate line plus an attribute map, and sorts the line into a CandidateType by
 * the "typ" token it contains. Every parse and format method, for candidates, candidate types and
 * phase modes, hands its work to SessionJsonCodec, so the text format is defined there.
 */
package app.transport;

import app.network.TrackedModel;
import app.network.AttributeMap;
import app.network.StringUtils;

public class IceCandidate extends TrackedModel {

    private String line;
    private AttributeMap attributes;

    /**
     * attributes starts as an empty map, so getAttributes returns a map until setAttributes
     * replaces it.
     */
    public IceCandidate() {
        attributes = new AttributeMap();
    }

    public static IceCandidate parse(String text) {
        return SessionJsonCodec.parseCandidateEntry(text);
    }

    public static IceCandidate[] parseArray(String text) {
        return SessionJsonCodec.parseCandidateEntries(text);
    }

    public String getLine() {
        return line;
    }

    public AttributeMap getAttributes() {
        return attributes;
    }

    /**
     * Tests the tokens in the order host, then srflx or prflx, then relay; a null line or one with
     * none of them yields Private, and Relayed is never returned. A line containing "typ prflx"
     * gives Public.
     */
    public CandidateType getCandidateType() {
        String line = this.getLine();
        if (line != null) {
            if (StringUtils.indexOf(line, "typ host") >= 0) {
                return CandidateType.Private;
            } else if (StringUtils.indexOf(line, "typ srflx") >= 0 || StringUtils.indexOf(line, "typ prflx") >= 0) {
                return CandidateType.Public;
            } else if (StringUtils.indexOf(line, "typ relay") >= 0) {
                return CandidateType.Relay;
            }
        }
        return CandidateType.Private;
    }

    public static PhaseMode parsePhaseMode(String text) throws Exception {
        return SessionJsonCodec.parseCandidateMode(text);
    }

    public static PhaseMode[] parsePhaseModes(String text) throws Exception {
        return SessionJsonCodec.parseCandidateModes(text);
    }

    public static String formatPhaseModes(PhaseMode[] phaseModes) {
        return SessionJsonCodec.serializeCandidateModes(phaseModes);
    }

    public static String formatPhaseMode(PhaseMode phaseMode) {
        return SessionJsonCodec.serializeCandidateMode(phaseMode);
    }

    /**
     * Adds the "a=" prefix only when it is missing, so "candidate:1 ..." becomes "a=candidate:1
     * ..." while an already prefixed line is kept; a null value throws NullPointerException from
     * startsWith.
     */
    public void setLine(String value) {
        this.line = !value.startsWith("a=") ? StringUtils.concat("a=", value) : value;
    }

    public void setAttributes(AttributeMap value) {
        this.attributes = value;
    }

    public String format() {
        return formatCandidate(this);
    }

    public static String formatCandidate(IceCandidate candidate) {
        return SessionJsonCodec.serializeCandidateEntry(candidate);
    }

    public static String formatCandidates(IceCandidate[] candidates) {
        return SessionJsonCodec.serializeCandidateEntries(candidates);
    }

    public static CandidateType parseCandidateType(String text) throws Exception {
        return SessionJsonCodec.parseCandidateType(text);
    }

    public static CandidateType[] parseCandidateTypes(String text) throws Exception {
        return SessionJsonCodec.parseCandidateTypes(text);
    }

    public static String formatCandidateTypes(CandidateType[] candidateTypes) {
        return SessionJsonCodec.serializeCandidateTypes(candidateTypes);
    }

    public static String formatCandidateType(CandidateType candidateType) {
        return SessionJsonCodec.serializeCandidateType(candidateType);
    }
}
