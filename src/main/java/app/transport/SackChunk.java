/*
 * Models a selective-acknowledgement chunk: the window, cumulative TSN, optional gap-ack blocks
 * and duplicate TSNs. encode lays these out in a fixed order that parse reads back by offset, and
 * the count getters treat a null array as empty, so encode can skip absent lists.
 */
package app.transport;

import app.network.ByteArrays;
import app.network.ByteArrays2;
import app.network.ByteBuffer2;

class SackChunk extends Chunk {

    private long cumulativeTsnAck;

    private long advertisedRwnd;

    private long[] duplicateTsns;

    private GapAckBlock[] gapAckBlocks;

    public long getCumulativeTsnAck() {
        return this.cumulativeTsnAck;
    }

    @Override
    public byte[] toBytes() {
        return encode(this);
    }

    public static byte[] encode(SackChunk chunk) {

        ByteBuffer2 ret = new ByteBuffer2();

        ret.append((byte) chunk.getType());
        ret.append(( byte ) 0);

        // The window precedes the cumulative TSN, matching parse, which reads the window at offset
        // 4 and the TSN at offset 8.
        ret.append(ByteArrays2.fromUInt32(chunk.getAdvertisedRwnd()));

        ret.append(ByteArrays2.fromUInt32(chunk.getCumulativeTsnAck()));

        ret.append(ByteArrays2.fromInt16(chunk.getGapAckBlockCount()));

        ret.append(ByteArrays2.fromInt16(chunk.getDuplicateTsnCount()));

        for(int i = 0; i < chunk.getGapAckBlockCount(); i++)
            ret.append(chunk.getGapAckBlocks()[i].toBytes());

        for(int i = 0; i < chunk.getDuplicateTsnCount(); i++)
            ret.append(ByteArrays2.fromUInt32(chunk.getDuplicateTsns()[i]));

        // The stored length is the buffer size plus 2; with no gap blocks and one duplicate,
        // 2+4+4+2+2+4 = 18 bytes are here and the length is 20.
        ret.writeAt(2,
                ByteArrays2.fromInt16(ret.size() + 2));

        return ret.toByteArray();
    }

    public long getAdvertisedRwnd() {
        return this.advertisedRwnd;
    }

    public long[] getDuplicateTsns() {
        return this.duplicateTsns;
    }

    public GapAckBlock[] getGapAckBlocks() {
        return this.gapAckBlocks;
    }

    /**
     * Null counts as zero, which lets encode write a zero count and skip the loop.
     */
    public int getDuplicateTsnCount() {
        return (getDuplicateTsns() == null ? 0 :
                ByteArrays.length(getDuplicateTsns()));
    }

    public int getGapAckBlockCount() {

        return (getGapAckBlocks() == null ? 0 :
                ByteArrays.length(getGapAckBlocks()));
    }

    public static SackChunk parse(byte[] bytes) {

        SackChunk ret = null;

        try {

            long rwnd = ByteArrays2.toUInt32(bytes, 4);
            long tsn = ByteArrays2.toUInt32(bytes, 8);

            int gaps = ByteArrays2.toUnsignedShort(bytes, 12);
            int dups = ByteArrays2.toUnsignedShort(bytes, 14);

            // Gap blocks start at 16 and take four bytes each, with the duplicate TSNs after them;
            // with two blocks, the duplicates start at 24.
            int at = 16;

            ret = new SackChunk(
                    rwnd, tsn, null, null);

            if (gaps > 0) {

                GapAckBlock[] blks = new GapAckBlock[gaps];
                for (int i = 0; i < gaps; i++, at+=4)
                    blks[i] = GapAckBlock.parse(bytes, at);

                ret.setGapAckBlocks(blks);
            }

            if (dups > 0) {

                long[] du = new long[dups];

                for (int i = 0; i < dups; i++, at += 4)
                    du[i] = ByteArrays2.toUInt32(bytes, at);

                ret.setDuplicateTsns(du);
            }
        }

        catch (Exception e1) {
            // Any read past the buffer discards the partly built chunk, so callers get null rather
            // than a chunk with missing lists.
            ret = null;
        }

        return ret;
    }

    public SackChunk(
            long advertisedRwnd,
            long cumulativeTsnAck,
            GapAckBlock[] gapAckBlocks,
            long[] duplicateTsns) {

        super.type = ChunkType.sackType();

        setAdvertisedRwnd(advertisedRwnd);
        setCumulativeTsnAck(cumulativeTsnAck);
        setGapAckBlocks(gapAckBlocks);
        setDuplicateTsns(duplicateTsns);

        // Every SACK built here, parsed ones included, has its flag set.
        super.setFlag(true);
    }

    public void setCumulativeTsnAck(long cumulativeTsnAck) {
        this.cumulativeTsnAck = cumulativeTsnAck;
    }

    public void setAdvertisedRwnd(long advertisedRwnd) {
        this.advertisedRwnd = advertisedRwnd;
    }

    public void setDuplicateTsns(long[] duplicateTsns) {
        this.duplicateTsns = duplicateTsns;
    }

    public void setGapAckBlocks(GapAckBlock[] gapAckBlocks) {
        this.gapAckBlocks = gapAckBlocks;
    }
}
