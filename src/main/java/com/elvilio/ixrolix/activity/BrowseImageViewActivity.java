/*
 * Keeps its own copy of the passed image list and pages through it with views built per position.
 * Glide loads each view, and a tap on it closes the screen. The counter text is refreshed on every
 * page change and after each delete. A delete removes the current entry and puts the shortened
 * list in the result at once. It then either finishes when nothing is left or rebuilds the pager.
 */
package com.elvilio.ixrolix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elvilio.ixrolix.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pager over the extra "imageUrl" (URLs or local paths), starting at "position". With
 * isShowDelete="isShow" the shown image can be removed; the remaining list returns as RESULT_OK "imagePath".
 */
public class BrowseImageViewActivity extends AbstractActivity implements View.OnClickListener {
    private ArrayList<String> images;
    private ViewPager viewPager;
    private TextView index;
    private PagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browse_image);
        // Copies the extra so deletions leave the caller's list alone. The extra is required,
        // because ArrayList's copy constructor cannot take null.
        images = new ArrayList<>((List<String>) getIntent().getSerializableExtra("imageUrl"));
        viewPager = (ViewPager) findViewById(R.id.browse_image__viewpager);
        index = (TextView) findViewById(R.id.browse_image__index);
        TextView delete = (TextView) findViewById(R.id.browse_image__delete);
        if ("isShow".equals(getIntent().getStringExtra("isShowDelete"))) {
            delete.setVisibility(View.VISIBLE);
            delete.setOnClickListener(this);
        }
        adapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes notifyDataSetChanged discard and rebuild every page. After a
                // removal this makes the shifted positions show the right image.
                return POSITION_NONE;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(BrowseImageViewActivity.this);
                Glide.with(BrowseImageViewActivity.this).load(images.get(position)).placeholder(R.mipmap.image_loading).into(image);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        };
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex();
            }
        });
        // ViewPager clamps a position past the end to the last page. showIndex is called directly
        // because starting at 0 changes no page, so no selection event fires.
        viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
        showIndex();
    }

    private void showIndex() {
        // For example, the second of five images shows "2/5".
        index.setText((viewPager.getCurrentItem() + 1) + "/" + images.size());
    }

    @Override
    public void onClick(View v) {
        images.remove(viewPager.getCurrentItem());
        // The result is set on every delete, so leaving afterwards by tap or back still returns
        // the shortened list.
        setResult(RESULT_OK, new Intent().putExtra("imagePath", images));
        if (images.isEmpty()) {
            finish();
        } else {
            adapter.notifyDataSetChanged();
            showIndex();
        }
    }
}
