package app.transport;

import app.network.ByteArrays;
import app.network.ByteBuffer2;
import app.network.Callback2;
import app.network.CompositeHandler;
import app.network.Holder;
import app.network.ListUtils;
import app.network.Log2;
import app.network.MathUtil;
import app.network.Monitor;
import app.network.NullableLong;
import app.network.SynchronizedRandom;
import app.network.TimerThread;
import app.network.LongOut;
import app.network.VoidDelegate;
import java.util.ArrayList;

// Encapsulates an SCTP association. It is responsible for sending and receiving packets.
class SctpAssociation {
    // Class Fields
    private int pendingCount;
    private boolean retransmitting;
    private long resendCursor;
    private boolean dataPending;
    private int bundleCount;
    private CompositeHandler packetSink;
    private TsnMap outQueue = new TsnMap();
    private ChunkQueue controlQueue = new ChunkQueue();
    private Monitor lock = new Monitor();
    private boolean closing = false;
    private boolean running = false;
    private TimerThread workerTask = null;
    private MediaTransport transport;
    private Association controlBlock;
    private TsnMap receiveQueue = new TsnMap();

    // Assemble messages from fragments
    private void assembleMessage(Holder value1, Holder value2, long tsn) {
        // Initialize variables
        ArrayList message = new ArrayList();
        ArrayList tsns = new ArrayList();
        ByteBuffer2 interim = new ByteBuffer2();
        boolean flag = false;

        // Extract user data from fragmented chunks; begin from the highest TSN
        while (!flag) {
            message.add(receiveQueue.get(tsn));
            tsns.add(new LongOut(tsn));
            if (receiveQueue.get(tsn).isBeginning()) {
                flag = true;
            } else {
                tsn = SctpUtils.previousTsn(tsn);
                if (!receiveQueue.contains(tsn)) {
                    Log2.logDebug("SCTP: While assembling, did not encounter the beginning of the message in the receiving queue.");
                    flag = true;
                }
            }
        }

        // Assemble the retrieved user data into a byte array while restoring the original order
        for (int index = ListUtils.size(message) - 1; index > -1; index--) {
            interim.append(((DataChunk) message.get(index)).getUserData());
        }

        // Assign to output collection by Reference
        value1.setValue(interim.toBytes());

        // Assign acknowledged tsns to output collection
        value2.setValue(new long[ListUtils.size(tsns)]);
        for (int index = 0; index < ByteArrays.length((long[]) value2.getValue()); index++) {
            ((long[]) value2.getValue())[index] = ((LongOut) tsns.get(index)).getValue();
        }
    }

    private boolean sendBundle() throws Exception {
        synchronized (lock) {
            // Build a packet
            long now = controlBlock.getRtoMin();
            ArrayList chunks = new ArrayList();
            Callback2 callback = null;
            boolean morePending = false;
            boolean writable = true;

            // Send out control chunks first
            if (controlQueue.size() > 0) {
                Chunk chunk = controlQueue.poll();
                if (chunk.getType() == ChunkType.initAckType()) {
                    now = ((InitAckChunk) chunk).getStateCookie().getPayload().getRwnd();
                }

                writable &= chunk.isComplete();
                chunks.add(chunk);
                callback = chunk.getHandler();
                if (controlQueue.size() > 0) morePending = true;
            }

            // Calculate current packet size
            int size = 0;

            // If the acknowledgement timer has expired and an acknowledgement is pending
            if (controlBlock.getNextTsn() < SctpUtils.currentTimestamp() && controlBlock.getMaxAssocRetrans() > 0) {
                // Get packet size so we can pack as much data into a packet as possible
                for (Chunk y : (ArrayList<Chunk>) chunks) {
                    size += ByteArrays.length(y.toBytes());
                }

                // Attach the pending acknowledgement chunk if it fits into this packet
                SackChunk cookie = controlBlock.getCookie();
                if (ByteArrays.length(cookie.toBytes()) + size < 1050) {
                    controlBlock.setMaxAssocRetrans(0);
                    chunks.add(cookie);
                    controlBlock.setNextTsn(500L + SctpUtils.currentTimestamp());
                } else {
                    // Send out this packet now and fill the next packet
                    morePending = true;
                }
            }

            // If there is pending data and the association state allows sending it
            if (outQueue.size() > 0 && writable && ChunkTypes.isAckable(controlBlock.getErrorCount())) {
                for (Chunk y : (ArrayList<Chunk>) chunks) {
                    size += ByteArrays.length(y.toBytes());
                }

                boolean exceeded = false;
                while (!exceeded && outQueue.size() > pendingCount) {
                    long cursor = resendCursor;
                    DataChunk chunk = null;
                    while (chunk == null) {
                        cursor = SctpUtils.nextTsn(cursor);
                        chunk = outQueue.get(cursor);
                    }

                    // If the chunk is not abandoned and its sentTime is negative (has not been sent before) or retransmission is due
                    if (!(chunk.isAbandoned()) && (chunk.getSentTime() < 0L || retransmitting)) {
                        if ((size + ByteArrays.length(chunk.toBytes())) < 1050) {
                            pendingCount += 1;
                            resendCursor = cursor;
                            chunks.add(chunk);
                            chunk.setSentTime(SctpUtils.currentTimestamp());
                            size += ByteArrays.length(chunk.toBytes());
                        } else {
                            // Send out this packet and fill the next packet with data
                            exceeded = true;
                        }
                    } else {
                        // Pick up the next chunk
                        pendingCount += 1;
                        resendCursor = cursor;
                    }
                }

                if (outQueue.size() > pendingCount) morePending = true;
            }

            // Create an SCTP packet to hold the selected chunks
            PacketHeader header = new PacketHeader(9, 9, now);

            if (ListUtils.size(chunks) > 0) {
                Packet packet = new Packet(header, (Chunk[]) chunks.toArray(new Chunk[0]));

                // Send it to the peer
                if (packet != null) {
                    transmit(packet);

                    // Increment bundle count variable
                    bundleCount += 1;

                    // Invoke the callback
                    if (callback != null) {
                        TimerThread task = new TimerThread(callback, true);
                        task.setData(new AddressedValue(packet, controlBlock.getErrorCount()));
                        task.setDaemon(true);
                        task.start();
                    }
                }
            }

            return morePending;
        }
    }

