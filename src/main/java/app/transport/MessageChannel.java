/*
 * Carries STUN/TURN-style messages over one socket, using the TCP Socket whenever it is set and
 * otherwise the VirtualTcpSocket. Outgoing requests are registered in a pending map keyed by the
 * Base64 text of their transaction ID, optionally wrapped in a SendIndication, and sent
 * asynchronously. Incoming data is parsed, unwrapped from DataIndications and matched against that
 * map to fire onSuccess or onFailure, followed by onComplete. Unparsed data goes to sendHandler
 * and unmatched binding requests to errorHandler. The delegate fields must be set before the send
 * methods or incoming data use them, and receiving is started through close or a read-ready
 * callback.
 */
package app.transport;

import app.network.Base64;
import app.network.ByteArrays;
import app.network.Callback2;
import app.network.DataReceivedEvent;
import app.network.EncryptionPolicy;
import app.network.Holder;
import app.network.Integers;
import app.network.Log2;
import app.network.MapUtil;
import app.network.ReceiveEvent;
import app.network.RequestFailedEvent;
import app.network.ResponseCompletedEvent;
import app.network.FunctionDelegate;
import app.network.SendEvent;
import app.network.Socket;
import app.network.StringUtils;
import app.network.TripleFunctionDelegate;
import app.network.TripleSinkDelegate;
import app.network.BooleanBox;
import app.network.WriteCompleteEvent;
import java.util.HashMap;

class MessageChannel extends TurnRequestBase {
    /** The local preference of the candidate this sender belongs to (ICE priority). */
    private int localPreference;
    int getLocalPreference() { return localPreference; }
    void setLocalPreference(int value) { localPreference = value; }


    /**
     * Receives incoming data that did not parse as a STUN message, together with its source
     * address and the encapsulation flag produced by parseIncoming.
     */
    private TripleSinkDelegate sendHandler;

    /**
     * Receives a BindingRequest that matches no pending transaction, with the same address and
     * flag arguments as sendHandler.
     */
    private TripleSinkDelegate errorHandler;

    /**
     * Gate consulted by send with (buffer, address, peer); its result is cast to Boolean, and
     * false makes send return -1 without writing.
     */
    private TripleFunctionDelegate tcpOutput;

    /**
     * Gate for sendRequest: false makes it report onFailure with succeeded set to true, then
     * onComplete.
     */
    private FunctionDelegate udpInput;

    /**
     * Gate for sendResponse: false drops the response without firing any callback.
     */
    private FunctionDelegate udpOutput;

    private ProtocolType encoder;

    private Socket tcpSocket;

    private VirtualTcpSocket udpSocket;

    /**
     * Outstanding requests keyed by the Base64 text of their transaction ID, because Java byte
     * arrays compare by identity and could not be looked up as keys; every access holds
     * pendingLock.
     */
    private HashMap pending = new HashMap();

    private Object pendingLock = new Object();

    /**
     * Set once by close under closeLock; isClosed reports the socket state, not this flag.
     */
    private boolean closed = false;

    private Object closeLock = new Object();

    /**
     * Receive operation built on the first startReceiving and reused for every later receiveAsync.
     */
    private ReceiveEvent pipeline = null;

    /**
     * Created once in the constructor and attached to the shared receive operation; they route
     * data, write completion and read-ready events back to this channel.
     */
    private Callback2 dataCallback;

    private Callback2 writeCallback;

    private Callback2 readyCallback;

    /**
     * Looks up the same Base64 key used at registration; an unknown or already removed transaction
     * is a no-op, so success and failure paths can both call this.
     */
    private void removePendingRequest(StunMessage request) {
        String key = Base64.encode(request.getTransactionId());
        synchronized (pendingLock) {
            if (pending.containsKey(key)) {
                MapUtil.remove(pending, key);
            }
        }
    }

    /**
     * Re-arms the receive only while neither socket reports closed.
     */
    private void ensureReceiving() {
        if (!isClosed()) {
            startReceiving();
        }
    }

    /**
     * With both sockets set, either one being closed is enough to report true.
     */
    public boolean isClosed() {
        boolean result = false;
        if (getTcpSocket() != null && getTcpSocket().isClosed() 
                || (getUdpSocket() != null && getUdpSocket().isClosed())) {
            result = true;
        }
        return result;
    }

    TripleSinkDelegate getSendHandler() {
        return this.sendHandler;
    }

    TripleSinkDelegate getErrorHandler() {
        return this.errorHandler;
    }

