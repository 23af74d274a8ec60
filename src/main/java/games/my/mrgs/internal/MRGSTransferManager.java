/*
 * addToSendingBuffer captures the service and a non-null userInfo on the caller's thread and
 * queues send. send looks up the delegates for the GET action and posts the form-encoded POST map
 * to the server URL, with the GET map as the query string. On a 200 answer it reports the server
 * date, reads the body and calls uploadFinished on each delegate. Any exception or other status
 * calls uploadFailed instead.
 */
package games.my.mrgs.internal;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends the service's requests to its server, one at a time on a background thread, and hands
 * each answer to the delegates registered under the request's GET "action".
 */
public final class MRGSTransferManager {
    /**
     * 15 seconds, used for both connecting and reading.
     */
    private static final int TIMEOUT_MS = 15000;
    /**
     * One worker thread, so requests are sent in the order they were queued and never overlap.
     */
    private static final ExecutorService SENDER = Executors.newSingleThreadExecutor();

    public interface MRGSTransferManagerDelegate {
        void uploadFinished(String responseData, MRGSMap userInfo);

        void uploadFailed(MRGSMap request, String errorText, MRGSMap userInfo);
    }

    private MRGSTransferManager() {
    }

    public static void addToSendingBuffer(MRGSMap params) {
        addToSendingBuffer(params, null);
    }

    /**
     * params is {"GET": {...}, "POST": {...}}; userInfo comes back to the delegates as given.
     */
    public static void addToSendingBuffer(final MRGSMap params, final MRGSMap userInfo) {
        final MRGServiceImpl service = MRGServiceImpl.getInstanceImpl();
        // Delegates always get a map, because an empty one replaces a null userInfo.
        final MRGSMap info = userInfo != null ? userInfo : new MRGSMap();
        SENDER.execute(() -> send(service, params, info));
    }

    private static void send(MRGServiceImpl service, MRGSMap params, MRGSMap userInfo) {
        final Object action = params.getFromPath("GET", "action");
        final List<MRGSTransferManagerDelegate> delegates = service != null ? service.delegatesFor(action) : Collections.emptyList();
        final String response;
        try {
            // With no service the URL text starts with "null?", so new URL throws for the missing
            // protocol. The error is then only logged, since there are no delegates.
            final String server = service != null ? service.params.getServerUrl() : null;
            final URL url = new URL(server + "?" + formEncode((MRGSMap) params.get("GET")));
            final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(formEncode((MRGSMap) params.get("POST")).getBytes(StandardCharsets.UTF_8));
            }
            final int code = connection.getResponseCode();
            // Any status other than 200 fails; for example, 500 gives uploadFailed with
            // "java.io.IOException: HTTP 500".
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            // getDate is 0 when the answer has no Date header.
            if (connection.getDate() > 0) {
                service.onServerDate(connection.getDate());
            }
            try (InputStream in = connection.getInputStream()) {
                response = readAll(in);
            }
        } catch (Exception e) {
            MRGSLog.error("MRGSTransferManager " + action + " failed: " + e);
            for (MRGSTransferManagerDelegate delegate : delegates) {
                // Delegates get the whole request wrapped under "params", along with the
                // exception's text.
                delegate.uploadFailed(new MRGSMap("params", params), String.valueOf(e), userInfo);
            }
            return;
        }
        MRGSLog.vp("MRGSTransferManager " + action + " answer: " + response);
        for (MRGSTransferManagerDelegate delegate : delegates) {
            delegate.uploadFinished(response, userInfo);
        }
    }

    /**
     * A null map gives "". Keys and values pass through String.valueOf and URLEncoder, so {a: "x
     * y"} becomes "a=x+y" and a null value becomes "null".
     */
    private static String formEncode(MRGSMap map) throws IOException {
        final StringBuilder builder = new StringBuilder();
        if (map != null) {
            for (Map.Entry<Object, Object> entry : map.entrySet()) {
                if (builder.length() > 0) {
                    builder.append('&');
                }
                builder.append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8"))
                        .append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        }
        return builder.toString();
    }

    private static String readAll(InputStream in) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        // Decoding once, after all chunks are read, keeps UTF-8 characters that are split across
        // 4096-byte reads intact.
        return out.toString(StandardCharsets.UTF_8.name());
    }
}
