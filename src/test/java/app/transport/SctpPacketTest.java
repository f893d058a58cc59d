/*
 * Checks SCTP encoding against its parser: the CRC32c helper against the standard check value, a
 * packet with one DATA chunk round-tripped field by field, and a state cookie encoded and parsed
 * back. Flipping one bit of an encoded packet must make Packet.parse return null, which shows that
 * parsing verifies the checksum.
 */
package app.transport;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** SCTP packets (RFC 4960): common header, CRC32c checksum (RFC 3309) and DATA chunk. */
public class SctpPacketTest {

    @Test
    public void crc32cHasTheStandardCheckValue() throws Exception {
        // CRC32c of the ASCII digits 1 to 9 must be the well-known check value 0xE3069283.
        assertEquals(0xE3069283L, Crc32Checksum.checksum("123456789".getBytes("US-ASCII")));
    }

    @Test
    public void dataChunkPacketRoundTripsAndChecksumIsEnforced() throws Exception {
        // The assertions below show the order: unordered false, beginning true, end true, then
        // TSN, stream 3, SSN 7, PPID 51 and the payload.
        DataChunk data = new DataChunk(false, true, true, 1234567L, 3, 7, 51, "hi there".getBytes("UTF-8"));
        // 0xCAFEBABE is above Integer.MAX_VALUE, so the 32-bit tag is passed and read back as a
        // long.
        byte[] bytes = new Packet(new PacketHeader(5000, 5001, 0xCAFEBABEL), new Chunk[] {data}).getBytes();

        Packet parsed = Packet.parse(bytes);
        assertEquals(5000, parsed.getHeader().getSourcePort());
        assertEquals(5001, parsed.getHeader().getDestinationPort());
        assertEquals(0xCAFEBABEL, parsed.getHeader().getVerificationTag());
        DataChunk chunk = (DataChunk) parsed.getChunks()[0];
        assertEquals(1234567L, chunk.getTsn());
        assertEquals(3, chunk.getStreamId());
        assertEquals(7, chunk.getSsn());
        assertEquals(51, chunk.getPpid());
        assertTrue(chunk.isBeginning() && chunk.isEnd() && !chunk.isUnordered());
        assertArrayEquals("hi there".getBytes("UTF-8"), chunk.getUserData());

        byte[] corrupted = bytes.clone();
        // Flipping the low bit of the last byte keeps every length valid, so only the checksum can
        // reject the packet.
        corrupted[corrupted.length - 1] ^= 1;
        assertNull(Packet.parse(corrupted));
    }

    @Test
    public void stateCookieParsesBackToTheValuesItWasEncodedFrom() throws Exception {
        // Every field has a distinct value, so two swapped fields would show up in the checks
        // below.
        StateCookie cookie = new StateCookie(1234567L, 65536L, 7654321L, 0xCAFEBABEL, 3, 1L);

        StateCookie parsed = StateCookie.parse(cookie.toBytes());
        assertEquals(1234567L, parsed.getCumulativeTsn());
        assertEquals(65536L, parsed.getRwnd());
        assertEquals(7654321L, parsed.getInitialTsn());
        assertEquals(0xCAFEBABEL, parsed.getTag());
        assertEquals(3, parsed.getStreams());
        assertEquals(1L, parsed.getFlags());
    }
}
