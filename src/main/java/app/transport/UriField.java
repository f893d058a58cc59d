/*
 * A key field that wraps a URI; toKeyString writes it with a "uri:" prefix.
 */
package app.transport;

import app.network.TextUtil;
import java.net.URI;

public class UriField extends EncryptionKey {
    private URI uri;

    public URI getUri() {
        return this.uri;
    }

    private void setUri(URI value) {
        this.uri = value;
    }

    @Override
    String toKeyString() {
        final StringBuilder sb = new StringBuilder();
        TextUtil.append(sb, "uri:");
        TextUtil.append(sb, this.getUri().toString());
        return sb.toString();
    }

    /**
     * Rejecting null here keeps toKeyString from calling toString on a missing URI.
     */
    public UriField(URI uri) throws Exception {
        if (uri == null) {
            throw new Exception("uri cannot be null.");
        }

        this.setUri(uri);
    }
}
