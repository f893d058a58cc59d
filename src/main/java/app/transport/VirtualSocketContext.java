/*
 * Attaches a VirtualTcpSocket to a SocketEvent as a property under a fixed key, and reads it back
 * through CastUtil.castOrNull with that type.
 */
package app.transport;

import app.network.CastUtil;
import app.network.SocketEvent;

public abstract class VirtualSocketContext
{
    public static VirtualTcpSocket getVirtualSocket(SocketEvent e)
    {
        return (VirtualTcpSocket)CastUtil.castOrNull(e.getProperty("fm.icelink.virtualSocketKey"), VirtualTcpSocket.class);
    }

    public static void setVirtualSocket(SocketEvent e, VirtualTcpSocket value)
    {
        e.setProperty("fm.icelink.virtualSocketKey", value);
    }
}
