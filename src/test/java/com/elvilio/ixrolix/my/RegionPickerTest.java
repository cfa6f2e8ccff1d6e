/*
 * Drives the region screens under Robolectric against the in-process test server. The pick helper
 * waits for the province list to load, then taps a province, a city and a district, each tap
 * opening the next screen. It then hands each screen's result to the screen that opened it, so the
 * caller receives the joined name. The town test starts TownActivity directly in each of its two
 * intent modes and checks the name and id it returns.
 */
package com.elvilio.ixrolix.my;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.my.AreaActivity;
import com.elvilio.ixrolix.activity.my.CityActivity;
import com.elvilio.ixrolix.activity.my.MyInfoActivity;
import com.elvilio.ixrolix.activity.my.ProvinceActivity;
import com.elvilio.ixrolix.activity.my.TownActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;

public class RegionPickerTest extends MyAppTest {

    /** Number of regions the server holds under the parent id. */
    static int children(long pId) {
        // Counts the server's "regions" rows whose pId equals the given id; the province list is
        // checked against children(0).
        return server.db.where("regions", r -> r.path("pId").asLong() == pId).size();
    }

    /** Walks province, city and district from the caller's open ProvinceActivity, then hands the result back up. */
    static void pick(android.app.Activity caller, String province, String city, String district) {
        ProvinceActivity provinces = next(ProvinceActivity.class);
        RecyclerView list = provinces.findViewById(R.id.content_my_province_listview);
        // Waits until the adapter exists and holds every top-level region, so the tap below never
        // lands on a list that is still filling.
        await("base/area", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == children(0));
        tap(list, province, R.id.item_city__layout);
        CityActivity cities = next(CityActivity.class);
        tap(cities.findViewById(R.id.content_my_city_listview), city, R.id.item_city__layout);
        AreaActivity areas = next(AreaActivity.class);
        tap(areas.findViewById(R.id.content_my_area_listview), district, R.id.item_city__layout);
        // Results travel from the deepest screen upward. The city screen gets the district answer
        // before it answers the province screen, which in turn answers the caller.
        answer(cities, areas);
        answer(provinces, cities);
        answer(caller, provinces);
    }

    @Test
    public void pickingProvinceCityAndDistrictGivesTheProfileTheJoinedNameAndTheDistrictId() {
        signIn(newUser());
        MyInfoActivity info = MyInfoTest.openProfile(myTab());
        info.findViewById(R.id.content_my_info__address_layout).performClick();
        pick(info, "江苏省", "南京市", "鼓楼区");
        assertEquals("江苏省南京市鼓楼区", ((TextView) info.findViewById(R.id.content_my_info__address)).getText().toString());
        // The server save lags the screen update, so it is awaited; 320106 is the district id the
        // test expects for this pick.
        await("the area saved", () -> me().path("areaId").asLong() == 320106);
        assertEquals("江苏省南京市鼓楼区", me().path("area").asText());
    }

    @Test
    public void theTownPickerListsTheDistrictsTownsAndReturnsTheTownAloneOrAfterTheGivenName() {
        // First mode: the id under "areaId" plus "address" set to 1 lists that district's towns
        // and returns the town name on its own.
        Intent byArea = new Intent(RuntimeEnvironment.getApplication(), TownActivity.class).putExtra("areaId", "320106").putExtra("address", 1);
        TownActivity towns = Robolectric.buildActivity(TownActivity.class, byArea).setup().get();
        RecyclerView list = towns.findViewById(R.id.content_my_town_listview);
        await("base/area", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == children(320106));
        tap(list, "湖南路街道", R.id.item_city__layout);
        // Choosing a town finishes the picker with result code 25, and the town's own id goes back
        // as a string under "areaId".
        assertEquals(25, Shadows.shadowOf(towns).getResultCode());
        assertEquals("湖南路街道", Shadows.shadowOf(towns).getResultIntent().getStringExtra("cityName"));
        assertEquals("320106002", Shadows.shadowOf(towns).getResultIntent().getStringExtra("areaId"));

        // Second mode: the parent id goes under "pId" and a name under "cityName"; the returned
        // name is that name followed by the town.
        Intent chained = new Intent(RuntimeEnvironment.getApplication(), TownActivity.class).putExtra("pId", "320106").putExtra("cityName", "江苏省南京市鼓楼区");
        towns = Robolectric.buildActivity(TownActivity.class, chained).setup().get();
        tap(towns.findViewById(R.id.content_my_town_listview), "宁海路街道", R.id.item_city__layout);
        assertEquals("江苏省南京市鼓楼区宁海路街道", Shadows.shadowOf(towns).getResultIntent().getStringExtra("cityName"));
        assertEquals("320106001", Shadows.shadowOf(towns).getResultIntent().getStringExtra("areaId"));
    }
}