    TripleFunctionDelegate getTcpOutput() {
        return this.tcpOutput;
    }

    FunctionDelegate getUdpInput() {
        return this.udpInput;
    }

    FunctionDelegate getUdpOutput() {
        return this.udpOutput;
    }

    ProtocolType getEncoder() {
        return this.encoder;
    }

    public Socket getTcpSocket() {
        return this.tcpSocket;
    }

    public VirtualTcpSocket getUdpSocket() {
        return this.udpSocket;
    }

    /**
     * At least one socket must be given; when both are, the TCP socket is used for every send,
     * receive and close.
     */
    public MessageChannel(
        Socket socket,
        VirtualTcpSocket udpSocket,
        ProtocolType encoder) throws Exception {
        if (socket == null && udpSocket == null) {
            throw new Exception("socket cannot be null.");
        }
        this.setEncoder(encoder);
        this.setTcpSocket(socket);
        this.setUdpSocket(udpSocket);
        dataCallback = new DataReceiveCallback(this, this);
        writeCallback = new MessageCallback(this, this);
        readyCallback = new ReadReadyCallback(this, this);
    }

    private void startReceiving() {
        try {
            if (pipeline == null) {
                ReceiveEvent receiveOp = new ReceiveEvent(null);
                receiveOp.setDataCallback(dataCallback);
                receiveOp.setMessageCallback(writeCallback);
                receiveOp.setReadyCallback(readyCallback);
                pipeline = receiveOp;
            }
            if (getTcpSocket() != null) {
                getTcpSocket().receiveAsync(pipeline);
            }
            else {
                getUdpSocket().receiveAsync(pipeline);
            }
        }
        catch (Exception ex) {
            // A failed receive closes the socket in use, after which isClosed is true and
            // ensureReceiving stops re-arming.
            if (Log2.isDebugEnabled()) {
                Log2.logWarn(StringUtils.format(
                    "Could not receive on socket. {0}", ex.getMessage()));
            }
            if (getTcpSocket() != null) {
                getTcpSocket().close();
            }
            else {
                getUdpSocket().close();
            }
        }
    }

    /**
     * Each read-ready notification asks for the next receive, which keeps the receive loop going
     * until the socket closes.
     */
    void onReadReady(EncryptionPolicy cryptoPolicy) {
        ensureReceiving();
    }

    void onWriteComplete(WriteCompleteEvent writeEvent) {
    }

    void onDataReceived(DataReceivedEvent data) {
        StunMessage message;
        TurnRequest request;
        byte[] rawData = data.getBytes();
        // Defaults to the socket's remote end; parseIncoming may replace it with the peer address
        // carried in a DataIndication.
        TransportAddress remoteAddress = new TransportAddress(( 
            getTcpSocket() != null ? getTcpSocket().getRemoteAddress() :
            getUdpSocket().getRemoteAddress() ), ( 
            getTcpSocket() != null ? getTcpSocket().getRemotePort() :
            getUdpSocket().getRemotePort() ));
        Holder dataHolder = new Holder(rawData);
        Holder addressHolder = new Holder(remoteAddress);
        BooleanBox isEncap = new BooleanBox(false);
        message = this.parseIncoming(
            rawData,
            remoteAddress,
            dataHolder,
            addressHolder,
            isEncap);
        rawData = (byte[])dataHolder.getValue();
        remoteAddress = (TransportAddress)addressHolder.getValue();
        boolean encap = isEncap.getValue();
        // Data that is not a STUN message bypasses transaction matching.
        if (message == null) {
            getSendHandler().invoke(rawData, remoteAddress, encap);
            return;
        }
        String currentKey = Base64.encode(message.getTransactionId());
        // Matching only reads the map; the entry is removed later by notifyResponse or
        // notifyFailure.
        synchronized (pendingLock) {
            Holder result = new Holder(null);
            if (!(MapUtil.getInto(pending, currentKey, result))) {
                request = null;
            }
            else {
                request = (TurnRequest)result.getValue();
            }
        }
        // An unmatched message is passed on only if it is a BindingRequest; any other unmatched
        // message is dropped.
        if (request == null) {
            if (message instanceof BindingRequest) {
                getErrorHandler().invoke(message, remoteAddress, encap);
            }
        }
        else {
            // onSuccess or onFailure fires first, then onComplete.
            notifyResponse(request, message, remoteAddress);
            notifyRequestSent(request);
        }
    }

