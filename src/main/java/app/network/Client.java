/*
 * open writes the HTTP upgrade request and checks the server's 101 reply against the expected
 * accept key. It then keeps the socket and its streams and starts a daemon reader thread. The
 * reader parses frames and routes them to handleFrame, which builds up messages in the shared
 * message buffer and messageType. The volatile open flag is shared between threads: close clears
 * it before closing the socket, so the I/O exception the reader then gets is not reported as an
 * error. writeFrame is synchronized, so pongs sent from the reader thread and sends from callers
 * never mix their bytes.
 */
package app.network;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.Charset;
import java.util.Random;

/**
 * WebSocket client (RFC 6455) over a plain socket. open does the opening handshake and starts a
 * reader thread; what the thread reads goes through the handler adapters to the handle methods,
 * which hand it to the config's callbacks: onOpen gets a RequestHolder, onMessage a Frame, onPong
 * a Frame, onError the ErrorEvent, and onClose and onFailure an ErrorResult.
 */
public class Client {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * Indexed by wire opcode: 0 continuation, 1 text, 2 binary, 8 close, 9 ping, 10 pong; nulls
     * fill the unused codes 3 to 7.
     */
    private static final Opcode[] WIRE = { Opcode.Continuation, Opcode.Text, Opcode.Binary, null, null, null, null, null,
            Opcode.Close, Opcode.Ping, Opcode.Pong };

    private final URI uri;
    private final ClientConfig config;
    private final Random random = new Random();
    private final ByteArrayOutputStream message = new ByteArrayOutputStream();
    private Opcode messageType;
    private Socket socket;
    private DataInputStream in;
    private OutputStream out;
    private volatile boolean open;

    public Client(String url, ClientConfig config) {
        this.uri = URI.create(url);
        this.config = config;
    }

    public ClientConfig getConfig() {
        return config;
    }

    public boolean isOpen() {
        return open;
    }

    private static int wireCode(Opcode opcode) {
        // Searches WIRE in order; an opcode missing from the table, such as Unknown, maps to 0.
        for (int i = 0; i < WIRE.length; i++) if (WIRE[i] == opcode) return i;
        return 0;
    }

    private static Opcode fromWire(int code) {
        // Codes past the table's end or on a null slot, such as 3 or 15, become Unknown.
        return code < WIRE.length && WIRE[code] != null ? WIRE[code] : Opcode.Unknown;
    }

