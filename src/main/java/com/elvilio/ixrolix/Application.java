/*
 * Starts app-wide services and keeps a registry of live activities through its own lifecycle
 * callbacks. onCreate publishes the instance, creates the push service, records the screen size
 * and registers for activity callbacks. It then seeds three text settings and stores the version
 * name in the "ixrolix" preferences. The activity list grows on creation and shrinks on
 * destruction. currentActivity follows creation and resume events, and falls back to the most
 * recently created survivor when the current one is destroyed. The hot-word and goods-name lists
 * are holders that other code sets and reads.
 */
package com.elvilio.ixrolix;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.alibaba.sdk.android.push.CloudPushService;
import com.elvilio.ixrolix.helputils.SharePrefUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The app object: tracks the open activities (the foreground one is getCurrentActivity()), holds the push
 * service and the search word caches, and puts the app's settings into the prefs at start.
 */
public class Application extends android.app.Application implements android.app.Application.ActivityLifecycleCallbacks {
    private static Application instance;
    public CloudPushService pushService;
    private final List<Activity> activities = new ArrayList<>();
    private Activity currentActivity;
    private List<String> hotWords;
    private List<String> goodsNames;

    public static Application getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance() returns null until this assignment runs.
        instance = this;
        pushService = new CloudPushService();
        AppManager.getInstance().initWidthHeight(this);
        registerActivityLifecycleCallbacks(this);
        putIfUnset("regiest_read_me", getString(R.string.regiest_read_me));
        putIfUnset("returnPolicy", getString(R.string.returnPolicy));
        putIfUnset("credit", getString(R.string.credit));
        try {
            // Unlike the three settings above, the version name is written on every start. A
            // failed package lookup only logs, and leaves whatever value was stored before.
            SharePrefUtil.putString("ixrolix", "app_version", getPackageManager().getPackageInfo(getPackageName(), 0).versionName, this);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /** The app's settings (res/values/config.xml) go into the "ixrolix" prefs the screens read, unless already set. */
    private void putIfUnset(String key, String value) {
        // A stored empty string is treated like a missing key, so it is overwritten as well.
        if ("".equals(SharePrefUtil.getString("ixrolix", key, "", this))) {
            SharePrefUtil.putString("ixrolix", key, value, this);
        }
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void finishAllActivity() {
        // Iterates over a copy because finishing leads to onActivityDestroyed removing entries
        // from the live list, which would otherwise change the list during the loop.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    public List<String> getHotWords() {
        return hotWords;
    }

    public void setHotWords(List<String> hotWords) {
        this.hotWords = hotWords;
    }

    public List<String> getGoodsNames() {
        return goodsNames;
    }

    public void setGoodsNames(List<String> goodsNames) {
        this.goodsNames = goodsNames;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
        // Example: A is created, then B; B is destroyed while current, so current becomes A, the
        // last entry. If the list is now empty, currentActivity keeps its old value.
        if (currentActivity == activity && !activities.isEmpty()) {
            currentActivity = activities.get(activities.size() - 1);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
