package app.network;

/** How a WebSocket connection ended or is requested: Normal, or Abnormal after an error. */
public enum ConnectionMode {
    Normal, Abnormal
}
