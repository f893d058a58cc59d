/*
 * Sends each transfer request as one blocking HTTP POST over HttpURLConnection and turns the reply
 * into a TransferResponse. send maps the request through the base class, posts it and maps the
 * result back. sendAsync runs send on a new thread for each call. post throws nothing: every
 * failure, a status other than 200 included, is stored as the response's error.
 */
package app.messaging;

import app.network.ConnectionState;
import app.network.HttpRequest;
import app.network.HttpResponse;
import app.network.MapUtil;
import app.network.RequestState;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * HTTP transfer: each request is one POST of the mapped HttpRequest, and the reply is mapped back
 * by MessageTransfer.toResponse. The mapped request keeps the target URL in its content type and
 * the JSON text in its URL (see MessageTransfer.toTransfer).
 */
public class DefaultMessageTransfer extends MessageTransfer
{
    public DefaultMessageTransfer()
    {
    }

    @Override
    public TransferResponse send(TransferRequest request)
    {
        return super.toResponse(this.post(super.toTransfer(request)));
    }

    @Override
    public void sendAsync(final TransferRequest request, final app.network.Callback2 handler)
    {
        // A new thread is made for each call, with no pool. It is a daemon thread, so a pending
        // request does not keep the JVM alive.
        Thread thread = new Thread(new Runnable()
        {
            public void run()
            {
                // The handler runs on the worker thread, not on the caller's thread.
                handler.invoke(DefaultMessageTransfer.this.send(request));
            }
        }, "fm-transfer");
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public void close()
    {
    }

    private HttpResponse post(HttpRequest request)
    {
        HttpResponse response = new HttpResponse(request);
        HttpURLConnection connection = null;
        try
        {
            // Errors from a malformed URL or from opening the connection are also caught below and
            // become the response error.
            connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // The same timeout in milliseconds bounds both connecting and reading; in
            // HttpURLConnection, zero means wait forever.
            connection.setConnectTimeout(request.getTimeout());
            connection.setReadTimeout(request.getTimeout());
            for (Object key : MapUtil.keySet(request.getHeaders()))
                connection.setRequestProperty((String) key, (String) MapUtil.asMap(request.getHeaders()).get(key));
            // A binary body takes priority over the text, which is encoded as UTF-8.
            byte[] body = request.getBody() != null ? request.getBody() : request.getText().getBytes(StandardCharsets.UTF_8);
            if (request.getWriter() != null)
            {
                RequestState state = new RequestState();
                state.setRequest(request);
                state.setConnection(connection);
                state.setTag(request.getTag());
                // The writer hook runs after the headers are set but before the body is sent, so
                // it can still adjust the connection.
                request.getWriter().invoke(state);
            }
            try (OutputStream out = connection.getOutputStream())
            {
                out.write(body);
            }
            response.setStatusCode(connection.getResponseCode());
            // At status 400 or above the error stream is read instead, and it may be null. That
            // case leaves the collected bytes empty.
            InputStream in = response.getStatusCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null)
                try (InputStream stream = in)
                {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = stream.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
                }
            if (response.getStatusCode() != 200)
                throw new Exception(response.getStatusCode() + "::" + connection.getResponseMessage());
            String type = connection.getContentType();
            // Only an octet-stream content type keeps the raw bytes; any other type, or none, is
            // decoded as UTF-8 text.
            if (type != null && type.startsWith("application/octet-stream")) response.setBody(bytes.toByteArray());
            else response.setText(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
            // The reader hook runs only on success, after the body has been stored.
            if (request.getReader() != null)
            {
                ConnectionState state = new ConnectionState();
                state.setRequest(request);
                state.setConnection(connection);
                state.setTag(request.getTag());
                request.getReader().invoke(state);
            }
        }
        catch (Exception ex)
        {
            response.setError(ex);
        }
        finally
        {
            // Disconnecting in finally releases the connection on both the success and failure
            // paths.
            if (connection != null) connection.disconnect();
        }
        return response;
    }
}