    // Check for the correct verification tag
    private boolean isAcceptable(Packet packet) {
        return 1 == controlBlock.getErrorCount() || controlBlock.getLocalPort() == packet.getHeader().getVerificationTag();
    }

    public void shutdown() {
        Log2.logInfo("SCTP: Shutdown association");
        closing = true;
        synchronized (lock) {
            controlBlock.setErrorCount(1);
            running = false;

            // Notify user for chunk delivery failures
            TsnMap queue = outQueue;
            long count = queue.size();
            if (count > 0) {
                long tsn = queue.firstKey();
                count = 0;
                boolean adjusting = true;
                while (adjusting) {
                    if (queue.contains(tsn)) {
                        DataChunk chunk = queue.get(tsn);
                        count += 1;
                        if (chunk.isEnd()) {
                            if (chunk.getCallback() != null) {
                                chunk.getCallback().fail(null, null, new Exception("SCTP: message delivery not acknowledged before shutdown."));
                            }
                        }
                    }
                    tsn = SctpUtils.nextTsn(tsn);
                    adjusting = (count >= queue.size()) ? false : true;
                }
                queue.clear();
            }

            // Notify send thread to continue
            lock.signal();
        }
        setTransport((MediaTransport) null);
    }

    public MediaTransport getTransport() {
        return transport;
    }

    // Get the maximum number of bundles that can be sent to a peer
    private int getMaxBurst() {
        return 2;
    }

    CompositeHandler getPacketSink() {
        return packetSink;
    }

    // Get a timeout in milliseconds
    private int getTimeoutMillis() {
        return 30000;
    }

    // Create an SCTP association
    public SctpAssociation(MediaTransport transport, int outboundStreams, int inboundStreams, long initialTsn, VoidDelegate handler1, VoidDelegate handler2) throws Exception {
        // Assign incoming values to fields
        setTransport(transport);

        if (inboundStreams < 1) {
            throw new Exception("SCTP: Maximum supported number of inbound channels must be at least 1");
        }

        if (outboundStreams < 1) {
            throw new Exception("SCTP: Desirable number of outbound channels must be at least 1");
        }

        // Instantiate the Association
        controlBlock = new Association(outboundStreams, inboundStreams, initialTsn);
        controlBlock.setLocalAddress(handler1);
        controlBlock.setRemoteAddress(handler2);

        // Instantiate the control and outstanding data queue.
        controlQueue = new ChunkQueue();
        outQueue = new TsnMap();
    }

    // Start an SCTP connection by sending INIT from the closed state
    public void connect() {
        if (controlBlock.getErrorCount() == 1) {
            synchronized (lock) {
                // Get a random 32 bit number
                controlBlock.setLocalPort(MathUtil.max(1L, (long) (Integer.toUnsignedLong(0xFFFFFFFF) * SynchronizedRandom.nextDouble())));
                controlBlock.setRemotePort(controlBlock.getLocalPort());

                InitChunk chunk = new InitChunk(controlBlock.getLocalPort(), controlBlock.getAdvertisedWindow(), controlBlock.getRemoteStreams().size(), controlBlock.getLocalStreams().size(), controlBlock.getRemotePort(), null, null, null, null);
                controlBlock.setErrorCount(2);     // Moving into the COOKIE_WAIT state
                // If we don't get the cookie in time resend the INIT chunk
                chunk.setHandler(new PermissionResponseHandler(this, this));

                controlQueue.offer(chunk);

                Log2.logInfo("SCTP: sending INIT and moving into the COOKIE_WAIT state");
                lock.signal();
            }
        } else {
            Log2.logDebug("SCTP: Cannot initiate an association when connection is not closed.");
            if (controlBlock.getLocalAddress() != null) {
                controlBlock.getLocalAddress().invoke();
            }
        }
    }

