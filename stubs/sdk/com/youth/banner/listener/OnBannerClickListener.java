// Stand-in for youth banner 1.x (not served by any registry): page click, position counted from 1.
package com.youth.banner.listener;

public interface OnBannerClickListener {
    void OnBannerClick(int position);
}
