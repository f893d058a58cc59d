/*
 * Sorts channel strings by exact name and then by prefix. packetTypeOf checks the listed meta
 * names first. Only a channel that matches none of them reaches the prefix tests, so isMetaChannel
 * and isFullPath decide just the unlisted channels.
 */
package app.messaging;

/**
 * Channel names of the wire protocol: the meta channels that carry the session operations, and
 * the mapping from a channel to its PacketType.
 */
public abstract class ChannelUtils
{
    public static final String HANDSHAKE = "/meta/handshake";
    public static final String CONNECT = "/meta/connect";
    public static final String DISCONNECT = "/meta/disconnect";
    public static final String BIND = "/meta/bind";
    public static final String UNBIND = "/meta/unbind";
    public static final String SUBSCRIBE = "/meta/subscribe";
    public static final String UNSUBSCRIBE = "/meta/unsubscribe";
    public static final String NOTIFY = "/meta/notify";
    public static final String META_PREFIX = "/meta/";
    public static final String SERVICE_PREFIX = "/service/";

    public static boolean isMetaChannel(String channel)
    {
        // The prefix includes the trailing slash, so "/metadata" is not a meta channel but
        // "/meta/x" is.
        return channel != null && channel.startsWith(META_PREFIX);
    }

    /** A service channel carries its path after the prefix, e.g. "/service/echo". */
    public static boolean isFullPath(String channel)
    {
        return channel != null && channel.startsWith(SERVICE_PREFIX);
    }

    /** "/service/echo" gives "/echo". */
    public static String toPath(String channel)
    {
        // "/service/" has 9 characters, so the cut starts at index 8 and keeps the prefix's last
        // slash as the path's first character. Callers should check isFullPath first, because a
        // null channel throws.
        return channel.substring(SERVICE_PREFIX.length() - 1);
    }

    public static PacketType packetTypeOf(String channel)
    {
        // A switch on a null String throws NullPointerException, so null is mapped before the
        // switch.
        if (channel == null) return PacketType.Unknown;
        switch (channel)
        {
            // The handshake channel maps to Connect and the connect channel maps to Stream, so the
            // names do not match one to one.
            case HANDSHAKE: return PacketType.Connect;
            case CONNECT: return PacketType.Stream;
            case DISCONNECT: return PacketType.Disconnect;
            case BIND: return PacketType.Bind;
            case UNBIND: return PacketType.Unbind;
            case SUBSCRIBE: return PacketType.Subscribe;
            case UNSUBSCRIBE: return PacketType.Unsubscribe;
            case NOTIFY: return PacketType.Notify;
            default:
                // An unlisted "/meta/x" gives Unknown, "/service/echo" gives Service, and any
                // other channel, such as "/chat/room", gives Publish.
                if (isMetaChannel(channel)) return PacketType.Unknown;
                return isFullPath(channel) ? PacketType.Service : PacketType.Publish;
        }
    }
}
