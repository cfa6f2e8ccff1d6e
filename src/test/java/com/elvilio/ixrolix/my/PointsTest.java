/*
 * Checks the points page and the points-spending screen. The page's tiers come from the server's
 * "memberTiers" table, indexed by type 1 to 3. A tier counts as lit when its point text uses the
 * yellow_text color. The user's own tier is lit first; tapping another tier lights that one and
 * swaps the rights list to its features. The spending screen refuses blank input or more than the
 * balance the My tab loaded, and returns the accepted amount at checkout.
 */
package com.elvilio.ixrolix.my;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.my.MyIntegralActivity;
import com.elvilio.ixrolix.activity.my.UseIntegralActivity;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PointsTest extends MyAppTest {

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * True when the view's current text color equals the yellow_text resource, which marks the
     * selected tier.
     */
    static boolean lit(MyIntegralActivity page, int numId) {
        return ((TextView) page.findViewById(numId)).getCurrentTextColor() == page.getResources().getColor(R.color.yellow_text);
    }

    @Test
    public void thePointsPageShowsTheTiersAndLightsTheUsersOwnAndATapShowsAnotherTiersRights() {
        signIn(newUser());
        // Sets the balance on the server row before any screen asks for it.
        me().put("points", 1500);
        myTab().findViewById(R.id.fragment_my__points_layout).performClick();
        MyIntegralActivity page = next(MyIntegralActivity.class);
        // The balance is shown with a "积分" suffix, so 1500 appears as "1500积分".
        await("member/integral", () -> text(page, R.id.content_my_integral__num).equals("1500积分"));
        JsonNode[] tiers = new JsonNode[3];
        // Type 1 goes to index 0, 2 to index 1 (silver), 3 to index 2 (gold); a type outside 1 to
        // 3 would throw.
        for (JsonNode t : server.db.table("memberTiers")) tiers[t.path("type").asInt() - 1] = t;
        assertEquals(tiers[1].path("name").asText(), text(page, R.id.content_my_integral__silver));
        assertEquals(tiers[1].path("point").asText(), text(page, R.id.content_my_integral__silver_num));
        assertEquals(tiers[2].path("point").asText(), text(page, R.id.content_my_integral__gold_num));
        // With the seeded tier points, 1500 falls in the silver tier, so silver is lit and gold is
        // not.
        assertTrue(lit(page, R.id.content_my_integral__silver_num));
        assertFalse(lit(page, R.id.content_my_integral__gold_num));
        RecyclerView rights = page.findViewById(R.id.content_my_integral__rights);
        // The rights list holds one item per feature of the lit tier.
        assertEquals(tiers[1].path("feature").size(), rights.getAdapter().getItemCount());
        String notes = texts(page.findViewById(R.id.content_my_integral__des_details_layout)) + texts(page.findViewById(R.id.content_my_integral__rule_details_layout));
        // Each note row from the server must appear somewhere in the two detail sections together.
        for (JsonNode n : server.db.table("memberNotes")) assertTrue(notes.contains(n.path("text").asText()));

        page.findViewById(R.id.content_my_integral__gold_layout).performClick();
        assertTrue(lit(page, R.id.content_my_integral__gold_num));
        assertFalse(lit(page, R.id.content_my_integral__silver_num));
        assertEquals(tiers[2].path("feature").size(), rights.getAdapter().getItemCount());
    }

    @Test
    public void withNoPointsOrNoSessionThePageShowsZeroPointsAndTheServersMessage() {
        signIn(newUser());
        MyIntegralActivity page = Robolectric.buildActivity(MyIntegralActivity.class).setup().get();
        // The page's loading dialog closing marks both requests named in the label as finished.
        await("member/equity and member/integral", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("0积分", text(page, R.id.content_my_integral__num));
        // With zero points the ordinary tier is the one lit.
        assertTrue(lit(page, R.id.content_my_integral__ordinary_num));

        // An empty token stands for no session; the server's message comes back as a toast and the
        // balance stays at zero.
        pref("token", "");
        MyIntegralActivity signedOut = Robolectric.buildActivity(MyIntegralActivity.class).setup().get();
        awaitToast("请先登录");
        assertEquals("0积分", text(signedOut, R.id.content_my_integral__num));
    }

    @Test
    public void atCheckoutThePointsToSpendMayNotExceedTheBalanceFromTheMyTab() {
        signIn(newUser());
        me().put("points", 120);
        TextView tabPoints = myTab().findViewById(R.id.fragment_my__integral);
        // The spending screen's balance matches what the My tab loaded, so the tab must show 120
        // before the screen is built.
        await("user/index", () -> tabPoints.getText().toString().equals("120"));
        UseIntegralActivity use = Robolectric.buildActivity(UseIntegralActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UseIntegralActivity.class).putExtra("flags", "1")).setup().get();
        assertEquals("可用积分 120", text(use, R.id.content_my_integral__integral));
        EditText amount = use.findViewById(R.id.content_my_integral__num);
        // A blank entry gets the first message; 121, one over the balance of 120, gets the second.
        String[][] refused = {{" ", "请输入正确的积分"}, {"121", "输入的积分大于当前积分"}};
        for (String[] r : refused) {
            amount.setText(r[0]);
            use.findViewById(R.id.content_my_integral__confirm).performClick();
            awaitToast(r[1]);
        }
        assertFalse(use.isFinishing());
        // An amount equal to the balance is accepted, so the limit is inclusive.
        amount.setText("120");
        use.findViewById(R.id.content_my_integral__confirm).performClick();
        assertEquals(25, Shadows.shadowOf(use).getResultCode());
        // The amount is handed back as the string "120" with result code 25.
        assertEquals("120", Shadows.shadowOf(use).getResultIntent().getStringExtra("integralNum"));
    }
}