    // Resend a packet during initialization until the state changes or retransmissions run out
    void runSendLoopStep(TimerThread thread) throws Exception {
        // Keep track of the state the packet was sent in
        int state = ((AddressedValue) thread.getData()).getPort();

        while (controlBlock.getErrorCount() == state && controlBlock.getMaxRetrans() >= 0) {
            thread.tick();

            // Resend every 200 millisecs
            TimerThread.sleep(200);

            Packet packet = ((AddressedValue) thread.getData()).getAddress();

            // If we have reached the maximum number of retransmissions abort the connection
            if (controlBlock.getMaxRetrans() < 1 && controlBlock.getErrorCount() == state) {
                synchronized (lock) {
                    // Decrement by 1 so that no further retransmissions are made
                    int val = controlBlock.getMaxRetrans();
                    controlBlock.setMaxRetrans(val - 1);

                    abort();

                    Log2.logInfo("SCTP: Closing connection. Reached the maximum number of retransmissions at the initialization stage.");
                }
            } else if (controlBlock.getErrorCount() == state) {
                synchronized (lock) {
                    // Resend packet
                    transmit(packet);

                    // Reduce the remaining number of retransmissions
                    int val = controlBlock.getMaxRetrans();
                    controlBlock.setMaxRetrans(val - 1);
                }
            }

            thread.pause();
        }
    }

    // Start the sending thread
    public boolean start() {
        synchronized (lock) {
            // If the association has already been started return false
            if (running) {
                return false;
            } else {
                running = true;
            }
        }

        workerTask = new TimerThread(new PermissionFailureHandler(this, this));
        workerTask.setDaemon(true);
        workerTask.start();

        return true;
    }

