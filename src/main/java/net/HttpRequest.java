/*
 * Builds a GET URL from a base URL plus a parameter map and sends it over HttpsURLConnection with
 * any added headers. It returns the status code and the UTF-8 body as an HttpResponse. addHeader
 * returns this so calls can be chained before send, and headers stay on the object for later
 * sends.
 */
package net;

import logging.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class HttpRequest {

    private final String baseUrl;
    private final Map<String, String> params;
    private final Map<String, String> headers;

    /**
     * The params map is kept by reference, so later changes to it show up in the next send. A null
     * map throws a NullPointerException when send builds the query.
     */
    public HttpRequest(String url, Map<String, String> params) {
        this.baseUrl = url;
        this.params = params;
        this.headers = new HashMap<>();
    }

    /**
     * An empty map gives "". Pairs are joined in iteration order, unencoded, and a null value
     * becomes empty: {a=1, b=null} gives "a=1&b=".
     */
    private String buildQuery(Map<String, String> data) {
        StringBuilder query = new StringBuilder();
        Iterator<Map.Entry<String, String>> iter = data.entrySet().iterator();
        if (!iter.hasNext()) return "";

        // Append first parameter
        Map.Entry<String, String> first = iter.next();
        query.append(first.getKey())
                .append("=")
                .append(first.getValue() != null ? first.getValue() : "");

        // Append remaining parameters
        while (iter.hasNext()) {
            Map.Entry<String, String> pair = iter.next();
            query.append("&")
                    .append(pair.getKey())
                    .append("=")
                    .append(pair.getValue() != null ? pair.getValue() : "");
        }

        return query.toString();
    }

    /**
     * Examples: "/x" with {k=v} becomes "/x?k=v", "/x?p=1" becomes "/x?p=1&k=v", and "/x?p=1&"
     * becomes "/x?p=1&k=v". An empty map returns the URL unchanged.
     */
    private String appendQuery(String url, Map<String, String> data) {
        String query = buildQuery(data);
        if (query.isEmpty()) return url;

        if (url.contains("?")) {
            return url + (url.endsWith("&") ? query : "&" + query);
        } else {
            return url + "?" + query;
        }
    }

    /**
     * Decodes the stream as UTF-8 and reads it in 8192-character chunks until end of stream.
     */
    private String readStream(InputStream stream) throws IOException {
        Reader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
        char[] buffer = new char[8192];
        StringBuilder result = new StringBuilder();
        int charsRead;

        while ((charsRead = reader.read(buffer)) != -1) {
            result.append(buffer, 0, charsRead);
        }

        return result.toString();
    }

    public HttpResponse send() throws IOException {
        HttpsURLConnection connection = null;
        InputStream inputStream = null;
        String responseData = null;
        int statusCode;

        try {
            String fullUrl = appendQuery(baseUrl, params);
            // The logged URL includes every query parameter value.
            Logger.getInstance().info("GET Request URL: " + fullUrl);

            URL url = new URL(fullUrl);
            // The cast means only https URLs work; an http URL opens a plain connection and the
            // cast throws ClassCastException.
            connection = (HttpsURLConnection) url.openConnection();
            connection.setReadTimeout(10000); // 10 sec
            connection.setConnectTimeout(10000);
            connection.setRequestMethod("GET");

            // Add headers
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.addRequestProperty(header.getKey(), header.getValue());
            }

            connection.connect();

            statusCode = connection.getResponseCode();
            // For status codes of 400 and above, getInputStream throws an IOException, so send
            // propagates it and returns no response.
            inputStream = connection.getInputStream();

            if (inputStream != null) {
                responseData = readStream(inputStream);
            }

        } finally {
            // Runs whether the request succeeds or throws, so the stream and connection are
            // released either way.
            if (inputStream != null) {
                inputStream.close();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }

        return new HttpResponse(statusCode, responseData);
    }

    /**
     * Replaces any earlier value for the same key and returns this for chaining.
     */
    public HttpRequest addHeader(String key, String value) {
        headers.put(key, value);
        return this;
    }
}
