/*
 * A URLConnection that only stores response details set by callers: a content type, a header map,
 * a content length and a status. Length and status start at 0, and connect is empty, so it opens
 * no network link.
 */
package app.network;

import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

public class StreamConnection extends URLConnection {

    private String contentType;
    private HashMap headers = new HashMap();
    private int contentLength = 0;
    private int status = 0;


    public StreamConnection() {
        this(null);
    }


    /**
     * Passing null leaves the URL unset until setUrl supplies one.
     */
    protected StreamConnection(URL url) {
        super(url);
    }


    @Override
    public void connect() {

    }

    /**
     * A URI that toURL rejects leaves url unchanged, and no error is reported.
     */
    public void setUrl(URI uri) {
        try {
            this.url = uri.toURL();
        } catch (Exception ex) {

        }
    }

    public HashMap getHeaders() {
        return this.headers;
    }


    /**
     * The value is narrowed to int, so lengths above Integer.MAX_VALUE wrap: 2147483648 becomes
     * -2147483648.
     */
    public void setContentLength(long value) {
        this.contentLength = new Long(value).intValue();
    }

    @Override
    public int getContentLength() {
        return this.contentLength;
    }


    public void setStatus(int value) {
        this.status = value;
    }

    public int getStatus() {
        return this.status;
    }


    public void setContentType(String value) {
        this.contentType = value;
    }

    @Override
    public String getContentType() {
        return this.contentType;
    }


}
