/*
 * Stand-in for the publish/subscribe server that app.messaging is a client of (the real one is
 * the vendor's and cannot be had). It speaks the client's wire format over HTTP long-poll on
 * loopback (and over WebSocket on a second port): client ids, subscriptions, delivery to subscribers, bound records, notify, the
 * subscribers extension's shadow channels, and sessionless publishing from a back end.
 * Start: mvn -q exec:java -Dexec.mainClass=messagingserver.MessagingServer -Dmessaging.port=8095
 * (WebSocket on -Dmessaging.wsport, default 8096)
 */
package messagingserver;

import app.messaging.ChannelUtils;
import app.messaging.DataRecord;
import app.messaging.Message;
import app.messaging.Property;
import app.network.JsonUtils;
import app.network.Options;
import app.network.Uuid;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

public class MessagingServer
{
    static final String SUBSCRIBERS_PREFIX = "/fm/subscribers";

    /** One connected client: its bound records, channels and the deliveries waiting for its poll. */
    static final class Client
    {
        final Uuid id = Uuid.random();
        final LinkedHashMap<String, Property> records = new LinkedHashMap<String, Property>();
        final Set<String> channels = new LinkedHashSet<String>();
        final List<Message> queue = new ArrayList<Message>();
        boolean gone;
    }

    private final Map<Uuid, Client> clients = new HashMap<Uuid, Client>();
    private final Map<String, Set<Client>> channels = new HashMap<String, Set<Client>>();
    private final HttpServer http;
    private final ServerSocket webSocket;
    private final int pollMillis;

    /** Port 0 takes a free port, for HTTP and WebSocket alike. */
    public MessagingServer(int port, int webSocketPort, int pollMillis) throws Exception
    {
        this.pollMillis = pollMillis;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        webSocket = new ServerSocket(webSocketPort, 50, InetAddress.getLoopbackAddress());
    }

    public MessagingServer(int port, int pollMillis) throws Exception
    {
        this(port, 0, pollMillis);
    }

    /** Ports from -Dmessaging.port and -Dmessaging.wsport, long-poll hold from -Dmessaging.poll in ms. */
    public static void main(String[] args) throws Exception
    {
        MessagingServer server = new MessagingServer(Integer.getInteger("messaging.port", 8095), Integer.getInteger("messaging.wsport", 8096), Integer.getInteger("messaging.poll", 10000));
        server.start();
        System.out.println("Messaging server on http://127.0.0.1:" + server.getPort() + "/ and ws://127.0.0.1:" + server.getWebSocketPort() + "/");
    }

