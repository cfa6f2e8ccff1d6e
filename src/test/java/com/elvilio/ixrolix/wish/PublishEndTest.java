/*
 * Tests PublishEndActivity, the screen shown after a wish is published. open creates a wish for a
 * user with one saved address and publishes it by calling wish/publish directly, without going
 * through the address form. It then starts the screen with that answer and keeps the answer in
 * wish for the assertions. One test covers the shown wish, its video tile and the return to
 * MainActivity. The other covers the share sheet and a wish with no video.
 */
package com.elvilio.ixrolix.wish;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.elvilio.ixrolix.MainActivity;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.wish.PlayVideoActivity;
import com.elvilio.ixrolix.activity.wish.PublishEndActivity;
import com.elvilio.ixrolix.requestdata.CreatWishAddressRequest;
import com.ixrolix.dto.response.wish.CreateWishResponse;
import com.ixrolix.dto.response.wish.PublishWishResponse;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PublishEndTest extends WishTest {
    private PublishWishResponse wish;

    /** The result screen as PublishConsigneeInfoActivity opens it with wish/publish's answer. */
    private PublishEndActivity open(String video) {
        signedInUser(1);
        CreateWishResponse created = createWish("想要的小物", video);
        CreatWishAddressRequest request = new CreatWishAddressRequest();
        // The request carries the wish id and the first saved address id as strings.
        request.setWishId(created.getWishId() + "");
        request.setAddrId(created.getAddresses().get(0).getId() + "");
        wish = post("wish/publish", request, PublishWishResponse.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishEndActivity.class).putExtra("publishWishResponse", wish);
        return Robolectric.buildActivity(PublishEndActivity.class, intent).setup().get();
    }

    @Test
    public void theResultShowsTheWishPlaysItsVideoAndReturnsHomeOnTheCreateTab() {
        // The video is a file on the test server, so the tile must be visible and must open
        // PlayVideoActivity with the wish's video URL.
        PublishEndActivity end = open(server.url() + "files/wish.mp4");
        String shown = texts(end.findViewById(R.id.content_publish_end__parent));
        // texts gathers the shown text, which must include the user's nickname and the wish title.
        assertTrue(shown, shown.contains(pref("nickName")) && shown.contains("想要的小物"));
        assertEquals(1, ((ViewGroup) end.findViewById(R.id.content_publish_end__wish)).getChildCount());
        assertTrue(end.findViewById(R.id.content_publish_end__video).isShown());
        end.findViewById(R.id.content_publish_end__video).performClick();
        assertEquals(wish.getVideoUrl(), next(PlayVideoActivity.class).getIntent().getStringExtra("url"));

        // Leaving finishes this screen and returns to MainActivity with the Create page visible
        // and Home hidden.
        end.findViewById(R.id.base_toolbar__left_text).performClick();
        assertTrue(end.isFinishing());
        MainActivity main = next(MainActivity.class);
        assertTrue(main.findViewById(R.id.main__creat).isShown());
        assertFalse(main.findViewById(R.id.main__home).isShown());
    }

    @Test
    public void sharingToAFriendSendsTheWishPageToWeChatAndAWishWithoutVideoHasNoVideoTile() {
        PublishEndActivity end = open((String) null);
        assertFalse(end.findViewById(R.id.content_publish_end__video).isShown());
        end.findViewById(R.id.base_toolbar__right).performClick();
        PopupWindow sheet = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Opening the sheet dims the window to half alpha, and closing it after sharing restores
        // 1.
        assertEquals(0.5f, end.getWindow().getAttributes().alpha, 0);
        // Shares recorded before this click are counted first, so only the new one is read.
        int sent = WXAPIFactory.SENT.size();
        sheet.getContentView().findViewById(R.id.popupwindows_friend).performClick();
        await("the share", () -> WXAPIFactory.SENT.size() > sent);
        SendMessageToWX.Req req = WXAPIFactory.SENT.get(sent);
        // The friend button shares to a chat session with the wish's share URL and title.
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals(wish.getShare().getUrl(), ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals(wish.getShare().getTitle(), req.message.title);
        assertFalse(sheet.isShowing());
        assertEquals(1f, end.getWindow().getAttributes().alpha, 0);
    }
}
