/*
 * Plain stand-in for the ad, analytics and sign-in SDK that the shell calls (not served by any
 * registry, and its services can't be had here): it lets the app run. The player counts as signed
 * in, an event is written to the Android log, a rewarded video gives its reward at once, and the
 * privacy and feedback pages are toasts naming the page.
 */
package com.perfectgames.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Toast;

public class HuaweiAds {
    private static final String TAG = "HuaweiAds";
    public static boolean useAnalytics;
    public static String TARGET_ACTIVITY;
    /** The rewarded video's switch (the SDK's server sets it on a phone); on here. */
    public static boolean rewardOpen = true;

    /** The rewarded video's reward. */
    public interface VideoCallback {
        void onReward();
    }

    private final Application application;
    private final String[] keys;
    private int splashType;
    private String companyInfo;
    private Activity activity;
    private ViewGroup layout;
    private VideoCallback videoCallback;

    public HuaweiAds(Application application, String[] keys) {
        this.application = application;
        this.keys = keys;
    }

    public void setSplashType(int type) {
        splashType = type;
    }

    public void setCompanyInfo(String info) {
        companyInfo = info;
    }

    public void init(Activity activity, ViewGroup layout) {
        this.activity = activity;
        this.layout = layout;
        Log.i(TAG, "init " + activity.getClass().getName() + " keys=" + keys.length + " splash=" + splashType
                + " target=" + TARGET_ACTIVITY + " analytics=" + useAnalytics + " company=" + companyInfo);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "activity result " + requestCode + " " + resultCode);
    }

    public void onResume() {
        Log.i(TAG, "resume");
    }

    public void onPause() {
        Log.i(TAG, "pause");
    }

    public void initAd() {
        Log.i(TAG, "ads ready, overlay " + (layout != null));
    }

    public void setVideoCallback(VideoCallback callback) {
        videoCallback = callback;
    }

    public boolean checkSign() {
        return true;
    }

    public void onEvent(String name, String value) {
        Log.i(TAG, "event " + name + " " + value);
    }

    public boolean showInterAd() {
        Log.i(TAG, "interstitial ad");
        return true;
    }

    /** The video plays at once and gives its reward. */
    public boolean showRewardAd() {
        Log.i(TAG, "reward ad");
        if (videoCallback != null) videoCallback.onReward();
        return true;
    }

    public boolean isRewardOpen() {
        return rewardOpen;
    }

    public void showGreenToast(String text) {
        Toast.makeText(application, text, Toast.LENGTH_SHORT).show();
    }

    /** 0: the user agreement, 1: the privacy policy. */
    public void showPrivacy(int type) {
        showGreenToast(type == 0 ? "用户协议" : "隐私政策");
    }

    public void showFeedback() {
        showGreenToast("意见反馈");
    }

    public void esc() {
        Log.i(TAG, "exit");
        activity.finish();
    }
}
