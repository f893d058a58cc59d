/*
 * Mutable holder pairing an HttpRequest with its URLConnection, plus a tag object the caller may
 * attach; it does no work itself.
 */
package app.network;

import java.net.URLConnection;

public class RequestState extends Object {

private HttpRequest request;
private URLConnection connection;

//
// Accessors
// 

private Object tag;
public HttpRequest getRequest() { return request; }

public URLConnection getConnection() { return connection; }

public Object getTag() { return tag; }

public void setRequest(HttpRequest request) { this.request = request; }

public void setConnection(URLConnection connection) { this.connection = connection; }

public void setTag(Object tag) { this.tag = tag; }
}