    // Unwraps data carried inside an indication; otherwise passes the input through.
    private StunMessage parseIncoming(
        byte[] rawData,
        TransportAddress remoteAddress,
        Holder dataHolder,
        Holder addressHolder,
        BooleanBox isEncap) {
        StunMessage message;
        message = null;
        try {
            message = StunMessage.parse(rawData);
            // Example: a DataIndication whose peer attribute holds address P and port Q yields the
            // inner bytes, address P:Q and flag true, and the inner bytes are then parsed as the
            // message.
            if (message instanceof DataIndication) {
                DataAttribute innerData = message.getDataAttribute();
                XorPeerAddress entry = message.getXorPeerAddress();
                dataHolder.setValue(innerData.getData());
                addressHolder.setValue(new TransportAddress(entry.getAddress(), 
                    entry.getPort()));
                isEncap.setValue(true);
                return StunMessage.parse((byte[])dataHolder.getValue());
            }
        }
        catch (Exception ex) {
        }
        // Reached when parsing throws or the message is not an indication, so the holders go back
        // to the original input; if only the inner parse threw, the DataIndication itself is
        // returned with the socket's address and flag false.
        dataHolder.setValue(rawData);
        addressHolder.setValue(remoteAddress);
        isEncap.setValue(false);
        return message;
    }

    /**
     * With a peer address, the payload is wrapped in a SendIndication that carries the original
     * destination and the data, and the indication goes to the peer instead. Without one, the data
     * and address pass through unchanged.
     */
    private void encodeMessage(byte[] rawData, TransportAddress remoteAddress, 
            TransportAddress peerAddress, Holder dataHolder, 
            Holder addressHolder) throws Exception {
        SendIndication outgoing;
        if (peerAddress != null) {
            outgoing = new SendIndication();
            // The XorPeerAddress is built with this indication's own transaction ID, so it must
            // come from the same SendIndication it is added to.
            outgoing.addAttribute(new XorPeerAddress(remoteAddress.getHost(), 
                remoteAddress.getPort(), outgoing.getTransactionId()));
            outgoing.addAttribute(new DataAttribute(rawData));
            dataHolder.setValue(outgoing.encode());
            addressHolder.setValue(peerAddress);
        }
        else {
            dataHolder.setValue(rawData);
            addressHolder.setValue(remoteAddress);
        }
    }

    /**
     * Gives onSending a chance to veto. If it marks the state cancelled, the request is not sent
     * and no further callback fires.
     */
    private boolean checkRequestAllowed(TurnRequest request) {
        RequestSendingEvent pipeState;
        boolean allowRequest = true;
        // With no onSending handler the request is always allowed.
        if (request.getOnSending() != null) {
            pipeState = new RequestSendingEvent();
            pipeState.setValue(this);
            pipeState.setRequest(request.getRequest());
            pipeState.setAddress(request.getAddress());
            pipeState.setAttempts(request.getAttempts());
            pipeState.setPeer(request.getPeer());
            pipeState.setCancel(false);
            request.getOnSending().invoke(pipeState);
            if (pipeState.isCancel()) {
                allowRequest = false;
            }
        }
        return allowRequest;
    }

    /**
     * Final notification for a request, sent through onComplete after a response, a send error or a
     * refusal alike. The pending map is not touched here.
     */
    private void notifyRequestSent(
            TurnRequest request) {
        if (request.getOnComplete() != null) {
            RequestCompleteEvent stopState = new RequestCompleteEvent();
            stopState.setValue(this);
            stopState.setRequest(request.getRequest());
            stopState.setAddress(request.getAddress());
            stopState.setAttempts(request.getAttempts());
            stopState.setCode(request.getTimeout());
            stopState.setPeer(request.getPeer());
            request.getOnComplete().invoke(stopState);
        }
    }

    /**
     * Removes the pending entry before onFailure runs, so a response arriving afterwards finds no
     * request; succeeded is true only on the gate refusal in sendRequest and false after send
     * errors or a rejected response.
     */
    private void notifyFailure(TurnRequest request,
        Exception ex, boolean succeeded) {
        TurnResponse errorState;
        removePendingRequest(request.getRequest());
        if (request.getOnFailure() != null) {
            errorState = new TurnResponse();
            errorState.setValue(this);
            errorState.setRequest(request.getRequest());
            errorState.setAddress(request.getAddress());
            errorState.setAttempts(request.getAttempts());
            errorState.setCode(request.getTimeout());
            errorState.setPeer(request.getPeer());
            errorState.setError(ex);
            errorState.setSucceeded(succeeded);
            request.getOnFailure().invoke(errorState);
        }
    }

