/*
 * Result of an HTTP call, linked to the HttpRequest that produced it, carrying status code,
 * headers, body bytes or text, and any exception raised in place of a reply.
 */
package app.network;

import java.util.HashMap;

public class HttpResponse extends Object {

//  
// Result
//  

private byte[] body;
private Exception error;
private HashMap headers;
private HttpRequest request;
private int statusCode;
private String text;

//  
// Accessors
//  

public byte[] getBody() { return body; }

public Exception getError() { return error; }

public HashMap getHeaders() { return headers; }

public HttpRequest getRequest() { return request; }

public int getStatusCode() { return statusCode; }

public String getText() { return text; }

//  
// Constructors
//  

public HttpResponse(HttpRequest request) {
	super();
	this.setRequest(request);
	this.setHeaders(new HashMap());
	}

//  
// Modifiers
//  

public void setBody(byte[] body) { this.body = body; }

public void setError(Exception ex) { this.error = ex; }

/**
 * Private, so the map the constructor sets stays the same object; callers fill it through
 * getHeaders.
 */
private void setHeaders(HashMap headers) { this.headers = headers; }

public void setRequest(HttpRequest request) { this.request = request; }

public void setStatusCode(int statusCode) { this.statusCode = statusCode; }

public void setText(String text) { this.text = text; }
}
