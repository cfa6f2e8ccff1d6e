/*
 * Shows three swipeable guide pages, each a TextView with the same background image and a caption
 * near the bottom. Only the last page reacts to a tap. It writes the "firstInto" marker to the
 * "ixrolix" preferences, starts RaiderPhotoViewActivity and finishes itself, so pressing back on
 * the next screen does not return here.
 */
package com.elvilio.ixrolix.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.helputils.SharePrefUtil;

/**
 * Guide pages after the intro; the last page opens the how-to page (RaiderPhotoViewActivity, which opens MainActivity)
 * and marks the first start done.
 */
public class GuideActivity extends AbstractActivity {
    /**
     * The page count comes from this array, and the exit tap is attached to whichever entry is
     * last. Adding a caption moves the exit to the new last page.
     */
    private static final String[] PAGES = {"许下心愿，让TA知道你想要什么", "挑选好礼，送给重要的人", "立即体验"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        ViewPager viewPager = (ViewPager) findViewById(R.id.guide__viewpager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return PAGES.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(GuideActivity.this);
                page.setBackgroundResource(R.mipmap.guide_one);
                page.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                // The caption sits 120 px above the bottom edge; text size 18 is in sp.
                page.setPadding(0, 0, 0, 120);
                page.setTextSize(18);
                page.setTextColor(getResources().getColor(R.color.white));
                page.setText(PAGES[position]);
                // Pages are rebuilt when swiped back into view, and the listener is attached again
                // each time the last page is created.
                if (position == PAGES.length - 1) {
                    page.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SharePrefUtil.putString("ixrolix", "firstInto", "firstInto", GuideActivity.this);
                            startActivity(RaiderPhotoViewActivity.class);
                            finish();
                        }
                    });
                }
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }
}
