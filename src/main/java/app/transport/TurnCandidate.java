package app.transport;

import app.network.DateUtils;
import app.network.Integers;
import app.network.Invocation;
import app.network.Log2;
import app.network.StringUtils;
import app.network.TimerThread;
import java.util.Date;

/**
 * A local candidate that sends CreatePermission, Refresh and deallocate requests through the
 * inherited state. Each request type allows up to three retries, and the candidate tracks when its
 * allocation expires.
 */
class TurnCandidate extends AbstractStream {
  private String relayUsername;
  private static byte typePreference = 7;
  private static String CALLBACK_STATE_KEY = "fm.icelink.callbackstate";
  /**
   * Holds the expiry time rather than a creation time. The constructor and onRefreshSuccess both
   * set it to the current date plus a lifetime in seconds.
   */
  private Date expirationDate = new Date();
  private String relayRealm;
  private String relayPassword;
  /**
   * Sent as the Nonce attribute of every request. It is replaced with the server's value whenever
   * a NonceRealmError arrives, so the next retry carries the fresh nonce.
   */
  private String nonce = StringUtils.EMPTY;
  private TransportAddress remoteAddress;
  private String refreshKey = "fm.icelink.iceudprelayedcandidate.refreshargs";
  private String createPermissionKey = "fm.icelink.iceudprelayedcandidate.createpermissionargs";
  private TransportAddress relayedAddress;

  /**
   * The lifetime is in seconds; a lifetime of 600 puts the expiry 600 seconds after construction.
   * The private setters store username in relayUsername, realm in relayRealm and password in relayPassword.
   */
  public TurnCandidate(String streamLabel,int componentId,int generation,String socketAddress,int transportId,AbstractStream base,TransportAddress relayedAddress,TransportAddress remoteAddress,int lifetime,String username,String realm,String password,String nonce) throws Exception {

    super(streamLabel,componentId,generation,socketAddress,transportId);

    //Ensure the handle is this TurnCandidate, instead of the base.
    super.copyFrom(this);

    //Set the relayed address, remote address, password, realm and username.
    this.setRelayedAddress(relayedAddress);
    this.setRemoteAddress(remoteAddress);
    this.setRelayPassword(password);
    this.setRelayRealm(realm);
    this.setRelayUsername(username);
    // A null nonce becomes empty so the field starts out non-null.
    this.nonce = (nonce == null) ? StringUtils.EMPTY : nonce;
    if (base != null) {
      //Share the state of the base.
      super.setState(base.getState());

      // A ClientStream base is pointed back at this candidate, and its stream id is kept as
      // attribute typePreference.
      if (base instanceof ClientStream) {
        ClientStream clientStream = (ClientStream)base;
        clientStream.setSettings(this);

        super.updatePriority(typePreference,clientStream.getStreamId());
      }
    }

    //Set the expiration date.
    this.expirationDate = DateUtils.addSeconds(DateUtils.currentDate(),lifetime);
  }

  /**
   * The attempts value travels on the request and comes back on the response.
   * onCreatePermissionFailure uses it to stop retrying.
   */
  private void sendCreatePermission(RemoteAddressHandle createPermissionArgs,int attempts) throws Exception {
    // Build the CreatePermission request and send it through the state.
    CreatePermissionRequest message = new CreatePermissionRequest();
    // The port is passed as 0 because TURN permissions are installed per peer IP, not per port.
    XorPeerAddress xorAddressAttribute = new XorPeerAddress(createPermissionArgs.getRemoteAddress().getIPAddress(),0,message.getTransactionId());
    message.addAttribute(xorAddressAttribute);
    UsernameAttribute usernameAttribute = new UsernameAttribute(this.getRelayUsername());
    message.addAttribute(usernameAttribute);
    Realm realmAttribute = new Realm(this.getRelayRealm());
    message.addAttribute(realmAttribute);
    Nonce nonceAttribute = new Nonce(this.nonce);
    message.addAttribute(nonceAttribute);
    // Added last because STUN message integrity covers only the attributes that come before it.
    MessageIntegrity messageIntegrityAttribute = new MessageIntegrity(KeyCodec.formatBytes(this.getRelayUsername(),this.getRelayRealm(),this.getRelayPassword()));
    message.addAttribute(messageIntegrityAttribute);
    TurnRequest turnRequest = new TurnRequest(message,this.getRelatedAddress());
    turnRequest.setAttempts(attempts);
    turnRequest.setTimeout(7);
    turnRequest.setOnSuccess(new TurnPermissionSuccessHandler(this,this));
    turnRequest.setOnFailure(new TurnPermissionFailureHandler(this,this));
    // The response and timeout handlers recover the caller's arguments from this attachment.
    turnRequest.put(this.createPermissionKey,createPermissionArgs);
    super.getState().sendRequest(turnRequest);
  }

