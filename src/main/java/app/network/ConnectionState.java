/*
 * Mutable holder pairing an HttpRequest with the URLConnection opened for it, plus a tag object
 * the caller may attach; it does no work itself.
 */
package app.network;

import java.net.URLConnection;

public class ConnectionState extends Object {

private URLConnection connection;
private HttpRequest request;

//
// Accessors
// 

private Object tag;
public URLConnection getConnection() { return connection; }

public HttpRequest getRequest() { return request; }

public Object getTag() { return tag; }

public void setConnection(URLConnection connection) { this.connection = connection; }

public void setRequest(HttpRequest request) { this.request = request; }

public void setTag(Object tag) { this.tag = tag; }
}
