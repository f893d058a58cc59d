/*
 * Describes one outgoing HTTP call: URL, verb, headers, body as bytes or text, timeout, optional
 * reader and writer callbacks and a caller tag. It inherits a locked key-value map and a state
 * slot from SynchronizedMapHolder. A new request defaults to POST, a timeout of 15000 and an empty
 * header map.
 */
package app.network;

import java.util.HashMap;

public class HttpRequest extends SynchronizedMapHolder {

//
// Content
//

private byte[] body;
private HashMap headers;

//
// Verb
//

private HttpMethod method;

//  
// Callbacks
//  

private Callback2 writer;
private Callback2 reader;

//  
// Other
//  

private Object tag;
private String text;
private int timeout;
private String url;

// 
// Accessors
// 

public byte[] getBody() { return body; }

public HashMap getHeaders() { return headers; }

public HttpMethod getMethod() { return method; }

public Callback2 getWriter() { return writer; }

public Callback2 getReader() { return reader; }

public Object getTag() { return tag; }

public String getText() { return text; }

public int getTimeout() { return timeout; }

public String getUrl() { return url; }

public HttpRequest() {
	super();
	this.setTimeout(15000);
	this.setMethod(HttpMethod.Post);
	this.headers = new HashMap();
	}

public void setBody(byte[] body) { this.body = body; }

/**
 * A null argument is replaced by a new empty map, so getHeaders never returns null; a non-null map
 * is stored as is, so later changes by the caller show through.
 */
public void setHeaders(HashMap headers) {
	if (headers == null) {
		this.headers = new HashMap();
		}
	else {
		this.headers = headers;
		}
	}

public void setMethod(HttpMethod method) { this.method = method; }

public void setWriter(Callback2 writer) {  this.writer = writer; }

public void setReader(Callback2 reader) {  this.reader = reader; }

public void setTag(Object tag) { this.tag = tag; }

public void setText(String text) { this.text = text; }

public void setTimeout(int timeout) { this.timeout = timeout; }

public void setUrl(String url) { this.url = url; }
}