  public void createPermission(RemoteAddressHandle createPermissionArgs) throws Exception {
    this.sendCreatePermission(createPermissionArgs,0);
  }

  /**
   * Retries on a NonceRealmError, after adopting the new nonce, and on a BadRequestException error. Any
   * other error, or the attempt limit, ends the request and notifies the caller.
   */
  void onCreatePermissionFailure(TurnResponse response) throws Exception {
    RemoteAddressHandle createPermissionArgs = (RemoteAddressHandle)response.get(this.createPermissionKey);
    // Checked before the error type so a repeating nonce error cannot loop. The first send is
    // attempt 0, so at most four requests go out.
    if (response.getAttempts() >= 3) {
      this.notifyPermissionFailure(createPermissionArgs,new Exception(StringUtils.format("CreatePermission request failed for {0} after several attempts. {1}",toString(),response.getError().getMessage()),response.getError()));
      this.notifyPermissionComplete(createPermissionArgs);
    }
    //Take the new nonce and retry.
    else if (response.getError() instanceof NonceRealmError) {
      NonceRealmError nonceAttribute = (NonceRealmError)response.getError();
      // Stored before resending, because sendCreatePermission reads nonce when it builds
      // the Nonce attribute.
      this.nonce = nonceAttribute.getNonce().getValue();
      this.sendCreatePermission(createPermissionArgs,response.getAttempts() + 1);
    }
    else if (response.getError() instanceof BadRequestException) {
      this.sendCreatePermission(createPermissionArgs,response.getAttempts() + 1);
    }
    else {
      this.notifyPermissionFailure(createPermissionArgs,new Exception(StringUtils.format("CreatePermission request failed for {0}. {1}",toString(),response.getError().getMessage()),response.getError()));
      this.notifyPermissionComplete(createPermissionArgs);
    }
  }

  /**
   * Logs the count of discarded packets, then fires the caller's success and completion callbacks.
   */
  void onCreatePermissionSuccess(TurnEvent turnEvent) {
    if (turnEvent.getDiscarded() > 0) {
      if (Log2.isFatalEnabled())
        Log2.logFine("{0} packets discarded while creating permission for {1}.",new String[]{Integers.format(turnEvent.getDiscarded()),this.toString()});
    }

    // The request must have come from sendCreatePermission. A missing attachment gives null args,
    // which the notify helpers dereference.
    RemoteAddressHandle args = (RemoteAddressHandle)turnEvent.get(this.createPermissionKey);

    this.notifyPermissionSuccess(args);
    this.notifyPermissionComplete(args);
  }

  public void deallocate(Invocation callback) throws Exception {
    this.sendDeallocate(callback,0);
  }

