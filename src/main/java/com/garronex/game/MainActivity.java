/*
 * Hosts the libGDX game inside an Android activity and routes the game's callbacks to a shared ad
 * SDK object taken from MyApplication. onCreate stacks the game view under an overlay layout that
 * the SDK draws into. gamePause reports level events and requests interstitials. playVideoAd
 * stores the game's VideoAction so that the reward callback registered in initAd can grant a hint
 * later. Banner visibility changes go through MyHandler, which shows or hides the overlay on the
 * main thread.
 */
package com.garronex.game;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.perfectgames.sdk.HuaweiAds;
import com.velrotra.squareword.Game;
import com.velrotra.squareword.Settings;
import com.velrotra.squareword.VideoAction;

import java.lang.ref.WeakReference;

public class MainActivity extends VAndroidLauncher {
    static final int RATE = 0;
    static final int SHOW_AD = 1;
    static final int HIDE_AD = 2;
    static final int SHOW_INTER = 3;

    /**
     * Shared with MyApplication; onCreate must run before any other method here uses it.
     */
    HuaweiAds sdk;
    RelativeLayout layout;
    /**
     * When true, interstitials report success and rewards are granted without calling the SDK.
     */
    boolean isTest = false;
    VideoAction videoAction;

    public final int COUNT_2 = 0;
    public int COUNT_3 = 0;
    /**
     * Static, so these counters survive activity re-creation and are shared by every instance.
     */
    static int pass_count = 0;
    static int fail_count = 0;
    static int pause_count = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout relativeLayout = new RelativeLayout(this);
        setContentView(relativeLayout);
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        config.useImmersiveMode = true;
        config.hideStatusBar = true;
        // The game view is added first, so the overlay added next sits above it and covers the
        // full screen.
        relativeLayout.addView(initializeForView(new Game(this), config));
        layout = new RelativeLayout(this);
        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        relativeLayout.addView(layout, rp);
        sdk = MyApplication.application.mSdk;
        // The SDK receives the overlay as the container for its ad views.
        sdk.init(this, layout);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        sdk.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean isSignIn() {
        return sdk.checkSign();
    }

    @Override
    public void onResume() {
        super.onResume();
        sdk.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        sdk.onPause();
    }

    /**
     * Without calling super, the default behaviour of finishing the activity is skipped, so Back
     * does nothing.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public boolean isAdOpen() {
        return false;
    }

    @Override
    public boolean isChildMode() {
        return false;
    }

    @Override
    public boolean isOppo() {
        return false;
    }

    @Override
    public boolean isChinese() {
        return true;
    }

    @Override
    public void gamePause(int code, String data) {
        switch (code) {
            case Settings.GAME_PAUSE://暂停
                // Concatenating with an empty string turns a null data into the text "null" rather
                // than passing null on.
                sdk.onEvent("pause", data + "");
                break;
            case Settings.GAME_PASS_JIELONG:
                sdk.onEvent("pass_level_jielong", data + "");
                showFullAd();
                break;
            case Settings.GAME_PASS:
                sdk.onEvent("pass_level", data + "");
                // COUNT_3 is 0 and pass_count never goes below 0, so this branch is taken on every
                // pass. An interstitial is requested each time, and the counter is reset to 0 only
                // when showFullAd reports success.
                if (pass_count >= COUNT_3) {
                    boolean state = showFullAd();
                    if (state) pass_count = 0;
                } else {
                    pass_count++;
                }
                break;
            case Settings.GAME_PASS_DIFF:
                sdk.onEvent("pass_level_diff", data + "");
                showFullAd();
                break;
            case Settings.GAME_FAIL:
                sdk.onEvent("fail_level", data + "");
                // The same rule as for passes applies here, using fail_count.
                if (fail_count >= COUNT_3) {
                    boolean state = showFullAd();
                    if (state) fail_count = 0;
                } else {
                    fail_count++;
                }
                break;
            case Settings.GAME_FAIL_DIFF:
                sdk.onEvent("fail_level_diff", data + "");
                showFullAd();
                break;
            case Settings.GAME_HINT_JIELONG:
                sdk.onEvent("use_hint_jielong", data + "");
                break;
            case Settings.GAME_HINT:
                sdk.onEvent("use_hint", data + "");
                break;
            case Settings.GAME_HINT_DIFF:
                sdk.onEvent("use_hint_diff", data + "");
                break;
        }
    }

    /**
     * Returns whether an interstitial was shown. The callers use this to decide whether to reset
     * their counters.
     */
    private boolean showFullAd() {
        if (isTest) return true;
        else return sdk.showInterAd();
    }

    @Override
    public boolean splashFinished() {
        return true;
    }

    @Override
    public void initAd() {
        sdk.initAd();
        // The reward callback may arrive on an SDK thread. The hint is posted to the libGDX render
        // thread and the toast to the UI thread, and nothing happens if playVideoAd has not yet
        // stored an action.
        sdk.setVideoCallback(() -> {
            if (videoAction != null) {
                Gdx.app.postRunnable(() -> videoAction.showHint());
                runOnUiThread(() -> {
                    sdk.showGreenToast("恭喜，您获得了1次提示！");
                });
            }
        });
    }

    @Override
    public void showBanner() {
        if (isAdOpen() && !isTest) mHandler.sendEmptyMessage(SHOW_AD);
    }

    @Override
    public void hideBanner() {
        mHandler.sendEmptyMessage(HIDE_AD);
    }

    @Override
    public boolean isCommentOpen() {
        return sdk.isRewardOpen();
    }

    @Override
    public void esc() {
        sdk.esc();
    }

    @Override
    public void showPrivacy(int type) {
        // Negative types open feedback. Type 2 only shows an account-deletion success toast, and
        // every other type opens the matching privacy page.
        if (type < 0) {
            sdk.showFeedback();
        } else {
            if (type == 2) {
                runOnUiThread(() -> sdk.showGreenToast("账号注销成功！"));
            } else sdk.showPrivacy(type);
        }
    }

    @Override
    public boolean playVideoAd(VideoAction action) {
        // The action is kept so the callback set in initAd can apply the reward after the ad
        // finishes.
        videoAction = action;
        if (isTest) {
            if (videoAction != null) {
                Gdx.app.postRunnable(() -> videoAction.showHint());
                runOnUiThread(() -> {
                    Toast.makeText(this, "恭喜，您获得了1次提示！", Toast.LENGTH_LONG).show();
                });
            }

            return true;
        } else {
            return sdk.showRewardAd();
        }
    }


    protected Handler mHandler = new MyHandler(this);

    /**
     * Messages are handled on the main thread. The weak reference lets the activity be collected
     * while messages are still queued.
     */
    static class MyHandler extends Handler {
        private WeakReference<MainActivity> activity;

        MyHandler(MainActivity a) {
            activity = new WeakReference<MainActivity>(a);
        }

        @Override
        public void handleMessage(Message msg) {
            MainActivity a = activity.get();
            switch (msg.what) {
                case RATE:
                    Intent intent = new Intent();
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.sevenstar.carspa"));
                    intent.setAction("android.intent.action.VIEW");
                    a.startActivity(intent);
                    break;
                case SHOW_AD:
                    a.layout.setVisibility(View.VISIBLE);
                    break;
                case HIDE_AD:
                    a.layout.setVisibility(View.GONE);
                    break;
                case SHOW_INTER:
                    a.sdk.showInterAd();
                    break;
            }
        }
    }


    @Override
    public void rate() {
    }

}
