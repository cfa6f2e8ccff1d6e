/*
 * Loads the image named by the "url" extra into the layout's image view with Glide, showing a
 * loading placeholder meanwhile. A tap on the image finishes the screen.
 */
package com.elvilio.ixrolix.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.elvilio.ixrolix.R;

/** One full-screen image from the extra "url"; a tap closes it. */
public class PhotoViewActivity extends AbstractActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);
        ImageView image = (ImageView) findViewById(R.id.photo_view__image);
        Glide.with(this).load(getIntent().getStringExtra("url")).placeholder(R.mipmap.image_loading).into(image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
