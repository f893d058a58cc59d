/*
 * Stores a VirtualTcpSocket on an AcceptEvent under a fixed property key, and reads it back
 * through CastUtil.castOrNull with VirtualTcpSocket as the target type.
 */
package app.transport;

import app.network.AcceptEvent;
import app.network.CastUtil;

public abstract class VirtualAcceptSocketContext
{
    public static VirtualTcpSocket getVirtualAcceptSocket(AcceptEvent e)
    {
        return (VirtualTcpSocket)CastUtil.castOrNull(e.getProperty("fm.icelink.virtualAcceptSocketKey"), VirtualTcpSocket.class);
    }

    public static void setVirtualAcceptSocket(AcceptEvent e, VirtualTcpSocket value)
    {
        e.setProperty("fm.icelink.virtualAcceptSocketKey", value);
    }
}