  /**
   * A Refresh carrying a zero Lifetime, which under TURN deletes the allocation at once.
   */
  private void sendDeallocate(Invocation callback,int attempts) throws Exception {
    // Build a request with a zero lifetime and send it through the state.
    TurnRefreshRequest message = new TurnRefreshRequest();
    LifetimeAttribute lifetimeAttribute = new LifetimeAttribute(0);
    message.addAttribute(lifetimeAttribute);
    UsernameAttribute usernameAttribute = new UsernameAttribute(this.getRelayUsername());
    message.addAttribute(usernameAttribute);
    Realm realmAttribute = new Realm(this.getRelayRealm());
    message.addAttribute(realmAttribute);
    Nonce nonce = new Nonce(this.nonce);
    message.addAttribute(nonce);
    MessageIntegrity messageIntegrityAttribute = new MessageIntegrity(KeyCodec.formatBytes(this.getRelayUsername(),this.getRelayRealm(),this.getRelayPassword()));
    message.addAttribute(messageIntegrityAttribute);
    TurnRequest turnRequest = new TurnRequest(message,this.getRelatedAddress());
    turnRequest.setAttempts(attempts);
    turnRequest.setTimeout(7);
    turnRequest.setOnSuccess(new TurnDeallocateSuccessHandler(this,this));
    turnRequest.setOnFailure(new TurnDeallocateFailureHandler(this,this));
    // The callback is removed from each response before branching, and every retry attaches it
    // again.
    turnRequest.put(CALLBACK_STATE_KEY,callback);
    super.getState().sendRequest(turnRequest);
  }

  /**
   * Whichever branch runs, the callback is dispatched at most once, and only when no retry
   * follows. A null callback is allowed.
   */
  void onDeallocateFailure(TurnResponse turnResponse) throws Exception {
    Invocation callback = (Invocation)turnResponse.get(CALLBACK_STATE_KEY);
    // Removed so the callback stays held only in the local variable passed to the retry.
    turnResponse.remove(CALLBACK_STATE_KEY);

    //Maximum attempts reached.
    if (turnResponse.getAttempts() >= 3) {
      if (Log2.isFatalEnabled())
        Log2.logFine("Deallocate failed for {0} after several attempts. {1}",new String[]{this.toString(),turnResponse.getError().getMessage()});

      if (callback != null)
        callback.dispatch();
    }
    //Take the new nonce and retry.
    else if (turnResponse.getError() instanceof NonceRealmError) {
      NonceRealmError nonceAttribute = (NonceRealmError)turnResponse.getError();
      this.nonce = nonceAttribute.getNonce().getValue();

      //Pause briefly before retrying.
      TimerThread.sleep(20);
      this.sendDeallocate(callback,turnResponse.getAttempts() + 1);
    }
    else if (turnResponse.getError() instanceof BadRequestException) {
      //Pause briefly before retrying.
      TimerThread.sleep(20);
      this.sendDeallocate(callback,turnResponse.getAttempts() + 1);
    }
    //Give up immediately.
    else if (turnResponse.getError() instanceof AllocationMismatchException) {
      if (callback != null)
        callback.dispatch();
    }
    else {
      if (Log2.isDebugEnabled())
        Log2.logError("Deallocate failed for {0}. {1}",new String[]{this.toString(),turnResponse.getError().getMessage()});
      if (callback != null)
        callback.dispatch();
    }
  }
  /**
   * Dispatches the deallocate callback exactly once, if one was given, after logging any discarded
   * packets.
   */
  void onDeallocateSuccess(TurnEvent turnEvent) {
    if (turnEvent.getDiscarded() > 0) {
      if (Log2.isFatalEnabled())
        Log2.logFine("{0} packets discarded while deallocating {1}.",new String[]{Integers.format(turnEvent.getDiscarded()),this.toString()});
    }

    //Extract the callback arguments.
    Invocation callback = (Invocation)turnEvent.get(CALLBACK_STATE_KEY);
    turnEvent.remove(CALLBACK_STATE_KEY);

    //Fire the callback.
    if (callback != null)
      callback.dispatch();
  }

  public TransportAddress getRelayedAddress2() {
    return this.relayedAddress;
  }

