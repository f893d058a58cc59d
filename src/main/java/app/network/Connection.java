package app.network;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Random;

/**
 * A WebSocket that carries request/response pairs: each HttpRequest goes out as one frame (text,
 * or binary when it has a body) and the next data frame from the server is its response. One
 * request is in flight at a time. The URL may be given as http(s) or ws.
 */
public class Connection {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private final URI uri;
    private final Object sendLock = new Object();
    private final Random random = new Random();
    private Socket socket;
    private DataInputStream in;
    private OutputStream out;
    private int status;
    private String name;
    private Object result;
    private HashMap metadata;
    private Callback2 callback;
    private Callback2 errorCallback;
    private Callback2 completeCallback;
    private Callback2 cancelCallback;
    private Callback2 failCallback;

    public Connection(String url) {
        this.uri = URI.create(url);
    }

    /** Opens the socket and does the opening handshake, checking the server's accept key. */
    private void open(int timeout) throws Exception {
        if (socket != null) return;
        int port = uri.getPort() > 0 ? uri.getPort() : 80;
        Socket s = new Socket(uri.getHost(), port);
        s.setSoTimeout(timeout);
        byte[] nonce = new byte[16];
        random.nextBytes(nonce);
        String key = Sha1Codec.encodeBase64(nonce);
        String path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
        if (uri.getRawQuery() != null) path += "?" + uri.getRawQuery();
        String handshake = "GET " + path + " HTTP/1.1\r\nHost: " + uri.getHost() + ":" + port + "\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                + "Sec-WebSocket-Key: " + key + "\r\nSec-WebSocket-Version: 13\r\n\r\n";
        s.getOutputStream().write(handshake.getBytes(UTF8));
        InputStream raw = s.getInputStream();
        StringBuilder head = new StringBuilder();
        while (!head.toString().endsWith("\r\n\r\n")) {
            int c = raw.read();
            if (c < 0) throw new Exception("Connection closed during the WebSocket handshake.");
            head.append((char) c);
        }
        String expected = Sha1Codec.encodeBase64(Sha1Codec.sha1(key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11"));
        if (!head.toString().startsWith("HTTP/1.1 101") || !head.toString().contains(expected)) {
            s.close();
            throw new Exception("WebSocket handshake refused.");
        }
        socket = s;
        in = new DataInputStream(raw);
        out = s.getOutputStream();
    }

    private static final Opcode[] WIRE = { Opcode.Continuation, Opcode.Text, Opcode.Binary, null, null, null, null, null,
            Opcode.Close, Opcode.Ping, Opcode.Pong };

    private static int wireCode(Opcode opcode) {
        for (int i = 0; i < WIRE.length; i++) if (WIRE[i] == opcode) return i;
        return 0;
    }

    private static Opcode fromWire(int code) {
        return code < WIRE.length && WIRE[code] != null ? WIRE[code] : Opcode.Unknown;
    }

    /** Writes one masked frame, as a client must. */
    private void writeFrame(Opcode opcode, byte[] payload) throws Exception {
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(0x80 | wireCode(opcode));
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
        for (int i = 0; i < payload.length; i++) frame.write(payload[i] ^ mask[i % 4]);
        out.write(frame.toByteArray());
        out.flush();
    }

    /** Reads frames until a whole data message arrives; answers pings and fails on close. */
    private HttpResponse readMessage(HttpRequest request) throws Exception {
        ByteArrayOutputStream message = new ByteArrayOutputStream();
        int type = -1;
        while (true) {
            int first = in.readUnsignedByte();
            int second = in.readUnsignedByte();
            long length = second & 0x7F;
            if (length == 126) length = in.readUnsignedShort();
            else if (length == 127) length = in.readLong();
            byte[] payload = new byte[(int) length];
            in.readFully(payload);
            Opcode opcode = fromWire(first & 0x0F);
            if (opcode == Opcode.Close) throw new Exception("WebSocket closed by the server.");
            if (opcode == Opcode.Ping) {
                writeFrame(Opcode.Pong, payload);
                continue;
            }
            if (opcode == Opcode.Pong) continue;
            if (opcode != Opcode.Continuation) type = opcode.ordinal();
            message.write(payload, 0, payload.length);
            if ((first & 0x80) != 0) break;
        }
        HttpResponse response = new HttpResponse(request);
        response.setStatusCode(200);
        if (type == Opcode.Binary.ordinal()) response.setBody(message.toByteArray());
        else response.setReason(new String(message.toByteArray(), UTF8));
        return response;
    }

    /** Sends the request and waits for the frame that answers it. */
    public HttpResponse send(HttpRequest request) {
        synchronized (sendLock) {
            try {
                open(request.getTimeout() > 0 ? request.getTimeout() : 15000);
                if (request.getBody() != null) writeFrame(Opcode.Binary, request.getBody());
                else writeFrame(Opcode.Text, request.getUrl().getBytes(UTF8));
                return readMessage(request);
            } catch (Exception ex) {
                close();
                HttpResponse response = new HttpResponse(request);
                response.setError(ex);
                return response;
            }
        }
    }

    public void sendAsync(final HttpRequest request, final Callback2 handler) {
        Thread thread = new Thread(new Runnable() {
            public void run() {
                handler.invoke(send(request));
            }
        }, "fm-websocket");
        thread.setDaemon(true);
        thread.start();
    }

    public void close() {
        try {
            if (socket != null) {
                writeFrame(Opcode.Close, new byte[0]);
                socket.close();
            }
        } catch (Exception e) {
        }
        socket = null;
    }

    public int getStatus() { return status; }

    public void setStatus(int value) { status = value; }

    public String getName() { return name; }

    public void setName(String value) { name = value; }

    public Object getResult() { return result; }

    public void setResult(Object value) { result = value; }

    public HashMap getMetadata() { return metadata; }

    public void setMetadata(HashMap value) { metadata = value; }

    public Callback2 getCallback() { return callback; }

    public void setCallback(Callback2 value) { callback = value; }

    public Callback2 getErrorCallback() { return errorCallback; }

    public void setErrorCallback(Callback2 value) { errorCallback = value; }

    public Callback2 getCompleteCallback() { return completeCallback; }

    public void setCompleteCallback(Callback2 value) { completeCallback = value; }

    public Callback2 getCancelCallback() { return cancelCallback; }

    public void setCancelCallback(Callback2 value) { cancelCallback = value; }

    public Callback2 getFailCallback() { return failCallback; }

    public void setFailCallback(Callback2 value) { failCallback = value; }
}