    /**
     * validateResponse decides the outcome; a null result counts as success, removes the pending
     * entry and fires onSuccess.
     */
    private void notifyResponse(TurnRequest request, StunMessage message, 
            TransportAddress remoteAddress) {
        Exception ex = validateResponse(request, message, remoteAddress);
        if (ex == null) {
            removePendingRequest(request.getRequest());
            if (request.getOnSuccess() != null) {
                TurnEvent pipeState;
                pipeState = new TurnEvent();
                pipeState.setValue(this);
                pipeState.setRequest(request.getRequest());
                pipeState.setAddress(request.getAddress());
                pipeState.setAttempts(request.getAttempts());
                pipeState.setDiscarded(request.getTimeout());
                pipeState.setPeerAddress(request.getPeer());
                pipeState.setPeer(request.getPeer());
                pipeState.setResponse(message);
                // This overrides the setPeerAddress above, so the event reports the address the
                // response came from, already unwrapped when it arrived inside a DataIndication.
                pipeState.setPeerAddress(remoteAddress);
                request.getOnSuccess().invoke(pipeState);
            }
        }
        else {
            notifyFailure(request, ex, false);
        }
    }

    /**
     * Response events, unlike request events, carry no reference back to this channel.
     */
    private void notifyResponseEnd(TurnResponseMessage request) {
        if (request.getOnComplete() != null) {
            ResponseCompleteEvent stopState;
            stopState = new ResponseCompleteEvent();
            stopState.setRequest(request.getResponse());
            stopState.setAddress(request.getAddress());
            stopState.setPeer(request.getPeer());
            request.getOnComplete().invoke(stopState);
        }
    }

    private void notifyResponseFailure(TurnResponseMessage request, 
            Exception ex) {
        ResponseFailureEvent errorState;
        if (request.getOnFailure() != null) {
            errorState = new ResponseFailureEvent();
            errorState.setRequest(request.getResponse());
            errorState.setAddress(request.getAddress());
            errorState.setPeer(request.getPeer());
            errorState.setError(ex);
            request.getOnFailure().invoke(errorState);
        }
    }

    private void notifyResponseFlushed(TurnResponseMessage request) {
        ResponseSuccessEvent errState;
        if (request.getOnSuccess() != null) {
            errState = new ResponseSuccessEvent();
            errState.setRequest(request.getResponse());
            errState.setAddress(request.getAddress());
            errState.setPeer(request.getPeer());
            request.getOnSuccess().invoke(errState);
        }
    }

    /**
     * Returns the number of bytes written, which exceeds the buffer's length when a peer address
     * causes SendIndication wrapping, or -1 when the gate refuses, the socket is closed or writing
     * fails.
     */
    public int send(byte[] buffer, TransportAddress address,
        TransportAddress peerAddress) throws Exception {
        byte[] rawData;
        int result;
        if (buffer == null) {
            throw new Exception("buffer cannot be null.");
        }
        if (address == null) {
            throw new Exception("address cannot be null.");
        }
        // The gate runs before the closed check, so it sees every call, even on a closed channel.
        boolean authenticated = (Boolean)getTcpOutput().apply(buffer, address,
            peerAddress);
        if (authenticated) {
            if (isClosed()) {
                result = -1;
            }
            else {
                try {
                    Holder dataHolder = new Holder(buffer);
                    Holder addressHolder = new Holder(address);
                    encodeMessage(buffer, address, peerAddress, dataHolder,
                        addressHolder);
                    rawData = (byte[])dataHolder.getValue();
                    TransportAddress remoteAddress = (TransportAddress)addressHolder.getValue();
                    if (getTcpSocket() != null) {
                        getTcpSocket().send(rawData);
                    } else {
                        getUdpSocket().send(rawData);
                    }
                    result = ByteArrays.getLength(rawData);
                }
                catch (Exception ex) {
                    // A write failure closes the socket, so later sends return -1 straight away.
                    if (Log2.isDebugEnabled()) {
                        Log2.logError("Could not send on socket.", ex);
                    }
                    if (getTcpSocket() != null) {
                        getTcpSocket().close();
                    } else {
                        getUdpSocket().close();
                    }
                    result = -1;
                }
            }
        }
        else {
            result = -1;
        }
        return result;
    }