  /**
   * All TURN requests from this candidate are addressed to this endpoint, the remoteAddress given
   * to the constructor.
   */
  @Override
  public TransportAddress getRelatedAddress() {
    return this.remoteAddress;
  }

  public String getRelayPassword() {
    return this.relayPassword;
  }

  public String getRelayRealm() {
    return this.relayRealm;
  }

  public String getRelayUsername() {
    return this.relayUsername;
  }

  /**
   * True once the current time is within 600000000 ticks of the expiry. This lets callers refresh
   * before the allocation actually lapses.
   */
  public boolean isExpired() {
    //Get the number of ticks from the current date.
    long tickCount = DateUtils.toTicks(DateUtils.currentDate());

    //Count as expired this many ticks before the expiration date.
    return tickCount > (DateUtils.toTicks(this.expirationDate) - 600000000L);
  }

  /**
   * Each notify helper skips a null callback but needs non-null args.
   */
  private void notifyPermissionComplete(RemoteAddressHandle args) {
    if (args.getOnComplete() != null) {
      PayloadResult response = new PayloadResult();
      response.setPayload(args.getRemoteAddress());
      response.setMap(args.copyMap());
      args.getOnComplete().invoke(response);
    }
  }

  private void notifyPermissionFailure(RemoteAddressHandle args,Exception exception) {
    if (args.getOnFailure() != null) {
      ExceptionPayloadResult response = new ExceptionPayloadResult();
      response.setPayload(args.getRemoteAddress());
      response.setMap(args.copyMap());
      response.setException(exception);
      args.getOnFailure().invoke(response);
    }
  }

  private void notifyPermissionSuccess(RemoteAddressHandle args) {
    if (args.getOnSuccess() != null) {
      PayloadResult response = new PayloadResult();
      response.setPayload(args.getRemoteAddress());
      response.setMap(args.copyMap());
      args.getOnSuccess().invoke(response);
    }
  }

  /**
   * Refresh counterparts of the permission helpers; they carry only the request id.
   */
  private void notifyRefreshComplete(ListenerSet2 args) {
    if (args.getOnComplete() != null) {
      EmptyRequest response = new EmptyRequest();
      response.setMap(args.copyMap());
      args.getOnComplete().invoke(response);
    }
  }

  private void notifyRefreshFailure(ListenerSet2 args,Exception exception) {
    if (args.getOnFailure() != null) {
      ErrorEvent response = new ErrorEvent();
      response.setMap(args.copyMap());
      response.setError(exception);
      args.getOnFailure().invoke(response);
    }
  }

  private void notifyRefreshSuccess(ListenerSet2 args) {
    if (args.getOnSuccess() != null) {
      EmptyResponse response = new EmptyResponse();
      response.setMap(args.copyMap());
      args.getOnSuccess().invoke(response);
    }
  }
  /**
   * Unlike sendDeallocate, no Lifetime attribute is sent, so the allocation is kept rather than
   * deleted.
   */
  private void sendRefresh(ListenerSet2 refreshArgs,int attempts) throws Exception {
    // Build the refresh request and send it through the state.
    TurnRefreshRequest message = new TurnRefreshRequest();
    UsernameAttribute usernameAttribute = new UsernameAttribute(this.getRelayUsername());
    message.addAttribute(usernameAttribute);
    Realm realmAttribute = new Realm(this.getRelayRealm());
    message.addAttribute(realmAttribute);
    Nonce nonce = new Nonce(this.nonce);
    message.addAttribute(nonce);
    MessageIntegrity messageIntegrityAttribute = new MessageIntegrity(KeyCodec.formatBytes(this.getRelayUsername(),this.getRelayRealm(),this.getRelayPassword()));
    message.addAttribute(messageIntegrityAttribute);
    TurnRequest turnRequest = new TurnRequest(message,this.getRelatedAddress());
    turnRequest.setAttempts(attempts);
    turnRequest.setTimeout(7);
    turnRequest.setOnSuccess(new TurnRefreshSuccessHandler(this,this));
    turnRequest.setOnFailure(new TurnRefreshFailureHandler(this,this));
    turnRequest.put(this.refreshKey,refreshArgs);
    super.getState().sendRequest(turnRequest);
  }

