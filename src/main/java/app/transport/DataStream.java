/*
 * Base for a media stream that keeps its kind, transport and state flags, and passes link events
 * on to registered callbacks. The add and remove methods fold callbacks into, or out of, one
 * Callback2 field per event through NodeUtils. Each fire method reads its field once and either
 * passes the event on or builds a new one. Link-down, link-init and link-up events are rebuilt as
 * stream events that carry the link event's state and context, a copyMap result from this holder,
 * and this object cast to MediaStream. An exception from a callback goes to handleException, and
 * it is reported through ExceptionReporter only when that returns false.
 */
package app.transport;

import app.network.ByteArrays;
import app.network.Callback2;
import app.network.ExceptionReporter;
import app.network.NodeUtils;
import app.network.SynchronizedMapHolder;

public abstract class DataStream extends SynchronizedMapHolder {
    public void addLinkDownHandler(Callback2 value) {
        this.linkDownHandler = (Callback2) NodeUtils.merge(this.linkDownHandler, value);
    }

    public void addLinkInitHandler(Callback2 value) {
        this.linkInitHandler = (Callback2) NodeUtils.merge(this.linkInitHandler, value);
    }

    public void addRtcpHandler(Callback2 value) {
        this.rtcpHandler = (Callback2) NodeUtils.merge(this.rtcpHandler, value);
    }

    public void addRtpHandler(Callback2 value) {
        this.rtpHandler = (Callback2) NodeUtils.merge(this.rtpHandler, value);
    }

    public void addSctpHandler(Callback2 value) {
        this.sctpHandler = (Callback2) NodeUtils.merge(this.sctpHandler, value);
    }

    public void addLinkUpHandler(Callback2 value) {
        this.linkUpHandler = (Callback2) NodeUtils.merge(this.linkUpHandler, value);
    }

    public void addExceptionHandler(Callback2 value) {
        this.exceptionHandler = (Callback2) NodeUtils.merge(this.exceptionHandler, value);
    }

    private ProtocolType transport;
    /**
     * Called by handleException with an OperationResult holding the caught error; while it is
     * null, every callback exception is reported.
     */
    private Callback2 exceptionHandler;
    private MediaKind usage;
    private Callback2 rtpHandler;
    private Callback2 rtcpHandler;
    private Callback2 sctpHandler;
    private boolean closed;
    private boolean connected;
    private SendMode session;
    private Callback2 linkInitHandler;
    private Callback2 linkDownHandler;
    private Callback2 linkUpHandler;

    /**
     * Rejects an SCTP transport unless usage is Application. Each check uses equals when the
     * argument is non-null and identity when it is null, so a null transport passes and a null
     * usage with Sctp throws.
     */
    public DataStream(MediaKind usageType, ProtocolType transportType) throws Exception {
        super();

        if(((transportType != null) ? (transportType.equals(ProtocolType.Sctp)) : (transportType == ProtocolType.Sctp)) && (usageType != null ? (!usageType.equals(MediaKind.Application)) : (usageType != MediaKind.Application))) {
            throw new Exception("SCTP streams must use type Application.");
        }

        // Usage and transport have only package-private setters, so code outside this package
        // cannot change them after construction.
        this.setUsage(usageType);
        this.setTransport(transportType);
    }

    public SendMode getSession() {
        return this.session;
    }

    public boolean getConnected() {
        return this.connected;
    }

    public boolean getClosed() {
        return this.closed;
    }

    public ProtocolType getTransport() {
        return this.transport;
    }

    public MediaKind getUsage() {
        return this.usage;
    }

    /**
     * Builds a StreamOffsetEvent in which index becomes the event's index. The cast to MediaStream
     * happens inside the try, so if this object is not one, the ClassCastException goes through
     * handleException like a callback failure.
     */
    void fireLinkDown(Outcome event, int index, int streamIndex) {
        // The callback is read into a local, so the null check and the invoke use the same
        // reference even if the field is reassigned meanwhile.
        Callback2 handler = this.linkDownHandler;
        if(handler != null) {
            try {
                StreamOffsetEvent args = new StreamOffsetEvent();
                args.setStream((MediaStream) this);
                args.setIndex(index);
                args.handle(event.getState());
                args.setContext(event.getContext());
                // The stream's event carries every field of the link's.
                args.setLabel(event.getLabel2());
                args.setError(event.getError());
                args.setValid(event.isValid());
                args.setRetryable(event.isRetryable());
                args.setFinished(event.isFinished());
                args.setMap(super.copyMap());
                args.setPending(event.isPending());
                args.setClosed(event.isClosed());
                handler.invoke(args);
            }
            catch(Exception error) {
                // False means no exception handler claimed the error, so it is reported under a
                // tag naming this event.
                if(!this.handleException(error)) {
                    ExceptionReporter.report(error, "Stream -> OnLinkDown");
                }
            }
        }
    }

