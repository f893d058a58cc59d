/*
 * Read-only wrapper exposing a single URI field.
 */
package app.network;

import java.net.URI;

public class UriHolder extends Object {

private URI uri;

public URI getUri() { return uri; }
}