    public void start()
    {
        http.start();
        Thread acceptor = new Thread(this::acceptWebSockets, "messaging-ws");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int getWebSocketPort()
    {
        return webSocket.getLocalPort();
    }

    public void stop()
    {
        synchronized (this)
        {
            for (Client client : clients.values()) client.gone = true;
            this.notifyAll();
        }
        http.stop(0);
        try
        {
            webSocket.close();
        }
        catch (Exception ignored)
        {
        }
    }

    public int getPort()
    {
        return http.getAddress().getPort();
    }

    private void handle(HttpExchange exchange)
    {
        try
        {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody())
            {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
            }
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            Message[] requests = type != null && type.startsWith("application/octet-stream")
                    ? Message.parseArray(body.toByteArray())
                    : Message.fromJsonArray(new String(body.toByteArray(), "UTF-8"));
            byte[] out = this.respond(requests).getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream stream = exchange.getResponseBody())
            {
                stream.write(out);
            }
        }
        catch (Exception e)
        {
            try
            {
                exchange.sendResponseHeaders(500, -1);
            }
            catch (Exception ignored)
            {
            }
        }
        finally
        {
            exchange.close();
        }
    }

    private String respond(Message[] requests) throws Exception
    {
        List<Message> replies = new ArrayList<Message>();
        if (requests != null) for (Message request : requests) this.process(request, replies);
        return Message.toJson(replies.toArray(new Message[0]));
    }

    private void acceptWebSockets()
    {
        while (!webSocket.isClosed())
        {
            try
            {
                final Socket socket = webSocket.accept();
                Thread thread = new Thread(() -> this.serveWebSocket(socket), "messaging-ws-client");
                thread.setDaemon(true);
                thread.start();
            }
            catch (Exception e)
            {
                return;
            }
        }
    }

    /** One WebSocket: each text (JSON) or binary (frames) message is a request; the reply is a text message. */
    private void serveWebSocket(Socket socket)
    {
        try (Socket s = socket)
        {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            StringBuilder head = new StringBuilder();
            while (!head.toString().endsWith("\r\n\r\n"))
            {
                int c = in.read();
                if (c < 0) return;
                head.append((char) c);
            }
            String key = null;
            for (String line : head.toString().split("\r\n"))
                if (line.toLowerCase().startsWith("sec-websocket-key:")) key = line.substring(18).trim();
            if (key == null)
            {
                out.write("HTTP/1.1 400 Bad Request\r\nContent-Length: 0\r\n\r\n".getBytes("UTF-8"));
                return;
            }
            byte[] digest = MessageDigest.getInstance("SHA-1").digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes("UTF-8"));
            out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Accept: "
                    + java.util.Base64.getEncoder().encodeToString(digest) + "\r\n\r\n").getBytes("UTF-8"));
            ByteArrayOutputStream message = new ByteArrayOutputStream();
            int type = 1;
            while (true)
            {
                int first = in.readUnsignedByte();
                int second = in.readUnsignedByte();
                long length = second & 0x7F;
                if (length == 126) length = in.readUnsignedShort();
                else if (length == 127) length = in.readLong();
                byte[] mask = new byte[4];
                if ((second & 0x80) != 0) in.readFully(mask);
                byte[] payload = new byte[(int) length];
                in.readFully(payload);
                for (int i = 0; i < payload.length; i++) payload[i] ^= mask[i % 4];
                int opcode = first & 0x0F;
                if (opcode == 8)
                {
                    writeFrame(out, 8, new byte[0]);
                    return;
                }
                if (opcode == 9) writeFrame(out, 10, payload);
                if (opcode > 2) continue;
                if (opcode != 0) type = opcode;
                message.write(payload);
                if ((first & 0x80) == 0) continue;
                Message[] requests = type == 2 ? Message.parseArray(message.toByteArray()) : Message.fromJsonArray(new String(message.toByteArray(), "UTF-8"));
                message.reset();
                writeFrame(out, 1, this.respond(requests).getBytes("UTF-8"));
            }
        }
        catch (Exception e)
        {
        }
    }

    private static void writeFrame(OutputStream out, int opcode, byte[] payload) throws Exception
    {
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(0x80 | opcode);
        if (payload.length < 126) frame.write(payload.length);
        else if (payload.length < 65536)
        {
            frame.write(126);
            frame.write(payload.length >> 8);
            frame.write(payload.length);
        }
        else
        {
            frame.write(127);
            for (int i = 7; i >= 0; i--) frame.write((int) ((long) payload.length >> (8 * i)));
        }
        frame.write(payload);
        out.write(frame.toByteArray());
        out.flush();
    }

    private static Message reply(Message request, String channel) throws Exception
    {
        Message reply = new Message(channel);
        reply.setId(request.getId());
        reply.setClientId(request.getClientId());
        reply.setSuccessful(true);
        return reply;
    }

    private static Message error(Message request, String channel, String error) throws Exception
    {
        Message reply = reply(request, channel);
        reply.setSuccessful(false);
        reply.setError(error);
        return reply;
    }

    private void process(Message request, List<Message> replies) throws Exception
    {
        String channel = request.getChannel();
        if (ChannelUtils.HANDSHAKE.equals(channel))
        {
            Client client = new Client();
            synchronized (this)
            {
                clients.put(client.id, client);
            }
            Message reply = reply(request, channel);
            reply.setClientId(new Options(client.id));
            reply.setSupportedConnectionTypes(request.getSupportedConnectionTypes());
            replies.add(reply);
            return;
        }
        Client client = null;
        if (request.getClientId() != null && request.getClientId().hasValue())
        {
            synchronized (this)
            {
                client = clients.get(request.getClientId().getValue());
            }
            if (client == null)
            {
                replies.add(error(request, channel, "401::Unknown client"));
                return;
            }
        }
        if (channel == null && request.getNotify().hasValue()) channel = ChannelUtils.NOTIFY;
        if (ChannelUtils.CONNECT.equals(channel)) this.poll(client, request, replies);
        else if (ChannelUtils.DISCONNECT.equals(channel)) this.disconnect(client, request, replies);
        else if (ChannelUtils.SUBSCRIBE.equals(channel)) this.subscribe(client, request, replies);
        else if (ChannelUtils.UNSUBSCRIBE.equals(channel)) this.unsubscribe(client, request, replies);
        else if (ChannelUtils.BIND.equals(channel) || ChannelUtils.UNBIND.equals(channel)) this.bind(client, request, replies, ChannelUtils.BIND.equals(channel));
        else if (ChannelUtils.NOTIFY.equals(channel)) this.notify(client, request, replies);
        else if (channel == null || ChannelUtils.isMetaChannel(channel) || channel.startsWith("/fm/")) replies.add(error(request, channel, "403::Channel is reserved"));
        else this.publish(client, request, replies);
    }

    /** Holds the poll until something is queued for the client, the hold ends or the client goes. */
    private void poll(Client client, Message request, List<Message> replies) throws Exception
    {
        if (client == null)
        {
            replies.add(error(request, ChannelUtils.CONNECT, "401::Unknown client"));
            return;
        }
        long end = System.currentTimeMillis() + pollMillis;
        synchronized (this)
        {
            while (client.queue.isEmpty() && !client.gone && System.currentTimeMillis() < end) this.wait(Math.max(1, end - System.currentTimeMillis()));
            replies.addAll(client.queue);
            client.queue.clear();
        }
        replies.add(client.gone ? error(request, ChannelUtils.CONNECT, "401::Client disconnected") : reply(request, ChannelUtils.CONNECT));
    }

    private void disconnect(Client client, Message request, List<Message> replies) throws Exception
    {
        if (client != null)
            synchronized (this)
            {
                for (String channel : new ArrayList<String>(client.channels)) this.leave(client, channel);
                clients.remove(client.id);
                client.gone = true;
                this.notifyAll();
            }
        replies.add(reply(request, ChannelUtils.DISCONNECT));
    }

    /** The client as others see it: its id and its records that are not private. */
    private static DataRecord recordOf(Client client)
    {
        HashMap<String, Property> shown = new HashMap<String, Property>();
        for (Property record : client.records.values()) if (!record.isEnabled()) shown.put(record.getKey(), record);
        return new DataRecord(client.id, shown);
    }

    private void queue(Client target, Message message)
    {
        target.queue.add(message);
        this.notifyAll();
    }

    /** Tells the subscribers of a channel's shadow channel that a client joined or left it. */
    private void announce(Client client, String channel, String type) throws Exception
    {
        Set<Client> watchers = channels.get(SUBSCRIBERS_PREFIX + channel);
        if (watchers == null) return;
        String data = "{\"client\":" + DataRecord.toJsonRecord(recordOf(client)) + ",\"type\":" + JsonUtils.writeQuotedString(type) + "}";
        for (Client watcher : watchers)
        {
            Message event = new Message(SUBSCRIBERS_PREFIX + channel);
            event.setDataJson(data);
            this.queue(watcher, event);
        }
    }

    private void leave(Client client, String channel) throws Exception
    {
        Set<Client> members = channels.get(channel);
        if (members == null || !members.remove(client)) return;
        client.channels.remove(channel);
        if (!channel.startsWith(SUBSCRIBERS_PREFIX)) this.announce(client, channel, "unsubscribe");
    }

    private void subscribe(Client client, Message request, List<Message> replies) throws Exception
    {
        String[] names = request.getChannels();
        if (client == null || names == null)
        {
            replies.add(error(request, ChannelUtils.SUBSCRIBE, client == null ? "401::Unknown client" : "400::No channel"));
            return;
        }
        for (String name : names)
            if (ChannelUtils.isMetaChannel(name) || name.startsWith("/fm/") && !name.startsWith(SUBSCRIBERS_PREFIX + "/"))
            {
                replies.add(error(request, ChannelUtils.SUBSCRIBE, "403::Channel is reserved"));
                return;
            }
        StringBuilder subscribers = new StringBuilder("{");
        synchronized (this)
        {
            for (String name : names)
            {
                Set<Client> members = channels.get(name);
                if (members == null) channels.put(name, members = new LinkedHashSet<Client>());
                if (members.add(client) && !name.startsWith(SUBSCRIBERS_PREFIX)) this.announce(client, name, "subscribe");
                client.channels.add(name);
            }
            for (String name : names)
            {
                if (name.startsWith(SUBSCRIBERS_PREFIX)) continue;
                ArrayList<DataRecord> records = new ArrayList<DataRecord>();
                for (Client member : channels.get(name)) records.add(recordOf(member));
                if (subscribers.length() > 1) subscribers.append(',');
                subscribers.append(JsonUtils.writeQuotedString(name)).append(':').append(DataRecord.toJsonRecords(records.toArray(new DataRecord[0])));
            }
        }
        Message reply = reply(request, ChannelUtils.SUBSCRIBE);
        reply.setChannels(names);
        reply.setField("fm.subscribers", subscribers.append('}').toString(), false);
        replies.add(reply);
    }

    private void unsubscribe(Client client, Message request, List<Message> replies) throws Exception
    {
        String[] names = request.getChannels();
        if (client == null || names == null)
        {
            replies.add(error(request, ChannelUtils.UNSUBSCRIBE, client == null ? "401::Unknown client" : "400::No channel"));
            return;
        }
        synchronized (this)
        {
            for (String name : names) this.leave(client, name);
        }
        Message reply = reply(request, ChannelUtils.UNSUBSCRIBE);
        reply.setChannels(names);
        replies.add(reply);
    }

    /** Stores or drops the records; the reply echoes them, an unbind with the values it dropped. */
    private void bind(Client client, Message request, List<Message> replies, boolean bind) throws Exception
    {
        String channel = bind ? ChannelUtils.BIND : ChannelUtils.UNBIND;
        Property[] records = request.getSubscriptionItems();
        if (client == null || records == null)
        {
            replies.add(error(request, channel, client == null ? "401::Unknown client" : "400::No records"));
            return;
        }
        Property[] echoed = new Property[records.length];
        synchronized (this)
        {
            for (int i = 0; i < records.length; i++)
            {
                Property old = bind ? client.records.put(records[i].getKey(), records[i]) : client.records.remove(records[i].getKey());
                echoed[i] = bind || old == null ? records[i] : old;
            }
        }
        Message reply = reply(request, channel);
        reply.setSubscriptionItems(echoed);
        replies.add(reply);
    }

    private void notify(Client client, Message request, List<Message> replies) throws Exception
    {
        Client target;
        synchronized (this)
        {
            target = clients.get(request.getNotify().getValue());
        }
        if (target == null)
        {
            replies.add(error(request, request.getChannel(), "404::Unknown client"));
            return;
        }
        Message delivery = new Message(ChannelUtils.NOTIFY);
        delivery.setDataJson(request.getDataJson());
        delivery.setTag(request.getTag());
        if (client != null) delivery.setField("fm.notifying", DataRecord.toJsonRecord(recordOf(client)), false);
        synchronized (this)
        {
            this.queue(target, delivery);
        }
        replies.add(reply(request, request.getChannel()));
    }

    /** Copies the data to every subscriber of the channel; a client's own copy names it as publisher. */
    private void publish(Client client, Message request, List<Message> replies) throws Exception
    {
        String channel = request.getChannel();
        synchronized (this)
        {
            Set<Client> members = channels.get(channel);
            if (members != null)
                for (Client member : members)
                {
                    Message delivery = new Message(channel);
                    delivery.setDataJson(request.getDataJson());
                    delivery.setTag(request.getTag());
                    if (client != null) delivery.setField("fm.publishing", DataRecord.toJsonRecord(recordOf(client)), false);
                    this.queue(member, delivery);
                }
        }
        replies.add(reply(request, channel));
    }
}
