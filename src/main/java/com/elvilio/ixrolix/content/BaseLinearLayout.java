/*
 * Base for LinearLayout-based pages. It offers a connectivity check through ConnectivityManager
 * and a short toast near the top of the screen for when there is no network. The two protected
 * fields are left for subclasses to set and read.
 */
package com.elvilio.ixrolix.content;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.Toast;

/** Base of the tab pages: the no-network block, the fetch-once flag and the network check. */
public class BaseLinearLayout extends LinearLayout {
    protected LinearLayout noWifiLayout;
    protected boolean isOne;

    public BaseLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean inspectNet() {
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Only a connected active network counts. A null info means there is no active network.
        return info != null && info.isConnected();
    }

    public void showTopToast() {
        Toast toast = Toast.makeText(getContext(), "网络不可用，请检查网络设置", Toast.LENGTH_SHORT);
        // Centred at the top, 200 px below the top edge.
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 200);
        toast.show();
    }
}
