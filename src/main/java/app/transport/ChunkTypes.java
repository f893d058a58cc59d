/*
 * Holds numeric chunk-type codes as mutable static fields and classifies them with isAckable.
 */
package app.transport;

class ChunkTypes {

    public static int dataChunk         = 1;

    public static int initChunk         = 3;

    public static int initAckChunk      = 2;

    public static int sackChunk         = 4;

    public static int heartbeatChunk    = 8;

    public static int abortChunk        = 5;

    public static int shutdownChunk     = 7;

    public static int cookieEchoChunk   = 6;

    /**
     * Compares against the fields' current values, so it is true for 4, 5, 7 and 3 and false for
     * any other code, such as 1 or 8.
     */
    public static boolean isAckable(int chunkType) {

        return (
                        (chunkType == ChunkTypes.sackChunk) ||
                        (chunkType == ChunkTypes.abortChunk) ||
                        (chunkType == ChunkTypes.shutdownChunk) ||
                        (chunkType == ChunkTypes.initChunk)
               );
    }

    public ChunkTypes() {}
}
