/*
 * Maps a candidate object to an ICE candidate type name by checking its runtime class, and
 * supplies those names through static methods so callers share one source for each string.
 */
package app.transport;

public abstract class CandidateTypes
{
    /**
     * Classes are tested in a fixed order and the first match wins, so a candidate that is an
     * instance of several listed classes gets the earlier name; any other class, or null, throws.
     */
    static String candidateTypeOf(Candidate candidate) throws Exception
    {
        String candidateType;

        if (candidate instanceof ClientStream)
            candidateType = hostCandidateType();

        else if (candidate instanceof ServerCandidate)
            candidateType = serverReflexiveCandidateType();

        else if (candidate instanceof DerivedCandidate)
            candidateType = peerReflexiveCandidateType();

        else if (candidate instanceof TurnCandidate)
            candidateType = relayCandidateType();

        else
            throw new Exception("Only host, server reflexive, peer reflexive, and relayed candidates are supported by ICE.");

        return candidateType;
    }


    public static String hostCandidateType() {
        return "host";
    }

    
    public static String peerReflexiveCandidateType() {
        return "";
    }

    
    public static String relayCandidateType() {
        return "relay";
    }

    
    public static String serverReflexiveCandidateType() {
        return "";
    }
}