    /**
     * Same pattern as fireLinkDown, but index becomes the event's slot and the Flag's enabled
     * state is carried over.
     */
    void fireLinkInit(Flag event, int index, int streamIndex) {
        Callback2 handler = this.linkInitHandler;
        if(handler != null) {
            try {
                StreamSlotEvent args = new StreamSlotEvent();
                args.setStream((MediaStream) this);
                args.setSlot(index);
                args.handle(event.getState());
                args.setContext(event.getContext());
                args.setMap(super.copyMap());
                args.setEnabled(event.isEnabled());
                handler.invoke(args);
            }
            catch(Exception error) {
                if(!this.handleException(error)) {
                    ExceptionReporter.report(error, "Stream -> OnLinkInit");
                }
            }
        }
    }

    /**
     * RTP, RTCP and SCTP events reach the callback unchanged; no stream or map is attached to
     * them.
     */
    void fireLinkReceiveRtcp(StreamExtensionsEvent event) {
        Callback2 handler = this.rtcpHandler;
        if(handler != null) {
            try {
                handler.invoke(event);
            }
            catch(Exception error) {
                if(!this.handleException(error)) {
                    ExceptionReporter.report(error, "Stream -> OnLinkReceiveRTCP");
                }
            }
        }
    }

    void fireLinkReceiveRtp(StreamFormatEvent event) {
        Callback2 handler = this.rtpHandler;
        if(handler != null) {
            try {
                handler.invoke(event);
            }
            catch(Exception error) {
                if(!this.handleException(error)) {
                    ExceptionReporter.report(error, "Stream -> OnLinkReceiveRTP");
                }
            }
        }
    }

    void fireLinkReceiveSctp(StreamHeaderEvent event) {
        Callback2 handler = this.sctpHandler;
        if(handler != null) {
            try {
                handler.invoke(event);
            }
            catch(Exception error) {
                if(!this.handleException(error)) {
                    ExceptionReporter.report(error, "Stream -> OnLinkReceiveSCTP");
                }
            }
        }
    }

    /**
     * Wraps the exception in an OperationResult and lets the exception handler inspect or mark it.
     * The result's isFailed flag is then returned as the answer to whether the error was handled;
     * with no handler the answer is false. If the handler itself throws, that error is reported
     * and the flag is read as it stands.
     */
    boolean handleException(Exception exception) {
        Callback2 handler = this.exceptionHandler;
        boolean handled;
        if(handler != null) {
            OperationResult result = new OperationResult();
            result.setError(exception);
            try {
                handler.invoke(result);
            }
            catch(Exception invokeError) {
                ExceptionReporter.report(invokeError, "Stream -> OnUnhandledException");
            }

            handled = result.isFailed();
        }
        else {
            handled = false;
        }

        return handled;
    }

    /**
     * Builds a StreamPairEvent with this stream as the second member and the link's info at
     * streamIndex as the first. Example: with three infos, streamIndex 1 selects infos[1]; a null
     * array or a streamIndex of 3 or more selects null.
     */
    void fireLinkUp(InfoList event, int index, int streamIndex) {
        Callback2 handler = this.linkUpHandler;
        if(handler != null) {
            try {
                MediaStream[] streams = event.getInfos();
                StreamPairEvent args = new StreamPairEvent();
                args.setSecond((MediaStream) this);
                args.setCount(index);
                args.handle(event.getState());
                args.setContext(event.getContext());
                args.setMap(super.copyMap());
                args.setInfos(streams);
                MediaStream selected = (streams == null || streamIndex >= ByteArrays.length(streams)) ? null : streams[streamIndex];
                args.setFirst(selected);
                handler.invoke(args);
            }
            catch(Exception error) {
                if(!this.handleException(error)) {
                    ExceptionReporter.report(error, "Stream -> OnLinkUp");
                }
            }
        }
    }

    public void removeLinkDownHandler(Callback2 value) {
        this.linkDownHandler = (Callback2) NodeUtils.split(this.linkDownHandler, value);
    }

    public void removeLinkInitHandler(Callback2 value) {
        this.linkInitHandler = (Callback2) NodeUtils.split(this.linkInitHandler, value);
    }

    public void removeRtcpHandler(Callback2 value) {
        this.rtcpHandler = (Callback2) NodeUtils.split(this.rtcpHandler, value);
    }

    public void removeRtpHandler(Callback2 value) {
        this.rtpHandler = (Callback2) NodeUtils.split(this.rtpHandler, value);
    }

    public void removeSctpHandler(Callback2 value) {
        this.sctpHandler = (Callback2) NodeUtils.split(this.sctpHandler, value);
    }

    public void removeLinkUpHandler(Callback2 value) {
        this.linkUpHandler = (Callback2) NodeUtils.split(this.linkUpHandler, value);
    }

    public void removeExceptionHandler(Callback2 value) {
        this.exceptionHandler = (Callback2) NodeUtils.split(this.exceptionHandler, value);
    }


    public void setSession(SendMode value) {
        this.session = value;
    }


    public void setConnected(boolean value) {
        this.connected = value;
    }


    public void setClosed(boolean value) {
        this.closed = value;
    }


    void setTransport(ProtocolType value) {
        this.transport = value;
    }


    void setUsage(MediaKind value) {
        this.usage = value;
    }
}
