package app.transport;

import app.network.ArrayUtils;
import app.network.ByteArrays;
import app.network.StringUtils;
import java.util.ArrayList;

public class CandidateListAttribute extends SdpAttribute {
    private ConnectionData2[] candidates;

    public static CandidateListAttribute fromString(String text)
    throws Exception {
        String[] parts = StringUtils.split(text, new char[] {});
        ArrayList candidates = new ArrayList();
        for (int i = 0; i < ByteArrays.length(parts); i += 3) {
            String[] entry = ArrayUtils.copyRange(parts, i, 3);
            ConnectionData2 candidate = ConnectionData2.parse(
                StringUtils.join(" ", entry)
            );
            candidates.add(candidate);
        }
        CandidateListAttribute attribute = new CandidateListAttribute();
        attribute.setCandidates(
            (ConnectionData2[]) candidates.toArray(new ConnectionData2[0])
        );
        return attribute;
    }

    /**
     * @return candidates
     */
    public ConnectionData2[] getCandidates() {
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

    public CandidateListAttribute(ConnectionData2[] candidates)
    throws Exception {
        if (candidates == null) {
            throw new Exception("candidates cannot be null.");
        }
        this.setCandidates(candidates);
    }

    private void setCandidates(ConnectionData2[] candidates) {
        this.candidates = candidates;
    }
}