    /** Connects and shakes hands; a refusal or I/O error goes to the failure handler instead. */
    public void open() {
        Socket s = null;
        try {
            // URI.getPort gives -1 when the URL names no port, so that case falls back to 80.
            int port = uri.getPort() > 0 ? uri.getPort() : 80;
            s = new Socket(uri.getHost(), port);
            // Bounds each read of the handshake reply, so a silent server fails the handshake with
            // a timeout instead of hanging; connecting itself happened in the constructor above.
            s.setSoTimeout(config.getTimeout());
            byte[] nonce = new byte[16];
            random.nextBytes(nonce);
            String key = Sha1Codec.encodeBase64(nonce);
            String path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? StringUtils.DEFAULT_PATH : uri.getRawPath();
            if (uri.getRawQuery() != null) path += "?" + uri.getRawQuery();
            StringBuilder request = new StringBuilder("GET " + path + " HTTP/1.1\r\nHost: " + uri.getHost() + ":" + port
                    + "\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Key: " + key + "\r\nSec-WebSocket-Version: 13\r\n");
            if (config.getHeaders() != null)
                for (Object name : MapUtil.keySet(config.getHeaders()))
                    request.append(name).append(": ").append(MapUtil.asMap(config.getHeaders()).get(name)).append("\r\n");
            s.getOutputStream().write(request.append("\r\n").toString().getBytes(UTF8));
            InputStream raw = s.getInputStream();
            StringBuilder head = new StringBuilder();
            // Reads one byte at a time up to the blank line that ends the headers, so no frame
            // bytes after the reply are consumed before the DataInputStream takes over the same
            // stream.
            while (!head.toString().endsWith("\r\n\r\n")) {
                int c = raw.read();
                if (c < 0) throw new Exception("Connection closed during the WebSocket handshake.");
                head.append((char) c);
            }
            // RFC 6455 requires the server to answer with the base64 SHA-1 of the sent key joined
            // with the protocol's fixed GUID. The reply is accepted only if this value appears in
            // it and the status line is 101.
            String accept = Sha1Codec.encodeBase64(Sha1Codec.sha1(key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11"));
            if (!head.toString().startsWith("HTTP/1.1 101") || !head.toString().contains(accept)) {
                s.close();
                throw new Exception("WebSocket handshake refused.");
            }
            // Zero means no read timeout, so the reader thread can wait between frames for as long
            // as needed.
            s.setSoTimeout(0);
            socket = s;
            in = new DataInputStream(raw);
            out = s.getOutputStream();
            // Set before the handshake callback and before the reader starts, since the reader
            // loop runs only while open is true.
            open = true;
            new HandshakeHandler(this, this).invoke(new HandshakeEvent(head.toString()));
            Thread reader = new Thread(new Runnable() {
                public void run() {
                    read();
                }
            }, "fm-websocket");
            reader.setDaemon(true);
            reader.start();
        } catch (Exception ex) {
            // Closes a socket that a failure left behind; once the socket is stored in the field
            // it is left for close to handle.
            if (s != null && s != socket) {
                try {
                    s.close();
                } catch (Exception ignored) {
                }
            }
            new FailureHandler(this, this).invoke(new ErrorEvent(ex));
        }
    }

    private void read() {
        try {
            while (open) {
                int first = in.readUnsignedByte();
                int second = in.readUnsignedByte();
                // The low seven bits of the second byte: 0 to 125 is the length itself, 126 means
                // a 16-bit length follows and 127 a 64-bit one. For example, 0x7E followed by 0x01
                // 0x2C gives 300.
                long length = second & 0x7F;
                if (length == 126) length = in.readUnsignedShort();
                else if (length == 127) length = in.readLong();
                byte[] payload = new byte[(int) length];
                in.readFully(payload);
                // The low four bits of the first byte pick the opcode, and its top bit marks the
                // final fragment.
                new FrameEventHandler(this, this).invoke(new FrameEvent(fromWire(first & 0x0F), (first & 0x80) != 0, payload));
            }
        } catch (Exception ex) {
            // A read failure after close has cleared open is the expected result of closing the
            // socket, so it is not reported.
            if (open) {
                open = false;
                try {
                    socket.close();
                } catch (Exception ignored) {
                }
                new ErrorHandler(this, this).invoke(new ErrorEvent(ex));
            }
        }
    }

    /** Writes one masked frame, as a client must. */
    private synchronized void writeFrame(Opcode opcode, byte[] payload) throws Exception {
        if (out == null) throw new Exception("WebSocket is not open.");
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(0x80 | wireCode(opcode));
        // Each length byte carries the mask bit 0x80; a 300-byte payload is written as 0xFE, then
        // 0x01 0x2C.
        if (payload.length < 126) frame.write(0x80 | payload.length);
        else if (payload.length < 65536) {
            frame.write(0x80 | 126);
            frame.write(payload.length >> 8);
            frame.write(payload.length);
        } else {
            frame.write(0x80 | 127);
            for (int i = 7; i >= 0; i--) frame.write((int) ((long) payload.length >> (8 * i)));
        }
        byte[] mask = new byte[4];
        random.nextBytes(mask);
        frame.write(mask);
        // Each payload byte is XORed with mask byte i mod 4, so byte 5 uses mask[1].
        for (int i = 0; i < payload.length; i++) frame.write(payload[i] ^ mask[i % 4]);
        out.write(frame.toByteArray());
        out.flush();
    }

    public void send(String text) throws Exception {
        writeFrame(Opcode.Text, text.getBytes(UTF8));
    }

    public void send(byte[] bytes) throws Exception {
        writeFrame(Opcode.Binary, bytes);
    }

    public void ping(byte[] payload) throws Exception {
        writeFrame(Opcode.Ping, payload);
    }

    public void close() {
        if (!open) return;
        // Cleared first because the reader's blocked read fails once the socket closes, and a
        // cleared flag makes it skip the error report.
        open = false;
        try {
            writeFrame(Opcode.Close, new byte[0]);
        } catch (Exception e) {
        }
        try {
            socket.close();
        } catch (Exception e) {
        }
    }

    private static ErrorResult result(ClientConfig config, Exception exception, ConnectionMode mode) {
        ErrorResult result = new ErrorResult();
        result.setRequest(config);
        result.setException(exception);
        result.setMode(mode);
        return result;
    }

    void handleHandshake(HandshakeEvent e) {
        RequestHolder holder = new RequestHolder();
        holder.setRequest(config);
        if (config.getOnOpen() != null) config.getOnOpen().invoke(holder);
    }

    /** Joins continuation frames, answers pings and passes whole messages, pongs and closes on. */
    void handleFrame(FrameEvent e) throws Exception {
        Opcode opcode = e.getOpcode();
        if (opcode == Opcode.Ping) writeFrame(Opcode.Pong, e.getPayload());
        else if (opcode == Opcode.Pong) new PongHandler(this, this).invoke(new MessageEvent(null, e.getPayload()));
        else if (opcode == Opcode.Close) {
            byte[] payload = e.getPayload();
            close();
            // The status code is the first two payload bytes, big-endian, so 0x03 0xE8 gives 1000;
            // a payload shorter than two bytes yields -1.
            new CloseHandler(this, this).invoke(new CloseEvent(payload.length >= 2 ? ((payload[0] & 0xFF) << 8) | (payload[1] & 0xFF) : -1));
        } else {
            // A new text or binary frame starts a fresh message and records its type; continuation
            // frames append to the stored message.
            if (opcode != Opcode.Continuation) {
                messageType = opcode;
                message.reset();
            }
            message.write(e.getPayload(), 0, e.getPayload().length);
            if (e.isLast()) {
                byte[] bytes = message.toByteArray();
                message.reset();
                // Text messages are decoded as UTF-8; anything else, binary included, is delivered
                // as raw bytes.
                new MessageHandler(this, this).invoke(messageType == Opcode.Text ? new MessageEvent(new String(bytes, UTF8), null) : new MessageEvent(null, bytes));
            }
        }
    }

    void handleMessage(MessageEvent e) {
        if (config.getOnMessage() == null) return;
        Frame frame = new Frame();
        frame.setRequest(config);
        if (e.getText() != null) frame.setText(e.getText());
        else frame.setPayload(e.getBytes());
        config.getOnMessage().invoke(frame);
    }

    void handlePong(MessageEvent e) {
        if (config.getOnPong() == null) return;
        Frame frame = new Frame();
        frame.setRequest(config);
        frame.setPayload(e.getBytes());
        config.getOnPong().invoke(frame);
    }

    void handleClose(CloseEvent e) {
        // Code 1000, or no code at all (-1), counts as a normal close; any other code counts as
        // abnormal.
        if (config.getOnClose() != null) config.getOnClose().invoke(result(config, null, e.getCode() == 1000 || e.getCode() == -1 ? ConnectionMode.Normal : ConnectionMode.Abnormal));
    }

    void handleError(ErrorEvent e) {
        if (config.getOnError() != null) config.getOnError().invoke(e);
    }

    void handleFailure(ErrorEvent e) {
        if (config.getOnFailure() != null) config.getOnFailure().invoke(result(config, e.getException(), ConnectionMode.Abnormal));
    }
}