  public void refresh(ListenerSet2 args) throws Exception {
    this.sendRefresh(args,0);
  }

  /**
   * Same retry rules as onCreatePermissionFailure, except that each retry is preceded by a short
   * pause.
   */
  void onRefreshFailure(TurnResponse turnResponse) throws Exception {
    ListenerSet2 refreshArgs = (ListenerSet2)turnResponse.get(this.refreshKey);

    //Maximum attempts reached.
    if (turnResponse.getAttempts() >= 3) {
      this.notifyRefreshFailure(refreshArgs,new Exception(StringUtils.format("Refresh request failed for {0} after several attempts. {1}",this.toString(),turnResponse.getError().getMessage()),turnResponse.getError()));
      this.notifyRefreshComplete(refreshArgs);
    }
    //Take the new nonce and retry.
    else if (turnResponse.getError() instanceof NonceRealmError) {
      NonceRealmError nonceAttribute = (NonceRealmError)turnResponse.getError();
      this.nonce = nonceAttribute.getNonce().getValue();

      //Pause briefly before retrying.
      TimerThread.sleep(20);
      this.sendRefresh(refreshArgs,turnResponse.getAttempts() + 1);
    }
    else if (turnResponse.getError() instanceof BadRequestException) {
      //Pause briefly before retrying.
      TimerThread.sleep(20);
      this.sendRefresh(refreshArgs,turnResponse.getAttempts() + 1);
    }
    else {
      this.notifyRefreshFailure(refreshArgs,new Exception(StringUtils.format("Refresh request failed for {0}. {1}",this.toString(),turnResponse.getError().getMessage()),turnResponse.getError()));
      this.notifyRefreshComplete(refreshArgs);
    }
  }

  /**
   * Logs any discarded packets and applies a Lifetime from the response before notifying the
   * caller.
   */
  void onRefreshSuccess(TurnEvent turnEvent) {
    if (turnEvent.getDiscarded() > 0) {
      if (Log2.isFatalEnabled())
        Log2.logFine("{0} packets discarded while refreshing {1}.",new String[]{Integers.format(turnEvent.getDiscarded()),this.toString()});
    }

    // getResponse() must be non-null here. If there is no Lifetime attribute, the expiry stays as
    // it was.
    LifetimeAttribute updatedLifetimeAttribute = turnEvent.getResponse().getLifetimeAttribute();
    if (updatedLifetimeAttribute != null) {
      if (Log2.isDebugEnabled())
        Log2.logError("Allocation extended by {0} seconds for {1}.",new String[]{Integers.format(updatedLifetimeAttribute.getLifetime()),this.toString()});

      //Move the expiration date forward.
      this.expirationDate = DateUtils.addSeconds(DateUtils.currentDate(),updatedLifetimeAttribute.getLifetime());
    }

    // Recovered from the attachment set in sendRefresh; it must be present for the notify helpers.
    ListenerSet2 refreshArgs = (ListenerSet2)turnEvent.get(this.refreshKey);

    this.notifyRefreshSuccess(refreshArgs);
    this.notifyRefreshComplete(refreshArgs);
  }

  private void setRelayedAddress(TransportAddress address) {
    this.relayedAddress = address;
  }

  private void setRemoteAddress(TransportAddress address) {
    this.remoteAddress = address;
  }

  private void setRelayPassword(String password) {
    this.relayPassword = password;
  }

  private void setRelayRealm(String realm) {
    this.relayRealm = realm;
  }

  private void setRelayUsername(String username) {
    this.relayUsername = username;
  }
}
