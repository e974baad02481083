package com.ixsafen.remote.requests.utils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Creates the HTTP connections used by the remote requests. The connections are returned
 * configured but not yet connected, so callers can still add headers before opening them.
 */
public class HttpConnectionUtils {

    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 60000;

    /**
     * Chunks are used because the multipart body is written straight to the stream and its total
     * length is not known in advance; 0 means the default chunk size.
     */
    private static final int CHUNK_LENGTH = 0;

    private HttpConnectionUtils() {
        // prevent instantiation
    }

    /**
     * A GET connection that does not follow redirects, so a caller can read a 302 answer and its
     * Location header itself.
     */
    public static HttpURLConnection setupGet(String url) throws IOException {
        HttpURLConnection connection = openConnection(url);
        connection.setRequestMethod("GET");
        connection.setInstanceFollowRedirects(false);

        return connection;
    }

    /**
     * A POST connection with output enabled and chunked streaming, so the body is sent while it is
     * written instead of being buffered up in memory first.
     */
    public static HttpURLConnection setupPost(String url) throws IOException {
        HttpURLConnection connection = openConnection(url);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setChunkedStreamingMode(CHUNK_LENGTH);

        return connection;
    }

    private static HttpURLConnection openConnection(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoInput(true);
        connection.setUseCaches(false);
        connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
        connection.setReadTimeout(READ_TIMEOUT_MS);

        return connection;
    }
}
