/*
 * Send filter registered on the broker; process casts its four arguments and forwards them to the
 * target's deliverData through callDispatchData, swallowing any exception.
 */
package app.transport;

import app.network.SendFilter;

class DataSink extends SendFilter {
	
	final ClientStream outer, target;
	
	DataSink(ClientStream parent, ClientStream reference){
		this.outer = parent;
		this.target = reference;
	}
	
	public void onDataFrame(byte[] message, TransportAddress endpoint, Boolean cascade, Integer depth){
		try{
			ClientStream.callDispatchData(target, message, endpoint, cascade, depth);
		}catch(Exception ex){}
	}	

	@Override
	public void process(Object a1, Object a2, Object a3, Object a4) {
		onDataFrame((byte[]) a1, (TransportAddress) a2, (Boolean) a3, (Integer) a4);
	}
	
}