    // Process an incoming packet
    public void processPacket(Packet packet) throws Exception {
        if (!Packet.isValid(packet)) return;

        // Make sure the packet is acceptable.
        if (!isAcceptable(packet)) return;

        long now = controlBlock.getPeerRwnd();

        boolean sackReceived = false;
        int gapBlocks = 0;
        int numChunks = 0;
        boolean reset = false;

        for (int index = 0; index < ByteArrays.length(packet.getChunks()) && !reset; index++) {
            // [Parse for INIT]
            if (packet.getChunks()[index].getType() == ChunkType.initType()) {
                if (controlBlock.getErrorCount() == 1 && index == 0) {
                    // Produce an INIT_ACK message to be sent to the peer
                    handleInit((InitChunk) packet.getChunks()[0]);
                } else {
                    Log2.logInfo("SCTP: Association not in CLOSED state when INIT received or control chunk not the first in sequence. Stale packet?");
                }

                // No chunk after INIT is handled
                reset = true;
            }
            // [Parse for INIT ACK]
            else if (packet.getChunks()[index].getType() == ChunkType.initAckType()) {
                if (controlBlock.getErrorCount() == 2 && index == 0) {
                    handleInitAck((InitAckChunk) packet.getChunks()[0]);
                } else {
                    Log2.logInfo("SCTP: Association not in COOKIE_WAIT state when INIT received or control chunk not the first in sequence. Stale packet?");
                }

                reset = true;
            }
            // [Parse for COOKIE ECHO]
            else if (packet.getChunks()[index].getType() == ChunkType.cookieEchoType()) {
                if (controlBlock.getErrorCount() != 1 && controlBlock.getErrorCount() != 4 || index != 0) {
                    Log2.logInfo("SCTP: Cookie received in state other than CLOSED or control chunk not the first in sequence. Stale packet?");
                    reset = true;
                } else if (!validateCookie((CookieEcho) packet.getChunks()[0], packet.getHeader())) {
                    abort();
                    reset = true;
                }
            }
            // [Parse for COOKIE ACK]
            else if (packet.getChunks()[index].getType() == ChunkType.cookieAckType()) {
                if (controlBlock.getErrorCount() == 3 && index == 0) {
                    synchronized (lock) {
                        setEstablished();
                        controlBlock.setMaxRetrans(6000);
                    }
                } else {
                    Log2.logInfo("SCTP: Cookie_ack received in state other than SCTPStates.COOKIE_ECHOED or control chunk not the first in sequence. Stale packet?");
                    reset = true;
                }
            }
            // [Parse for DATA]
            else if (packet.getChunks()[index].getType() == ChunkType.dataType()) {
                if (controlBlock.getErrorCount() == 4 ||         // Established
                    controlBlock.getErrorCount() == 5 ||         // Shutdown-Pending
                    controlBlock.getErrorCount() == 7 ||
                    controlBlock.getErrorCount() == 6 ||
                    controlBlock.getErrorCount() == 3) {         // Cookie-Echoed
                    numChunks += 1;

                    DataChunk chunk = (DataChunk) packet.getChunks()[index];

                    // TSNs beyond the advertised receive window are dropped
                    if (isWithinReceiveWindow(chunk.getTsn())) {
                        // MediaStream the highest TSN received
                        if (SctpUtils.compareTsn(chunk.getTsn(), controlBlock.getCumulativeTsn()) == 1) controlBlock.setCumulativeTsn(chunk.getTsn());

                        // Enqueue the TSN if it is new
                        if (SctpUtils.compareTsn(chunk.getTsn(), controlBlock.getPeerRwnd()) == 1 && !receiveQueue.contains(chunk.getTsn())) {
                            gapBlocks += 1;
                            receiveQueue.put(chunk);
                        }
                    } else {
                        Log2.logDebug("SCTP: Dropping DATA chunk with a TSN beyond the receive window.");
                    }
                }
            }
            // [Parse for SACK]
            else if (packet.getChunks()[index].getType() == ChunkType.sackType()) {
                if (controlBlock.getErrorCount() == 4 ||         // Established
                    controlBlock.getErrorCount() == 5 ||         // Shutdown-Pending
                    controlBlock.getErrorCount() == 7 ||
                    controlBlock.getErrorCount() == 3) {         // Cookie-Echoed

                    if (controlBlock.getInitChunk() == null || SctpUtils.compareTsn(((SackChunk) packet.getChunks()[index]).getAdvertisedRwnd(), controlBlock.getInitChunk().getAdvertisedRwnd()) < 2) {
                        // Keep the SACK for the sending loop to process
                        controlBlock.setInitChunk((SackChunk) packet.getChunks()[index]);

                        sackReceived = true;
                    }
                } else if (controlBlock.getErrorCount() == 1) {
                }
            }
        }

        // Build the acknowledgement for received data and deliver complete messages
        if (numChunks > 0 && receiveQueue.size() > 0) {
            long begin = receiveQueue.firstKey();

            if (SctpUtils.compareTsn(begin, SctpUtils.nextTsn(now)) == 1) {
                begin = SctpUtils.nextTsn(now);
            }

            long end = controlBlock.getCumulativeTsn();

            // The TSN range may wrap around
            boolean indexed = false;
            int length;
            if (begin <= end) {
                length = (int) (end - begin + 1L);
            } else {
                length = (int) (2L + end + (Integer.toUnsignedLong(0xFFFFFFFF) - begin));
                indexed = true;
            }

            // Marks at each index whether the TSN has been received
            boolean[] mask = new boolean[length];

            for (long tsn : receiveQueue.keys()) {
                if (!indexed) {
                    mask[(int) (tsn - begin)] = true;
                } else {
                    if (tsn > end) {
                        mask[(int) (tsn - begin)] = true;
                    } else {
                        mask[(int) (tsn + 1L + (Integer.toUnsignedLong(0xFFFFFFFF) - begin))] = true;
                    }
                }
            }

            // Create gap ack blocks for runs of received TSNs after the first missing one
            boolean flag = mask[0];
            ArrayList ackBlocks = new ArrayList();
            boolean startNewMessage = false;
            boolean inBlock = false;
            GapAckBlock block = null;
            int first = 0;
            for (int index = 0; index < ByteArrays.length(mask); index++) {
                // Still inside the leading run of received TSNs
                if (flag) {
                    if (mask[index]) {
                        first += 1;
                    } else {
                        flag = false;
                    }
                } else if (inBlock) {
                    // Close the current block at the first missing TSN
                    if (!mask[index]) {
                        block.setEnd(index - first);
                        ackBlocks.add(block);
                        block = null;
                        inBlock = false;
                    }
                } else if (mask[index]) {
                    // Open a new block at the first received TSN after a gap
                    block = new GapAckBlock(index - first + 1, index - first + 1);
                    inBlock = true;
                }

                if (mask[index]) {
                    DataChunk chunk = receiveQueue.get(tsnAt(index, indexed, begin));
                    if (!chunk.isDelivered()) {
                        // Inside a fragmented message
                        if (startNewMessage) {
                            if (chunk.isBeginning()) {
                                throw new Exception("SCTP: Encountered an unfinished message");
                            }

                            if (chunk.isEnd()) {
                                if (chunk.isUnordered()) {
                                    deliver(chunk.getTsn());
                                } else if (chunk.getSsn() == controlBlock.getLocalStreams().getStream(chunk.getStreamId()).getSsn()) {
                                    deliver(chunk.getTsn());

                                    // Advance the expected sequence number of the stream
                                    controlBlock.getLocalStreams().getStream(chunk.getStreamId()).setSsn(SctpUtils.nextSsn(controlBlock.getLocalStreams().getStream(chunk.getStreamId()).getSsn()));
                                }
                                startNewMessage = false;
                            }
                        }
                        // Has not seen the beginning of the fragmented message yet
                        else if (chunk.isBeginning()) {
                            if (chunk.isEnd()) {
                                if (chunk.isUnordered()) {
                                    deliver(chunk.getTsn());
                                } else if (chunk.getSsn() == controlBlock.getLocalStreams().getStream(chunk.getStreamId()).getSsn()) {
                                    deliver(chunk.getTsn());

                                    // Advance the expected sequence number of the stream
                                    controlBlock.getLocalStreams().getStream(chunk.getStreamId()).setSsn(SctpUtils.nextSsn(controlBlock.getLocalStreams().getStream(chunk.getStreamId()).getSsn()));
                                }
                            } else {
                                startNewMessage = true;
                            }
                        }
                    }
                } else {
                    startNewMessage = false;
                }
            }

            // Close a block left open at the end of the range
            if (inBlock) {
                block.setEnd(ByteArrays.length(mask) - first);
                ackBlocks.add(block);
            }

            // Remove delivered chunks from the start of the TSN map
            boolean empty = true;
            int cursor = 0;
            while (empty) {
                if (mask[cursor]) {
                    DataChunk chunk = receiveQueue.get(tsnAt(cursor, indexed, begin));
                    if (chunk.isDelivered()) {
                        receiveQueue.remove(chunk.getTsn());
                        cursor += 1;
                        if (cursor >= ByteArrays.length(mask)) empty = false;
                    } else {
                        empty = false;
                    }
                } else {
                    empty = false;
                }
            }

            if (first + begin - 1L > Integer.toUnsignedLong(0xFFFFFFFF)) {
                controlBlock.setPeerRwnd(first + begin - Integer.toUnsignedLong(0xFFFFFFFF) - 2L);
            } else {
                controlBlock.setPeerRwnd(begin + first - 1L);
            }

            // Generate a SACK; duplicate TSNs are not tracked
            GapAckBlock[] blocks = (ackBlocks != null) ? (GapAckBlock[]) ackBlocks.toArray(new GapAckBlock[0]) : null;

            controlBlock.setCookie(new SackChunk(controlBlock.getPeerRwnd(), Integer.toUnsignedLong(0xFFFFFFFF), blocks, null));
        }

        if (sackReceived || numChunks > 0) {
            boolean signalWorkerThread = false;

            synchronized (lock) {
                if (numChunks > 0) {
                    // Acknowledge at once when few of the received chunks were new
                    if ((float) gapBlocks / numChunks < 0.4F) {
                        controlBlock.setMaxAssocRetrans(getMaxBurst());
                    } else {
                        int val = controlBlock.getMaxAssocRetrans();
                        controlBlock.setMaxAssocRetrans(val + 1);
                    }
                }

                if (sackReceived) {
                    signalWorkerThread = true;
                    controlBlock.setEstablished(true);
                } else {
                    controlBlock.setEstablished(false);
                }

                if (controlBlock.getMaxAssocRetrans() >= getMaxBurst()) {
                    controlBlock.setNextTsn(SctpUtils.currentTimestamp());
                    signalWorkerThread = true;
                } else if (controlBlock.getMaxAssocRetrans() == 1 && numChunks > 0) {
                    controlBlock.setNextTsn(500L + SctpUtils.currentTimestamp());
                }

                // Resume the transmission thread to possibly deliver the outgoing packet
                if (signalWorkerThread) {
                    lock.signal();
                }
            }
        }
    }

