/*
 * Renders follow-list rows from string maps read by the keys "nickName" and "followFlag". Each
 * bind shows the nickname and sets the follow button to one of three looks. The button layout is
 * the only child wired to OnItemChildClickListener.
 */
package com.elvilio.ixrolix.adapter;

import com.elvilio.ixrolix.R;

import java.util.List;
import java.util.Map;

public class MyFollowAdapter extends BaseAdapter<Map<String, String>> {

    public MyFollowAdapter(List<Map<String, String>> data) {
        super(R.layout.item_my_follow, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, String> map, int position) {
        helper.setText(R.id.item_my_follow__nick_name, map.get("nickName"))
                .setOnClickListener(R.id.item_my_follow__follow_layout, new OnItemChildClickListener());
        // The orange "加关注" look is applied first as the default. Flag "1" or "2" then replaces it
        // with the gray look and its own text and icon. Any other flag value keeps the orange
        // look.
        helper.setBackgroundRes(R.id.item_my_follow__follow_layout, R.drawable.bg_border_radius_orange)
                .setTextColor(R.id.item_my_follow__isfollow, R.color.white)
                .setText(R.id.item_my_follow__isfollow, "加关注")
                .setBackgroundRes(R.id.item_my_follow__follow_image, R.mipmap.my_follow_add);
        // equals is called on the value itself, so the map must hold a non-null "followFlag". A
        // missing key throws NullPointerException.
        if (map.get("followFlag").equals("1")) { // 已关注
            helper.setBackgroundRes(R.id.item_my_follow__follow_layout, R.drawable.bg_border_radius_gray)
                    .setTextColor(R.id.item_my_follow__isfollow, R.color.gray_light)
                    .setText(R.id.item_my_follow__isfollow, "已关注")
                    .setBackgroundRes(R.id.item_my_follow__follow_image, R.mipmap.my_follow_one);
        } else if (map.get("followFlag").equals("2")) { // 相互关注
            helper.setBackgroundRes(R.id.item_my_follow__follow_layout, R.drawable.bg_border_radius_gray)
                    .setTextColor(R.id.item_my_follow__isfollow, R.color.gray_light)
                    .setText(R.id.item_my_follow__isfollow, "相互关注")
                    .setBackgroundRes(R.id.item_my_follow__follow_image, R.mipmap.my_follow_two);
        }
    }
}
