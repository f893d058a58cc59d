package app.network;

/** How a stream's or a channel's payloads are to be encrypted. */
public enum EncryptionPolicy {
    Default
}
