/*
 * Holds an SDP attribute value made of remote candidates and converts it between text and objects.
 * fromString splits the text into tokens, rejoins each run of tokens with spaces and hands it to
 * RemoteCandidate.parse. toValueString goes the other way, joining each candidate's string form
 * with single spaces.
 */
package app.transport;

import app.network.ArrayUtils;
import app.network.ByteArrays;
import app.network.StringUtils;
import java.util.ArrayList;

public class CandidateListAttribute extends SdpAttribute {
    private RemoteCandidate[] candidates;

    public static CandidateListAttribute fromString(String text)
    throws Exception {
        String[] parts = StringUtils.split(text, new char[] {});
        ArrayList candidates = new ArrayList();
        // The index advances three tokens per pass, so each pass consumes one candidate's worth of
        // text.
        for (int i = 0; i < ByteArrays.length(parts); i += 3) {
            String[] entry = ArrayUtils.copyRange(parts, i, 3);
            RemoteCandidate candidate = RemoteCandidate.parse(
                StringUtils.join(" ", entry)
            );
            candidates.add(candidate);
        }
        // The private constructor lets the array be set after parsing, without the null check of
        // the public constructor.
        CandidateListAttribute attribute = new CandidateListAttribute();
        attribute.setCandidates(
            (RemoteCandidate[]) candidates.toArray(new RemoteCandidate[0])
        );
        return attribute;
    }

    /**
     * @return candidates
     */
    public RemoteCandidate[] getCandidates() {
        // Returns the stored array itself, not a copy, so changes made by callers are seen by this
        // attribute.
        return this.candidates;
    }

    @Override
    String toValueString() {
        String[] parts = new String[ByteArrays.length(this.getCandidates())];
        for (int i = 0; i < ByteArrays.length(this.getCandidates()); i++) {
            parts[i] = this.getCandidates()[i].toString();
        }
        return StringUtils.join(" ", parts);
    }

    private CandidateListAttribute() {
    }

    public CandidateListAttribute(RemoteCandidate[] candidates)
    throws Exception {
        if (candidates == null) {
            throw new Exception("candidates cannot be null.");
        }
        this.setCandidates(candidates);
    }

    private void setCandidates(RemoteCandidate[] candidates) {
        this.candidates = candidates;
    }
}