    /**
     * A cancel from onSending ends the call with no callback at all; every other outcome ends with
     * onComplete, either here or from the asynchronous callbacks or the matching response.
     */
    public void sendRequest(TurnRequest sendRequestArgs) throws Exception {
        SendEvent pipeState;
        if (sendRequestArgs == null) {
            throw new Exception("sendRequestArgs cannot be null.");
        }
        boolean allowRequest = checkRequestAllowed(sendRequestArgs);
        if (allowRequest) {
            boolean authenticated = (Boolean)getUdpInput().apply(
                sendRequestArgs);
            if (authenticated) {
                try {
                    if (isClosed()) {
                        throw new Exception("Socket closed.");
                    }
                    String currentKey = Base64.encode(
                        sendRequestArgs.getRequest().getTransactionId());
                    // Registered before the bytes go out so an early response can already be
                    // matched; the catch below removes it again through notifyFailure.
                    synchronized (pendingLock) {
                        MapUtil.asMap(pending).put(currentKey, sendRequestArgs);
                    }
                    // The request is encoded before any wrapping, so a SendIndication carries its
                    // exact bytes.
                    byte[] rawData = sendRequestArgs.getRequest().encode();
                    TransportAddress remoteAddress = sendRequestArgs.getAddress();
                    Holder dataHolder = new Holder(rawData);
                    Holder addressHolder = new Holder(remoteAddress);
                    encodeMessage(rawData, remoteAddress, 
                        sendRequestArgs.getPeer(), dataHolder,
                        addressHolder);
                    rawData = (byte[])dataHolder.getValue();
                    remoteAddress = (TransportAddress)addressHolder.getValue();
                    // Both branches differ only in the failure callback class, and both lead to
                    // onRequestSendFailed; no success callback is set, since success comes from
                    // the matching response.
                    if (getTcpSocket() != null) {
                        pipeState = new SendEvent(rawData, sendRequestArgs);
                        pipeState.setFailureCallback(
                            new RequestFailedCallback(this, this));
                        getTcpSocket().sendAsync(pipeState);
                    }
                    else {
                        pipeState = new SendEvent(rawData, sendRequestArgs);
                        pipeState.setFailureCallback(
                            new RequestFailedAltCallback(this, this));
                        getUdpSocket().sendAsync(pipeState);
                    }
                }
                catch (Exception ex) {
                    notifyFailure(sendRequestArgs, new Exception(
                        StringUtils.format("Could not send request. {0}",
                        ex.getMessage()), ex), false);
                    notifyRequestSent(sendRequestArgs);
                }
            }
            else {
                notifyFailure(sendRequestArgs,
                    new Exception("Request stopped before sending."), true);
                notifyRequestSent(sendRequestArgs);
            }
        }
    }

    /**
     * When the socket has closed in the meantime, the socket's own cause is replaced by a plain
     * "Socket closed." exception before being wrapped.
     */
    void onRequestSendFailed(RequestFailedEvent errorArgs) {
        TurnRequest request = (TurnRequest)errorArgs.getRequest();
        Exception ex = errorArgs.getCause();
        if (isClosed()) {
            ex = new Exception("Socket closed.");
        }
        notifyFailure(request, new Exception(StringUtils.format(
            "Could not send request. {0}", ex.getMessage()), ex), false);
        notifyRequestSent(request);
    }

    /**
     * No pending entry is kept for responses; completion comes from the send callbacks, where
     * success runs onSuccess then onComplete and failure runs onFailure then onComplete.
     */
    public void sendResponse(TurnResponseMessage sendResponseArgs) 
            throws Exception {
        SendEvent pipeState;
        if (sendResponseArgs == null) {
            throw new Exception("sendResponseArgs cannot be null.");
        }
        boolean authenticated = (Boolean)getUdpOutput().apply(
            sendResponseArgs);
        if (authenticated) {
            try {
                if (isClosed()) {
                    throw new Exception("Socket closed.");
                }
                byte[] rawData = sendResponseArgs.getResponse().encode();
                TransportAddress remoteAddress = sendResponseArgs.getAddress();
                Holder dataHolder = new Holder(rawData);
                Holder addressHolder = new Holder(remoteAddress);
                encodeMessage(rawData, remoteAddress, 
                    sendResponseArgs.getPeer(), dataHolder, addressHolder);
                rawData = (byte[])dataHolder.getValue();
                remoteAddress = (TransportAddress)addressHolder.getValue();
                if (getTcpSocket() != null) {
                    pipeState = new SendEvent(rawData, sendResponseArgs);
                    pipeState.setSuccessCallback(
                        new ResponseSendCallback(this, this));
                    pipeState.setFailureCallback(
                        new ResponseFailedCallback(this, this));
                    getTcpSocket().sendAsync(pipeState);
                }
                else {
                    pipeState = new SendEvent(rawData, sendResponseArgs);
                    pipeState.setSuccessCallback(
                        new ResponseFlushCallback(this, this));
                    pipeState.setFailureCallback(
                        new ResponseFailedAltCallback(this, this));
                    getUdpSocket().sendAsync(pipeState);
                }
            }
            catch (Exception ex) {
                notifyResponseFailure(sendResponseArgs,
                    new Exception(StringUtils.format(
                        "Could not send response. {0}", ex.getMessage()), ex));
                notifyResponseEnd(sendResponseArgs);
            }
        }
    }

