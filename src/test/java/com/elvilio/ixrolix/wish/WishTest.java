package com.elvilio.ixrolix.wish;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.elvilio.ixrolix.AppTest;
import com.elvilio.ixrolix.model.SkuModel;
import com.elvilio.ixrolix.requestdata.CreatWishRequest;
import com.elvilio.ixrolix.service.IRequestMainData;
import com.elvilio.ixrolix.service.OkHttpClientManager;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.ixrolix.dto.response.wish.CreateWishResponse;
import com.squareup.okhttp.Request;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.fail;

/** Helpers of the wish tests: the goods a picker returns, touches, and wishes made as PublishWishActivity makes them. */
abstract class WishTest extends AppTest {

    /** The product with its first spec items, as GiftDetailActivity's "add to wish" returns it. */
    static SkuModel good(long id) {
        ObjectNode p = server.db.get("products", id);
        JsonNode rows = p.path("sku");
        long[] sku = new long[rows.size()];
        for (int i = 0; i < sku.length; i++) sku[i] = rows.get(i).path("items").get(0).path("id").asLong();
        return new SkuModel(id, sku, p.path("imageUrl").asText());
    }

    /** The activity the given one started for a result (taken off the app's queue too, so next(...) sees only later starts). */
    static ShadowActivity.IntentForResult started(Activity activity) {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Shadows.shadowOf(activity).getNextStartedActivityForResult();
    }

    /** Hands the finished child's result back to the activity that started it. */
    static void answer(Activity parent, ShadowActivity.IntentForResult request, Activity child) {
        Shadows.shadowOf(parent).receiveResult(request.intent, Shadows.shadowOf(child).getResultCode(), Shadows.shadowOf(child).getResultIntent());
    }

    static void touch(View view, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /** A new user signed in, with the given saved addresses (copies of user 1's, the first the default). */
    static long signedInUser(int addresses) {
        String phone = newUser();
        signIn(phone);
        long id = Long.parseLong(pref("userId"));
        for (int i = 0; i < addresses; i++) {
            ObjectNode a = server.db.table("addresses").get(i).deepCopy();
            server.db.insert("addresses", a.put("userId", id).put("isDefault", i == 0 ? 1 : 0));
        }
        return id;
    }

    /** wish/create for the signed-in user with layout 2 (server template 3), two goods and an optional video, as PublishWishActivity posts it. */
    static CreateWishResponse createWish(String title, String video) {
        CreatWishRequest request = new CreatWishRequest();
        request.setTemplate("3");
        request.setTitle(title);
        request.setVideo(video);
        List<CreatWishRequest.Goods> goods = new ArrayList<>();
        for (long id : new long[]{1, 3}) {
            CreatWishRequest.Goods g = request.new Goods();
            g.setId(id);
            g.setSku(good(id).getSku());
            goods.add(g);
        }
        request.setGoods(goods);
        return post("wish/create", request, CreateWishResponse.class);
    }

    static <T> T post(String path, IRequestMainData request, Class<T> type) {
        final List<T> out = new ArrayList<>();
        OkHttpClientManager.postAsyn(path, new OkHttpClientManager.ResultCallback<T>() {
            @Override
            public void onError(Request r, com.elvilio.ixrolix.service.Error info) {
                fail(info.getInfo());
            }

            @Override
            public void onResponse(T response) {
                out.add(response);
            }

            @Override
            public void onOtherError(Request r, Exception e) {
                fail(e.toString());
            }
        }, request, type);
        await(path, () -> !out.isEmpty());
        return out.get(0);
    }
}
