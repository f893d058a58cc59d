/*
 * Stores a VirtualUdpSocket on a PropertyBag and reads it back under one shared key.
 * VirtualUdpSocket uses this to attach itself to every event it fires.
 */
package app.transport;

import app.network.CastUtil;
import app.network.PropertyBag;

/**
 * Gets and sets the virtual socket on a property bag.
 */
public abstract class SocketKeys {

    /**
     * The key literal must match the one in setVirtualSocket. The result goes through
     * CastUtil.castOrNull with VirtualUdpSocket, so callers must handle null.
     */
    public static VirtualUdpSocket getVirtualSocket(PropertyBag bag) {
        String virtualSocketKey = "fm.icelink.virtualSocketKey";

        return (VirtualUdpSocket)CastUtil.castOrNull(bag.getProperty(virtualSocketKey), VirtualUdpSocket.class);
    }

    public static void setVirtualSocket(PropertyBag bag, VirtualUdpSocket virtualSocket) {
        String virtualSocketKey = "fm.icelink.virtualSocketKey";

        bag.setProperty(virtualSocketKey, virtualSocket);
    }

}
