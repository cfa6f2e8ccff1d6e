/*
 * Sends request objects as JSON or multipart POSTs and hands each reply to a ResultCallback on the
 * main thread. Every postAsyn overload builds a body and a target JavaType and passes them to
 * post. post adds the stored token header, enqueues the call on OkHttp, reads the reply envelope
 * and picks one of three callback methods. One client, one ObjectMapper and one main-looper
 * Handler are shared by all calls.
 */
package com.elvilio.ixrolix.service;

import android.os.Handler;
import android.os.Looper;

import com.elvilio.ixrolix.Application;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.helputils.SharePrefUtil;
import com.elvilio.ixrolix.requestdata.UploadRequest;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * 网络请求：把请求对象以JSON提交到 基础地址+路径，带上登录令牌，在主线程回调解析后的数据。
 * 基础地址是一项设置：偏好 "baseUrl"，未设置时取资源 base_url。
 */

public class OkHttpClientManager {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient client = new OkHttpClient();
    /**
     * Unknown reply fields are ignored instead of failing, and request objects without properties
     * serialize as {} instead of throwing.
     */
    private static final ObjectMapper mapper = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
    /**
     * Every callback is posted through this Handler, so ResultCallback methods run on the main
     * thread, not on OkHttp's worker thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static <T> void postAsyn(String path, ResultCallback<T> callback, IRequestMainData request, Class<T> clazz) {
        post(path, json(request), callback, mapper.getTypeFactory().constructType(clazz));
    }

    public static <T> void postAsyn(String path, ResultCallback<T> callback, IRequestMainData request, TypeReference<T> type) {
        post(path, json(request), callback, mapper.getTypeFactory().constructType(type));
    }

    /** 数据以原始JSON文本交给回调 */
    public static void postAsyn(String path, ResultCallback<String> callback, IRequestMainData request) {
        // Passes a null type, which makes post hand over the data node re-serialized as JSON text.
        post(path, json(request), callback, null);
    }

    /** 上传文件，返回保存后的文件地址 */
    public static void postAsyn(String path, ResultCallback<List<String>> callback, UploadRequest request,
                                List<File> files, TypeReference<List<String>> type) {
        MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM)
                .addFormDataPart("request", mapper.valueToTree(request).toString());
        // Each file becomes its own "file" part beside the JSON "request" part; an empty list
        // sends only the request part.
        for (File file : files) {
            builder.addFormDataPart("file", file.getName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), file));
        }
        post(path, builder.build(), callback, mapper.getTypeFactory().constructType(type));
    }

    private static RequestBody json(IRequestMainData request) {
        return RequestBody.create(JSON, mapper.valueToTree(request).toString());
    }

    private static String baseUrl() {
        Application app = Application.getInstance();
        // Read on every request, so a changed setting applies to the next call.
        return SharePrefUtil.getString("ixrolix", "baseUrl", app.getString(R.string.base_url), app);
    }

    private static <T> void post(String path, RequestBody body, final ResultCallback<T> callback, final JavaType type) {
        // Also read per call; with no stored token the header is still sent, holding the empty
        // default.
        String token = SharePrefUtil.getString("ixrolix", "token", "", Application.getInstance());
        // The base address and the path are joined as they are, with no slash added between them.
        final Request request = new Request.Builder().url(baseUrl() + path).header("token", token).post(body).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request req, IOException e) {
                otherError(callback, request, e);
            }

            @Override
            public void onResponse(Response response) {
                try {
                    JsonNode root = mapper.readTree(response.body().string());
                    // asText turns both a numeric and a string 200 into "200"; a missing
                    // statusCode gives an empty code and so counts as an error.
                    String code = root.path("statusCode").asText();
                    if (!"200".equals(code)) {
                        final Error error = new Error(code, root.path("info").asText());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError(request, error);
                            }
                        });
                        return;
                    }
                    final Object result;
                    // There are three outcomes. No type yields the raw data JSON text,
                    // ResponseData yields the whole envelope, and any other type is bound from the
                    // data node alone: data ["a","b"] with List<String> gives a two-element list.
                    if (type == null) {
                        result = root.path("data").toString();
                    } else if (type.getRawClass() == ResponseData.class) {
                        result = mapper.treeToValue(root, ResponseData.class);
                    } else {
                        result = mapper.readValue(mapper.treeAsTokens(root.path("data")), type);
                    }
                    handler.post(new Runnable() {
                        @Override
                        @SuppressWarnings("unchecked")
                        public void run() {
                            // Unchecked cast: the result's class matches T only if the caller's
                            // type argument agrees with the type passed in.
                            callback.onResponse((T) result);
                        }
                    });
                } catch (Exception e) {
                    // Unreadable bodies and data that do not fit the requested type end up here
                    // too.
                    otherError(callback, request, e);
                }
            }
        });
    }

    private static void otherError(final ResultCallback<?> callback, final Request request, final Exception e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onOtherError(request, e);
            }
        });
    }

    /**
     * Each request reports through exactly one of these: onError for a non-200 statusCode,
     * onResponse for parsed data, and onOtherError for transport or parsing failures.
     */
    public static abstract class ResultCallback<T> {
        public abstract void onError(Request request, Error info);

        public abstract void onResponse(T response);

        public abstract void onOtherError(Request request, Exception e);
    }
}