    // Conduct the main thread sending loop
    void runSendLoop(TimerThread thread) throws Exception {
        while (running) {
            thread.tick();

            // Reset the count of chunks picked from the outstanding queue
            pendingCount = 0;

            synchronized (lock) {
                boolean flush = false;
                if (controlBlock.getInitChunk() != null && controlBlock.isEstablished()) {
                    SackChunk chunk = controlBlock.getInitChunk();

                    long cum = chunk.getAdvertisedRwnd();
                    GapAckBlock[] gapBlocks = chunk.getGapAckBlocks();
                    long numBlocks = (gapBlocks == null) ? 0L : ByteArrays.length(gapBlocks);

                    if (outQueue.size() > 0) {
                        long begin = outQueue.firstKey();

                        // Delete all of the TSNs up to the cumulative TSN
                        boolean continueMe = SctpUtils.compareTsn(cum, begin) < 2;
                        while (continueMe) {
                            if (outQueue.contains(begin)) {
                                DataChunk chunk1 = outQueue.get(begin);
                                if (chunk1.isEnd() && chunk1.getCallback() != null) {
                                    chunk1.getCallback().complete((MessageResult) null, (MessageDetails) null);
                                }

                                // Remove the acknowledged TSN from the retransmission queue
                                outQueue.remove(begin);
                            }

                            begin = SctpUtils.nextTsn(begin);
                            continueMe = SctpUtils.compareTsn(cum, begin) < 2;
                        }

                        long size = outQueue.size();
                        long counted = 0L;
                        long tracker = 0L;
                        flush = true;

                        if (size > 0L) {
                            boolean continueGapBlocks = true;

                            for (int index = 0; index < numBlocks; index++) {
                                // TSNs before the gap ack block are still missing
                                for (; gapBlocks[index].getStart() > 1L + tracker && continueGapBlocks; tracker += 1L) {
                                    if (outQueue.contains(begin)) {
                                        flush = false;
                                        outQueue.get(begin).setAcked(false);
                                        begin = SctpUtils.nextTsn(begin);
                                        counted += 1L;
                                        if (counted >= size) continueGapBlocks = false;
                                    }
                                }

                                long msgBeginTsn = -1L;
                                boolean msgBegin = false;

                                // TSNs inside the gap ack block have been received
                                for (; gapBlocks[index].getStart() <= 1L + tracker && gapBlocks[index].getEnd() >= 1L + tracker && continueGapBlocks; tracker += 1L) {
                                    if (outQueue.contains(begin)) {
                                        outQueue.get(begin).setAcked(true);

                                        if (outQueue.get(begin).isUnordered() && outQueue.get(begin).isBeginning()) {
                                            msgBegin = true;
                                            msgBeginTsn = begin;
                                        }

                                        if (msgBegin && msgBeginTsn == begin) {
                                            if (outQueue.get(begin).isEnd()) {
                                                msgBegin = false;
                                            } else {
                                                msgBeginTsn = SctpUtils.nextTsn(begin);
                                            }
                                        } else {
                                            msgBegin = false;
                                        }

                                        begin = SctpUtils.nextTsn(begin);
                                        counted += 1L;

                                        if (counted >= size) continueGapBlocks = false;
                                    }
                                }
                            }

                            // Every remaining TSN after the last block is still missing
                            while (continueGapBlocks) {
                                if (outQueue.contains(begin)) {
                                    outQueue.get(begin).setAcked(false);
                                    counted += 1L;

                                    if (counted >= size) {
                                        continueGapBlocks = false;
                                    }
                                    flush = false;
                                }
                                begin = SctpUtils.nextTsn(begin);
                            }
                        }
                    } else {
                        // Signal that everything has been flushed
                        flush = true;
                    }

                    // Done reading the gap ack blocks of this SACK
                    controlBlock.setEstablished(false);
                }

                retransmitting = controlBlock.getHighestTsn() != -1L && controlBlock.getHighestTsn() < SctpUtils.currentTimestamp();

                boolean resend;
                if (!dataPending && (flush || !retransmitting || outQueue.size() <= 0)) {
                    resend = false;
                } else {
                    resend = true;
                }

                boolean more = controlQueue.size() > 0 || resend || controlBlock.getNextTsn() < SctpUtils.currentTimestamp() && controlBlock.getMaxAssocRetrans() > 0;
                dataPending = false;

                // Set the retransmission timer
                if (resend && controlBlock.getHighestTsn() < SctpUtils.currentTimestamp()) {
                    controlBlock.setHighestTsn(SctpUtils.currentTimestamp() + getTimeoutMillis());
                }

                if (outQueue.size() > 0) {
                    // Start from the oldest TSN still in the outstanding queue
                    resendCursor = SctpUtils.previousTsn(outQueue.firstKey());
                }

                bundleCount = 0;

                // Send all the chunks to the peer, pausing briefly between bundles
                while (more) {
                    if (bundleCount >= 1) {
                        TimerThread.sleep(1);
                        bundleCount = 0;
                    }
                    more = sendBundle();
                }

                // Wait until the next timer is due
                long current = SctpUtils.currentTimestamp();
                long wakeAt = MathUtil.min(MathUtil.max(controlBlock.getNextTsn(), current), MathUtil.max(controlBlock.getHighestTsn(), current));
                int sleepTime = (wakeAt > current) ? (int) (wakeAt - current) : 500;

                lock.waitFor(sleepTime);
            }

            thread.pause();
        }
    }

