package app.transport;

/** The direction a media stream flows in (SDP a=sendrecv, sendonly, recvonly, inactive). */
public enum SendMode {
	SendReceive,
	SendOnly,
	ReceiveOnly,
	Inactive
}
