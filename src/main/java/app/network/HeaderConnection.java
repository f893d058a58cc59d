/*
 * A URLConnection used to carry a request method, a header map and a URL; connect is empty, so it
 * opens no network link.
 */
package app.network;

import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

public class HeaderConnection extends URLConnection {


    private String method;


    private HashMap headers = new HashMap();


    public HeaderConnection() {
        this(null);
    }


    /**
     * Passing null leaves the URL unset until setUrl supplies one.
     */
    protected HeaderConnection(URL url) {
        super(url);
    }


    @Override
    public void connect() {
    }

    /**
     * If the URI cannot become a URL, as with a relative URI, the exception is dropped and the
     * previous url stays.
     */
    public void setUrl(URI value) {
        try {
            this.url = value.toURL();
        } catch (Exception e) {
        }
    }


    public HashMap getHeaders() {
        return this.headers;
    }


    public void setMethod(String value) {
        this.method = value;
    }

    public String getMethod() {
        return this.method;
    }

}