    // Deliver an incoming message
    private void deliver(long tsn) {
        long[] acks = new long[0];
        byte[] message = new byte[0];
        Holder messageHolder = new Holder(message);
        Holder acksHolder = new Holder(acks);
        assembleMessage(messageHolder, acksHolder, tsn);

        message = (byte[]) messageHolder.getValue();

        acks = (long[]) acksHolder.getValue();

        RawPacket finalMessage = new RawPacket(message);
        finalMessage.setTimestamp(receiveQueue.get(tsn).getPpid());
        finalMessage.setFlag(receiveQueue.get(tsn).isUnordered());

        getPacketSink().handle(finalMessage, receiveQueue.get(tsn).getStreamId());

        // Mark the assembled chunks as delivered
        for (int index = 0; index < ByteArrays.length(acks); index++) {
            receiveQueue.get(acks[index]).setDelivered(true);
        }
    }

    // Verify the cookie
    private boolean validateCookie(CookieEcho echo, PacketHeader header) {
        boolean valid = false;

        StateCookie cookie = StateCookie.parse(echo.getCookieBytes());

        if (controlBlock.getErrorCount() == 1 && cookie == null) {
            Log2.logDebug("SCTP: Could not extract cookie.");
        } else if (controlBlock.getErrorCount() != 4 || cookie != null) {
            Association siteBlock = new Association(cookie);

            if (controlBlock.getErrorCount() == 1) {
                if (header.getVerificationTag() != siteBlock.getLocalPort()) {
                    Log2.logDebug("SCTP: Verification flag in incoming cookie does not match declared verification flag.");
                    return valid;
                }
            }
            // The association already exists; this may be a duplicate cookie
            else if (controlBlock.getErrorCount() == 4) {
                if (controlBlock.getRtoMin() == siteBlock.getRtoMin() && controlBlock.getLocalPort() == siteBlock.getLocalPort()) {
                    Log2.logInfo("SCTP: Received a valid duplicate COOKIE_ECHO. Re-sending COOKIE_ACK.");

                    // Reply with a cookie ACK
                    CookieAck cookieAck = new CookieAck();

                    synchronized (lock) {
                        controlQueue.offer(cookieAck);
                        lock.signal();
                        return true;
                    }
                }

                Log2.logDebug("SCTP: Verification tag mismatch on a duplicate COOKIE_ECHO. Discarding packet.");
                return valid;
            }

            // A stale cookie is answered with an error
            if (cookie.getFlags() + 12000L < SctpUtils.currentTimestamp()) {
                StaleCookieErrorCause staleCookieCause = new StaleCookieErrorCause(new NullableLong(cookie.getFlags() + 12000L - SctpUtils.currentTimestamp()));
                OperationErrorChunk error = new OperationErrorChunk(new Cause[] {staleCookieCause});

                synchronized (lock) {
                    controlQueue.offer(error);

                    Log2.logDebug("SCTP: Stale cookie at initiation stage.");
                    lock.signal();
                }
            } else {
                synchronized (lock) {
                    // Take over the association values from the cookie and move into the ESTABLISHED state
                    controlBlock.copyFrom(siteBlock);
                    setEstablished();

                    // Reply with a cookie ACK
                    CookieAck cookieAck = new CookieAck();

                    controlQueue.offer(cookieAck);

                    lock.signal();
                    valid = true;
                }
            }
        }

        return valid;
    }

