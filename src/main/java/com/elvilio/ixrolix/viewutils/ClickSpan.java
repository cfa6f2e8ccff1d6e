/*
 * Clickable text span that opens PlayVideoActivity with its url and imageUrl as the "url" and
 * "imageUrl" extras, and draws the linked text in the yellow_text colour with no underline.
 */
package com.elvilio.ixrolix.viewutils;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.elvilio.ixrolix.Application;
import com.elvilio.ixrolix.R;
import com.elvilio.ixrolix.activity.wish.PlayVideoActivity;

public class ClickSpan extends ClickableSpan{

    private String url;
    private String txt;
    private String imageUrl;

    public ClickSpan(String txt,String url,String imageUrl){
        this.txt=txt;
        this.url=url;
        this.imageUrl=imageUrl;
    }

    @Override
    public void onClick(View widget) {
        Intent intent=new Intent(Application.getInstance().getBaseContext(), PlayVideoActivity.class);
        intent.putExtra("url",url);
        intent.putExtra("imageUrl",imageUrl);
        // Starting from the current activity instead of the application context used to build the
        // intent avoids needing FLAG_ACTIVITY_NEW_TASK.
        Application.getInstance().getCurrentActivity().startActivity(intent);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(Application.getInstance().getResources().getColor(R.color.yellow_text));
        ds.setUnderlineText(false);
    }

}
