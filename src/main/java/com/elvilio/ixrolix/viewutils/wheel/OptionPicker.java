/*
 * Wraps a WheelView in a dialog that is built anew on each show call. The wheel is created with
 * the options in the constructor, and the wheel-related setters pass straight through to it. The
 * bar, line and background settings are stored in fields and read only when show builds the
 * dialog, so they must be set before show. On confirm the dialog closes and the listener receives
 * the wheel's selected index with the matching option string.
 */
package com.elvilio.ixrolix.viewutils.wheel;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A bottom dialog with "取消"/"确定" over a WheelView of options; "确定" reports the selected index
 * and item.
 */
public class OptionPicker {
    private final Activity activity;
    private final List<String> options;
    private final WheelView wheel;
    private boolean topLineVisible = true;
    /**
     * ARGB colours: both buttons default to opaque black and the background to opaque white.
     */
    private int cancelTextColor = 0xFF000000, submitTextColor = 0xFF000000;
    /**
     * Sizes are in sp, the unit TextView.setTextSize(float) uses.
     */
    private int cancelTextSize = 16, submitTextSize = 16;
    private int backgroundColor = 0xFFFFFFFF;
    private OnOptionPickListener listener;

    public interface OnOptionPickListener {
        void onOptionPicked(int index, String item);
    }

    public OptionPicker(Activity activity, List<String> options) {
        this.activity = activity;
        this.options = options;
        // One wheel per picker; show adds this same instance to each new dialog's layout.
        wheel = new WheelView(activity);
        wheel.setItems(options);
    }

    public void setCycleDisable(boolean disable) {
        wheel.setCycleDisable(disable);
    }

    public void setLineVisible(boolean visible) {
        wheel.setLineVisible(visible);
    }

    public void setShadowVisible(boolean visible) {
        wheel.setShadowVisible(visible);
    }

    public void setTopLineVisible(boolean visible) {
        topLineVisible = visible;
    }

    public void setTextSize(int sp) {
        wheel.setTextSize(sp);
    }

    public void setTextColor(int selected, int normal) {
        wheel.setTextColor(selected, normal);
    }

    public void setLineConfig(WheelView.LineConfig config) {
        wheel.setLineConfig(config);
    }

    public void setCancelTextColor(int color) {
        cancelTextColor = color;
    }

    public void setCancelTextSize(int sp) {
        cancelTextSize = sp;
    }

    public void setSubmitTextColor(int color) {
        submitTextColor = color;
    }

    public void setSubmitTextSize(int sp) {
        submitTextSize = sp;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    /**
     * WheelView ignores indexes outside its item list.
     */
    public void setSelectedIndex(int index) {
        wheel.setSelectedIndex(index);
    }

    public void setOnOptionPickListener(OnOptionPickListener listener) {
        this.listener = listener;
    }

    public void show() {
        // A fresh dialog is built for each show, so settings changed between calls take effect on
        // the next one.
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 12 dp of padding converted to pixels; at density 3 it is 36 px.
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(activity);
        TextView cancel = button("取消", cancelTextColor, cancelTextSize, pad);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView submit = button("确定", submitTextColor, submitTextSize, pad);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before notifying; without a listener, confirm only closes the dialog.
                dialog.dismiss();
                if (listener != null) {
                    // WheelView has already wrapped or clamped the index into the list, so
                    // options.get stays in range for a non-empty list.
                    int index = wheel.getSelectedIndex();
                    listener.onOptionPicked(index, options.get(index));
                }
            }
        });
        bar.addView(cancel);
        // A zero-width view with weight 1 fills the space between the buttons, pushing 确定 to the
        // right edge.
        bar.addView(new View(activity), new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(submit);
        root.addView(bar);
        if (topLineVisible) {
            View line = new View(activity);
            line.setBackgroundColor(0xFFDDDDDD);
            // One-pixel divider between the bar and the wheel, added only while setTopLineVisible
            // leaves it on.
            root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        root.addView(wheel);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(backgroundColor));
        // Anchors the dialog to the bottom edge, spanning the full width and only as tall as its
        // content.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    private TextView button(String text, int color, int sp, int pad) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(sp);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }
}