    // Handle an INIT ACK chunk
    private void handleInitAck(InitAckChunk chunk) {
        synchronized (lock) {
            byte[] cookie = chunk.getStateCookie().getRawPayload();

            // If cookie data is null throw the INIT Ack away
            if (cookie == null) {
                Log2.logDebug("SCTP: init ack does not contain properly reflected cookie.");
                abort();
            } else {
                CookieEcho echo = new CookieEcho(cookie);
                // If we don't get the COOKIE ACK in time resend the COOKIE ECHO chunk
                echo.setHandler(new RefreshResponseHandler(this, this));

                long tag = chunk.getInitiateTag();
                if (tag == 0L) {
                    Log2.logDebug("SCTP: initiate tag is 0. Aborting association establishment.");
                    abort();
                } else {
                    controlBlock.setPeerTag(tag);

                    long val = chunk.getArwnd();
                    controlBlock.setAdvertisedWindow(val);

                    int numOutbound = chunk.getInboundStreams();

                    // Use the lower number of outbound streams
                    if (numOutbound < controlBlock.getRemoteStreams().size()) {
                        controlBlock.setRemoteStreams(new StreamTable(numOutbound));
                    }

                    // Close the association if the number of outbound streams is zero.
                    if (controlBlock.getRemoteStreams().size() == 0) {
                        Log2.logDebug("SCTP: The number of outbound channels must be a positive value.");
                        abort();
                    } else {
                        controlBlock.setCumulativeTsn(SctpUtils.previousTsn(chunk.getInitialTsn()));

                        controlBlock.setPeerRwnd(controlBlock.getCumulativeTsn());

                        // Moving into the COOKIE_ECHOED state
                        controlBlock.setErrorCount(3);

                        controlBlock.setMaxRetrans(6000);

                        // Enqueue and signal to the control thread to send
                        controlQueue.offer(echo);

                        Log2.logInfo("SCTP: Entering the COOKIE_ECHOED state");

                        lock.signal();
                    }
                }
            }
        }
    }

