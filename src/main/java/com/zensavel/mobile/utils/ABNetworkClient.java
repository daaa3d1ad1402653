/*
 * Sends one POST per call: the body serialized by Gson, the stored access token as a bearer header
 * when there is one, and the reply parsed into the requested class. Statuses of 400 and above
 * become an IOException, so callers have one failure path. The finally block disconnects the
 * connection whether the call returns or throws.
 */
package com.zensavel.mobile.utils;

import com.app.abhibus.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The app's client for the booking backend: JSON over HTTP at the base URL that the api_base_url setting names. */
public class ABNetworkClient {
    private static final Gson GSON = new Gson();

    /** Posts the body as JSON and reads the answer; an error answer throws with the server's message. */
    public static <T> T post(String path, Object body, Class<T> type) throws IOException {
        AnalyticsTracker session = AnalyticsTracker.getInstance();
        // The path is appended to the configured base URL as is, with no separator added;
        // AnalyticsTracker.init must have run, or getInstance gives null here.
        URL url = new URL(session.getContext().getString(R.string.api_base_url) + path);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            connection.setRequestProperty("Content-Type", "application/json");
            if (session.getAccessToken() != null) {
                connection.setRequestProperty("Authorization", "Bearer " + session.getAccessToken());
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            // Error replies come through the error stream, which can be null; read turns that into
            // an empty string.
            String text = read(status < 400 ? connection.getInputStream() : connection.getErrorStream());
            if (status >= 400) {
                // Only a body starting with "{" is parsed. A JSON object with a message field
                // gives that text, and anything else becomes for example "HTTP 503".
                JsonObject error = text.startsWith("{") ? GSON.fromJson(text, JsonObject.class) : null;
                throw new IOException(error != null && error.has("message") ? error.get("message").getAsString() : "HTTP " + status);
            }
            return GSON.fromJson(text, type);
        } finally {
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) return "";
        try (InputStream stream = in) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            for (int n; (n = stream.read(chunk)) > 0; ) buffer.write(chunk, 0, n);
            return buffer.toString("UTF-8");
        }
    }
}
