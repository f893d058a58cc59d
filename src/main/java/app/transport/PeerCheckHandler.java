/*
 * Send filter installed as the broker's receive filter; process casts its arguments and forwards
 * them to the target's deliverPeerCheck, discarding exceptions.
 */
package app.transport;

import app.network.SendFilter;

class PeerCheckHandler extends SendFilter {
	
	final ClientStream outer, target;
	
	PeerCheckHandler(ClientStream parent, ClientStream reference){
		this.outer = parent;
		this.target = reference;
	}
	
	public void onPeerCheck(StunMessage request, TransportAddress endpoint, Boolean cascade, Integer depth){
		try{
			ClientStream.callDispatchPeerCheck(target, request, endpoint, cascade, depth);
		}catch(Exception ex){}
	}	

	@Override
	public void process(Object a1, Object a2, Object a3, Object a4) {
		onPeerCheck((StunMessage) a1, (TransportAddress) a2, (Boolean) a3, (Integer) a4);
	}
	
}