    // Handle an INIT chunk
    private void handleInit(InitChunk chunk) {
        // Get a random 32 bit number
        long tag = MathUtil.max(1L, (long) (Integer.toUnsignedLong(0xFFFFFFFF) * SynchronizedRandom.nextDouble()));
        long peerTag = chunk.getInitiateTag();
        long arwnd = chunk.getArwnd();
        int numOutbound = chunk.getInboundStreams();
        int numInbound = controlBlock.getRemoteStreams().size();

        // Use the minimum value for the number of streams.
        if (numOutbound >= numInbound) numOutbound = numInbound;

        // Close the association if the number of outbound streams is zero.
        if (numOutbound == 0) {
            Log2.logDebug("SCTP: The number of outbound channels must be a positive value.");
            abort();
        } else {
            long initialTsn = chunk.getInitialTsn();
            Association siteBlock = new Association(tag, peerTag, arwnd, SctpUtils.previousTsn(initialTsn), numOutbound);
            StateCookieParameter body = new StateCookieParameter(siteBlock.toSnapshot());

            // Create an acknowledgment chunk carrying the state cookie
            InitAckChunk chunk1 = new InitAckChunk(tag, controlBlock.getAdvertisedWindow(), numOutbound, controlBlock.getLocalStreams().size(), tag, body, null, null, null);

            synchronized (lock) {
                controlQueue.offer(chunk1);

                Log2.logInfo("SCTP: Responding with INIT_ACK. Remaining in CLOSED state.");

                // Notify the worker thread to send now
                lock.signal();
            }
        }
    }

    // Send a message
    public void send(SctpSendArgs message) throws Exception {
        // Make sure there is a payload
        if (message.getMessage() == null || message.getMessage().getData() == null) {
            throw new Exception("SCTP payload cannot be null.");
        }

        // Extract data from the incoming object
        byte[] data = message.getMessage().getData();
        boolean flag = message.getMessage().getFlag();
        int streamId = message.getStreamId();
        long ppid = message.getMessage().getTimestamp();

        synchronized (lock) {
            if (controlBlock.getErrorCount() != 4) {
                message.fail(null, null, new Exception("SCTP: Communication is only allowed in Established state"));

                lock.signal();
            } else {
                // Split the user data into chunks
                ByteBuffer2 buffer = new ByteBuffer2(data);

                boolean end = false;

                // Maximum user data per chunk
                int dataLength = MathUtil.min(buffer.length(), 950);
                int offset = 0;
                boolean beginning = true;

                while (!end) {
                    if (dataLength == (buffer.length() - offset)) {
                        end = true;
                    }

                    // Create a DataChunk to store the message
                    DataChunk chunk = new DataChunk(flag, beginning, end, controlBlock.getRemotePort(), streamId, controlBlock.getRemoteStreams().getStream(streamId).getSsn(), ppid, buffer.getBytes(offset, dataLength));

                    chunk.setMessage(message);
                    chunk.setAcked(false);

                    // Store the chunk
                    outQueue.put(chunk);

                    // Update the array offset
                    offset += dataLength;

                    dataLength = MathUtil.min((buffer.length() - offset), 950);

                    controlBlock.setRemotePort(SctpUtils.nextTsn(controlBlock.getRemotePort()));
                    beginning = false;
                }

                // Update the sequence number for the stream
                if (flag == false) {
                    controlBlock.getRemoteStreams().getStream(streamId).setSsn(SctpUtils.nextSsn(controlBlock.getRemoteStreams().getStream(streamId).getSsn()));
                }

                dataPending = true;

                // Notify sending loop that data is ready to be sent out
                lock.signal();
            }
        }
    }

    // Send data through the transport level
    private int transmit(Packet packet) throws Exception {
        int result = -1;
        MediaTransport transport = getTransport();

        if (transport.getCryptoContext() != null) {
            byte[] data = transport.getCryptoContext().encryptSctp(packet);

            if (data != null) {
                result = transport.sendBytes(data);

                if (result == -1 && !closing) {
                    throw new Exception("Socket closed.");
                }
            }
        }
        return result;
    }

    // Set connection state to Established
    private void setEstablished() {
        Log2.logInfo("SCTP: Moving into the ESTABLISHED state.");
        controlBlock.setErrorCount(4);

        if (controlBlock.getRemoteAddress() != null) {
            controlBlock.getRemoteAddress().invoke();
        }
    }

    public void setTransport(MediaTransport transport) {
        this.transport = transport;
    }

    void setPacketSink(CompositeHandler packetSink) {
        this.packetSink = packetSink;
    }

    // Abort the SCTP Association
    private void abort() {
        Log2.logInfo("SCTP: Failure occurred. Proceeding to Close the SCTP Association.");

        shutdown();

        controlBlock.reset();

        if (controlBlock.getLocalAddress() != null) {
            controlBlock.getLocalAddress().invoke();
        }
    }

    // Check that a TSN lies within the advertised receive window past the cumulative TSN
    private boolean isWithinReceiveWindow(long tsn) {
        long offset = (tsn - controlBlock.getPeerRwnd()) & 0xFFFFFFFFL;
        return offset <= controlBlock.getAdvertisedWindow();
    }

    // Calculate the actual TSN at an index of the received range, accounting for wrap-around
    private long tsnAt(int index, boolean indexed, long begin) {
        long value = (!indexed) ? (index + begin) : ((index + begin <= Integer.toUnsignedLong(0xFFFFFFFF)) ? (index + begin) : (index + begin) - Integer.toUnsignedLong(0xFFFFFFFF) - 1L);
        return value;
    }
}
