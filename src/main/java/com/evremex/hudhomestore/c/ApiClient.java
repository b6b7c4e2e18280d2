/*
 * Static helpers for the listing service: a connectivity check, the client-identifying pairs that
 * every request carries, and a POST that form-encodes name/value pairs and returns the reply body
 * as a string. Callers start from getCommonParams, add their own pairs and pass the list to
 * sendRequest. sendRequest can block for tens of seconds and throws IOException on network errors
 * or a non-2xx status, so it must run off the main thread.
 */
package com.evremex.hudhomestore.c;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evremex.hudhomestore.R;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the listing web service: every request is a form-encoded POST to the service_url
 * string resource, and the reply body (XML) comes back as a string for the parsers.
 */
public final class ApiClient {
    /**
     * Allows up to 15 s to connect and 30 s between reads; past that a SocketTimeoutException,
     * which is an IOException, ends the request.
     */
    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 30000;
    private static final String CHARSET = "UTF-8";

    private ApiClient() {
    }

    /**
     * True when there is no active network or it is not connected, so screens can show the
     * no-connection message instead of waiting for a request to fail.
     */
    public static boolean isOffline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no network at all, and that also counts
        // as offline.
        return info == null || !info.isConnected();
    }

    /**
     * The pairs every request carries. Typed as BasicNameValuePair so callers can add them to a
     * list of either NameValuePair or BasicNameValuePair.
     */
    public static List<BasicNameValuePair> getCommonParams(Context context) {
        String version = "";
        try {
            // versionName from the manifest, for example "1.2"; it is null when the manifest sets
            // none, which the check below covers.
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            if (name != null) {
                version = name;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // our own package is always installed; an empty version is sent if it is not
        }

        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("clientType", "Android"));
        params.add(new BasicNameValuePair("clientVersion", version));
        return params;
    }

    /**
     * POSTs the pairs and returns the reply body. A status outside 2xx is an IOException, so
     * callers never parse an error page as a listing reply.
     */
    public static String sendRequest(Context context, List<? extends NameValuePair> params) throws IOException {
        // Encoded before the connection opens, so the exact byte length is known for fixed-length
        // streaming.
        byte[] body = encodeForm(params).getBytes(CHARSET);
        URL url = new URL(context.getString(R.string.service_url));
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        try {
            conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
            conn.setReadTimeout(READ_TIMEOUT_MS);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
            // Sends a Content-Length header of exactly body.length, so the body is streamed
            // without being buffered inside the connection.
            conn.setFixedLengthStreamingMode(body.length);

            OutputStream out = conn.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }

            int status = conn.getResponseCode();
            // For example, 200 or 204 pass, while 301 or 500 throw before any body is read.
            if (status < 200 || status > 299) {
                throw new IOException("Service replied with HTTP " + status);
            }
            return readBody(conn.getInputStream());
        } finally {
            // Runs both after a successful read and when an exception is thrown, so the connection
            // is always released.
            conn.disconnect();
        }
    }

    private static String encodeForm(List<? extends NameValuePair> params) throws IOException {
        StringBuilder form = new StringBuilder();
        for (NameValuePair pair : params) {
            // Puts the separator before every pair except the first; for example, pairs a=1 and
            // b=2 give "a=1&b=2".
            if (form.length() > 0) {
                form.append('&');
            }
            // a missing value is sent empty rather than as the text "null"
            String value = pair.getValue() == null ? "" : pair.getValue();
            // URLEncoder turns a space into + and turns & and = into %26 and %3D, so a value
            // cannot break the form's structure.
            form.append(URLEncoder.encode(pair.getName(), CHARSET));
            form.append('=');
            form.append(URLEncoder.encode(value, CHARSET));
        }
        return form.toString();
    }

    private static String readBody(InputStream in) throws IOException {
        try {
            // read as bytes first so a multi-byte character split across reads stays whole
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            // Decoded once, after every byte is in; an empty reply gives an empty string.
            return bytes.toString(CHARSET);
        } finally {
            in.close();
        }
    }
}