    /**
     * Mirrors onRequestSendFailed for responses, with no pending map to clear.
     */
    void onResponseEndFailed(RequestFailedEvent errorArgs) {
        TurnResponseMessage errorRequest = (TurnResponseMessage)
            errorArgs.getRequest();
        Exception ex = errorArgs.getCause();
        if (isClosed()) {
            ex = new Exception("Socket closed.");
        }
        notifyResponseFailure(errorRequest, new Exception(
            StringUtils.format("Could not end sending response. {0}",
            ex.getMessage()), ex));
        notifyResponseEnd(errorRequest);
    }

    /**
     * Reached after a successful asynchronous send on either socket type; onSuccess runs before
     * onComplete.
     */
    void onResponseCompleted(ResponseCompletedEvent eventArgs) {
        TurnResponseMessage success = (TurnResponseMessage)
            eventArgs.getResponse();
        notifyResponseFlushed(success);
        notifyResponseEnd(success);
    }

    void setSendHandler(TripleSinkDelegate value) {
        this.sendHandler = value;
    }

    void setErrorHandler(TripleSinkDelegate value) {
        this.errorHandler = value;
    }

    void setTcpOutput(TripleFunctionDelegate value) {
        this.tcpOutput = value;
    }

    void setUdpInput(FunctionDelegate value) {
        this.udpInput = value;
    }

    void setUdpOutput(FunctionDelegate value) {
        this.udpOutput = value;
    }

    private void setEncoder(ProtocolType value) {
        this.encoder = value;
    }

    private void setTcpSocket(Socket value) {
        this.tcpSocket = value;
    }

    private void setUdpSocket(VirtualTcpSocket value) {
        this.udpSocket = value;
    }

    // Only the first call starts receiving; later calls do nothing.
    public void close() {
        // The flag is tested and set under closeLock, so of two concurrent calls only one goes on.
        synchronized (closeLock) {
            if (closed) {
                return;
            }
            closed = true;
        }
        ensureReceiving();
    }

    /**
     * Returns null for an accepted response, or the exception explaining the rejection; checks run
     * in order: response type for binding requests, transaction ID byte by byte over the request's
     * ID length, then the error class.
     */
    private Exception validateResponse(TurnRequest request, 
            StunMessage message,
            TransportAddress remoteAddress) {
        int index;
        StunErrorBase error;
        MessageClass messageType;
        ErrorCodeAttribute errorAttr;
        if (request.getRequest() instanceof BindingRequest &&
                !(message instanceof BindingResponse)) {
            error = new InvalidResponseTypeException(
                "Response type is invalid.");
            return error;
        }
        for (index = 0; index < ByteArrays.getLength(request.getRequest().getTransactionId()); 
                index++) {
            byte rp = request.getRequest().getTransactionId()[index];
            byte ra = message.getTransactionId()[index];
            if (rp != ra) {
                return new TransactionIdMismatchException("Response transaction ID does not match request transaction ID.");
            }
        }
        messageType = message.getMessageType();
        // A null message type counts as not an error response, so it is accepted like a success.
        if ((messageType == null) ? (messageType != 
                MessageClass.ErrorResponse)
                : !(messageType.equals(MessageClass.ErrorResponse))) {
            return null;
        }
        errorAttr = message.getErrorCode();
        if (errorAttr == null) {
            return new MissingErrorCodeException(
                "Error response received, but no error code was supplied.");
        }
        // Example: an error response with a code that create does not recognise, say 999, yields
        // an UnknownErrorCodeException carrying 999.
        error = StunErrorBase.create(errorAttr.getCode(), message);
        if (error == null) {
            error = new UnknownErrorCodeException(StringUtils.format(
                "Server responded with an unknown error code ({0}).",
                Integers.toText(errorAttr.getCode())), errorAttr.getCode());
        }
        return error;
    }

}
