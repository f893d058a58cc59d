/*
 * Plain data holder for one chat message record: sender, text, type, recipient, send time, read
 * flag and chat-service message id. DaoSession registers it as the ChatHistory entity. It holds no
 * logic; each field is read and written through its own getter and setter.
 */
package com.midatix.instamour.cometchat;

public class ChatHistory {

    /**
     * Every field uses a boxed type, so each may be null; unboxing a null msg_read or loading into
     * a boolean throws NullPointerException.
     */
    private Long id;
    private String from;
    private String message;
    private String messageType;
    private Integer to;
    private Integer self;
    private String old;
    private Long sent;
    /**
     * Kept as text, while sent is a Long, so the two times can't be compared without parsing.
     */
    private String last_updated_at;
    private Boolean msg_read;
    private String comet_chat_msg_id;
    private Boolean loading;

    public ChatHistory() {
    }

    public ChatHistory(Long id) {
        this.id = id;
    }

    /**
     * Sets all twelve fields by position. Neighbouring parameters share types (from, message and
     * messageType are Strings; to and self are Integers), so swapped arguments still compile.
     */
    public ChatHistory(Long id, String from, String message, String messageType, Integer to, Integer self, String old, Long sent, String last_updated_at, Boolean msg_read, String comet_chat_msg_id, Boolean loading) {
        this.id = id;
        this.from = from;
        this.message = message;
        this.messageType = messageType;
        this.to = to;
        this.self = self;
        this.old = old;
        this.sent = sent;
        this.last_updated_at = last_updated_at;
        this.msg_read = msg_read;
        this.comet_chat_msg_id = comet_chat_msg_id;
        this.loading = loading;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public Integer getTo() {
        return to;
    }

    public void setTo(Integer to) {
        this.to = to;
    }

    public Integer getSelf() {
        return self;
    }

    public void setSelf(Integer self) {
        this.self = self;
    }

    public String getOld() {
        return old;
    }

    public void setOld(String old) {
        this.old = old;
    }

    public Long getSent() {
        return sent;
    }

    public void setSent(Long sent) {
        this.sent = sent;
    }

    public String getLast_updated_at() {
        return last_updated_at;
    }

    public void setLast_updated_at(String last_updated_at) {
        this.last_updated_at = last_updated_at;
    }

    public Boolean getMsg_read() {
        return msg_read;
    }

    public void setMsg_read(Boolean msg_read) {
        this.msg_read = msg_read;
    }

    public String getComet_chat_msg_id() {
        return comet_chat_msg_id;
    }

    public void setComet_chat_msg_id(String comet_chat_msg_id) {
        this.comet_chat_msg_id = comet_chat_msg_id;
    }

    public Boolean getLoading() {
        return loading;
    }

    public void setLoading(Boolean loading) {
        this.loading = loading;
    }

}
