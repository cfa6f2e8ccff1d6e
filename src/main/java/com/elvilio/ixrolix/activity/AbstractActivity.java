/*
 * Gives subclasses connectivity checks, toast helpers, an input-method manager and shared
 * load-more counters. imm is fetched in onCreate, so subclasses must call super.onCreate before
 * using it, since it is null until then.
 */
package com.elvilio.ixrolix.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.Toast;

/** Base of the app's screens: network check, toasts, the soft keyboard and load-more settings. */
public abstract class AbstractActivity extends AppCompatActivity {
    /**
     * noWifiLayout and notLoadingView are for subclasses to assign; WebviewActivity sets
     * noWifiLayout.
     */
    protected LinearLayout noWifiLayout;
    protected View notLoadingView;
    protected InputMethodManager imm;
    protected int delayMillis = 1000;
    protected int mCurrentCounter = 0;
    protected int TOTAL_COUNTER = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public boolean inspectNet() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A null result means there is no active network. A network that exists but is not
        // connected also counts as unavailable.
        return info != null && info.isConnected();
    }

    public void showTopToast() {
        Toast toast = Toast.makeText(this, "网络不可用，请检查网络设置", Toast.LENGTH_SHORT);
        // Shown near the top, horizontally centred and offset 200 px down.
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 200);
        toast.show();
    }

    public void showShortToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }
}
