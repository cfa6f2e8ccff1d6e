/*
 * Exercises OkHttpClientManager.postAsyn against the test server in each overload used here: typed
 * by TypeReference, typed by class, as a raw String, and as a multipart upload with files. Each
 * call is started inside a Result subclass's instance initializer, which passes the Result itself
 * as the callback. The inherited await then waits on Result.done() before the assertions read the
 * recorded field. The other tests send a server-reported failure to onError and a connection
 * failure to onOtherError, and walk a paged listing by feeding each page's cursor into the next
 * request.
 */
package com.elvilio.ixrolix.service;

import com.elvilio.ixrolix.AppTest;
import com.elvilio.ixrolix.requestdata.PagerRequest;
import com.elvilio.ixrolix.requestdata.RequestNull;
import com.elvilio.ixrolix.requestdata.UploadRequest;
import com.fasterxml.jackson.core.type.TypeReference;
import com.ixrolix.dto.index.ThemeInfo;
import com.ixrolix.dto.response.shop.ShopIndexResponse;
import com.squareup.okhttp.Request;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class OkHttpClientManagerTest extends AppTest {

    /** Records what one call answered. */
    static class Result<T> extends OkHttpClientManager.ResultCallback<T> {
        T response;
        Error error;
        Exception other;

        boolean done() {
            // Becomes true once any callback has stored a non-null value; onResponse(null) alone
            // does not make it true.
            return response != null || error != null || other != null;
        }

        @Override
        public void onError(Request request, Error info) {
            error = info;
        }

        @Override
        public void onResponse(T response) {
            this.response = response;
        }

        @Override
        public void onOtherError(Request request, Exception e) {
            other = e;
        }
    }

    private static <T> Result<T> await(Result<T> result) {
        // Returns the same Result so a test can construct, wait and assign in one expression.
        await("the answer", result::done);
        return result;
    }

    @Test
    public void theFourCallFormsDecodeTheServersAnswers() throws Exception {
        // The double-brace initializer runs during construction, so the request is already in
        // flight before await is called, and this can be passed as the callback.
        Result<List<ThemeInfo>> themes = await(new Result<List<ThemeInfo>>() {{
            OkHttpClientManager.postAsyn("index/themeList", this, new RequestNull(), new TypeReference<List<ThemeInfo>>() {});
        }});
        assertFalse(themes.response.isEmpty());
        assertNotNull(themes.response.get(0).getName());

        Result<ShopIndexResponse> shop = await(new Result<ShopIndexResponse>() {{
            PagerRequest request = new PagerRequest();
            request.setPagable("");
            OkHttpClientManager.postAsyn("shop/index", this, request, ShopIndexResponse.class);
        }});
        assertFalse(shop.response.getGoods().get(0).getItems().isEmpty());

        Result<String> raw = await(new Result<String>() {{
            // Without a type argument the body comes back as the raw String, which must start as a
            // JSON array of objects and is printed if the assertion fails.
            OkHttpClientManager.postAsyn("index/themeList", this, new RequestNull());
        }});
        assertTrue(raw.response, raw.response.startsWith("[{"));

        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Four known bytes let the download below check that the stored file kept its length.
            out.write(new byte[]{1, 2, 3, 4});
        }
        Result<List<String>> upload = await(new Result<List<String>>() {{
            OkHttpClientManager.postAsyn("base/uploadImage", this, new UploadRequest(), Collections.singletonList(file),
                    new TypeReference<List<String>>() {});
        }});
        // The upload answers with a list of URLs; the first is fetched directly to confirm the
        // server stored all 4 bytes.
        HttpURLConnection stored = (HttpURLConnection) new URL(upload.response.get(0)).openConnection();
        assertEquals(4, stored.getInputStream().readAllBytes().length);
    }

    @Test
    public void anErrorTheServerReportsReachesOnErrorWithItsInfo() {
        Result<ResponseData> result = await(new Result<ResponseData>() {{
            OkHttpClientManager.postAsyn("no/such/path", this, new RequestNull(), ResponseData.class);
        }});
        // The server's status arrives as the string "404" in Error.getCode, and its info names the
        // missing path.
        assertEquals("404", result.error.getCode());
        assertTrue(result.error.getInfo(), result.error.getInfo().contains("no/such/path"));
    }

    @Test
    public void aTransportFailureReachesOnOtherError() {
        // Pointing baseUrl at loopback port 1 makes the request fail without an HTTP answer, and
        // that failure must reach onOtherError rather than onError.
        pref("baseUrl", "http://127.0.0.1:1/");
        Result<ResponseData> result = await(new Result<ResponseData>() {{
            OkHttpClientManager.postAsyn("shop/index", this, new RequestNull(), ResponseData.class);
        }});
        assertNotNull(result.other);
    }

    @Test
    public void aPagedListIsWalkedToItsEnd() {
        List<Long> ids = new ArrayList<>();
        // The loop starts with pagable set to "" and stops once it becomes null.
        String pagable = "";
        int pages = 0;
        do {
            // The initializer below can capture only an effectively final local, and pagable is
            // reassigned on each pass, so its value is copied here.
            final String cursor = pagable;
            Result<ShopIndexResponse> page = await(new Result<ShopIndexResponse>() {{
                PagerRequest request = new PagerRequest();
                request.setPagable(cursor);
                OkHttpClientManager.postAsyn("shop/index", this, request, ShopIndexResponse.class);
            }});
            page.response.getGoods().get(0).getItems().forEach(item -> ids.add(item.getId()));
            // A hasMore of 1 carries the page's cursor into the next pass, and any other value
            // sets null and ends the loop; pages answering 1, 1, 0 give three requests.
            pagable = page.response.getGoods().get(0).getHasMore() == 1 ? page.response.getGoods().get(0).getPagable() : null;
            pages++;
        } while (pagable != null);
        // More than one page proves the cursor was followed, and equal sizes prove that no item id
        // came back on two pages.
        assertTrue(pages > 1);
        assertEquals(ids.size(), ids.stream().distinct().count());
    }
}
