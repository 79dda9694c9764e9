/*
 * Wraps one shared OkHttpClient for blocking HTTP calls: form and multipart POSTs, a POST with
 * signed headers, a byte GET and a file download. Every request URL first passes through url(),
 * which can send all traffic to the host in the kewo.server system property while keeping path and
 * query. The POST helpers share post(), which turns any failure or non-2xx reply into an empty
 * string. The GET helpers let IOException escape instead. Each call blocks its thread until the
 * reply has been read.
 */
package com.elneren.we.kewoword.http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkhttpUtils {

    /**
     * One client serves every call, so connections and its thread pools are shared across all
     * requests.
     */
    private static final OkHttpClient client = new OkHttpClient();

    // With the system property kewo.server set, every request goes there, keeping path and query.
    private static String url(String url) {
        String server = System.getProperty("kewo.server");
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (server == null || server.isEmpty() || httpUrl == null) {
            return url;
        }
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        // Example: with the property set to S/ and a url whose path and query are
        // /Api/User/count?x=1, the slash is trimmed and the result is S/Api/User/count?x=1. The
        // scheme, host, port and any fragment of url are dropped. An unparseable url is returned
        // unchanged even when the property is set.
        return server + httpUrl.encodedPath() + (httpUrl.encodedQuery() == null ? "" : "?" + httpUrl.encodedQuery());
    }

    private static String post(Request.Builder builder, String url, RequestBody body) {
        try (Response response = client.newCall(builder.url(url(url)).post(body).build()).execute()) {
            // Callers cannot tell a failed call from an empty body, since both yield "". The
            // response is closed by try-with-resources either way.
            return response.isSuccessful() ? response.body().string() : "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static FormBody.Builder form(Map<String, String> params) {
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Null values are sent as empty fields instead of failing the builder.
            builder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        return builder;
    }

    /** Synchronous form POST; the body, or "" on failure. */
    public static String asyncPostString(String url, Map<String, String> params) {
        return post(new Request.Builder(), url, form(params).build());
    }

    /** Multipart POST of params plus one file under fileKey; the body, or "" on failure. */
    public static String asyncPostFile(String url, Map<String, String> params, String fileKey, File file) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.addFormDataPart(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        // The file is streamed from disk when the call executes, so an unreadable file surfaces as
        // an exception inside post and gives "".
        builder.addFormDataPart(fileKey, file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
        return post(new Request.Builder(), url, builder.build());
    }

    public static String doPostGetToken(String url, String userId, String name, String portraitUri, String appKey,
                                        String nonce, String timestamp, String signature) {
        // Unlike form(), this code does not replace null arguments with empty strings.
        RequestBody body = new FormBody.Builder().add("userId", userId).add("name", name)
                .add("portraitUri", portraitUri).build();
        return post(new Request.Builder().header("App-Key", appKey).header("Nonce", nonce)
                .header("Timestamp", timestamp).header("Signature", signature), url, body);
    }

    /** GET the bytes; null on a non-2xx reply. */
    public static byte[] asyncGetImg(String url) throws IOException {
        try (Response response = client.newCall(new Request.Builder().url(url(url)).build()).execute()) {
            return response.isSuccessful() ? response.body().bytes() : null;
        }
    }

    /** GET url into localPath (parent folders created) and return localPath. */
    public static String DownLoadUrlFile(String url, String localPath) throws IOException {
        try (Response response = client.newCall(new Request.Builder().url(url(url)).build()).execute()) {
            if (!response.isSuccessful()) {
                // The message reports the caller's url, not the one rewritten by url().
                throw new IOException("HTTP " + response.code() + " " + url);
            }
            File file = new File(localPath);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
            }
            return localPath;
        }
    }
}
