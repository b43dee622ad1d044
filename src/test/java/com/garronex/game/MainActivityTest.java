/*
 * Robolectric tests that start the whole app through Phone and check what it shows and logs. The
 * checks go through the rendered screen text, the HuaweiAds log tag, toasts and the activity's
 * fields. Some tests replace MyApplication's SDK with an anonymous HuaweiAds before Phone.start,
 * so the activity picks up the changed behaviour. The static pass and fail counters are reset
 * after every test, and gamePauseSendsEventsAndInterstitials also resets them itself after
 * start-up. This lets each counting check begin from zero.
 */
package com.garronex.game;

import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.perfectgames.sdk.HuaweiAds;
import com.velrotra.squareword.stages.StageHead;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import phone.Phone;
import var3d.net.center.VGame;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The title logo; finding it on screen is the test's sign that the title stage is showing.
     */
    static final String T = "images/logo2.png";

    @After
    public void resetCounts() {
        // The counters are static, so without this reset one test's passes and fails would carry
        // over into the next test.
        MainActivity.pass_count = MainActivity.fail_count = 0;
    }

    static MainActivity act() {
        return (MainActivity) Gdx.app;
    }

    static boolean onTitle() {
        return ((VGame) Gdx.app.getApplicationListener()).getStage() instanceof StageHead;
    }

    /**
     * Every string must appear in the current screen dump; on failure the message contains the
     * whole dump. Only the first string is printed after the checks.
     */
    static void has(Phone p, String... w) {
        String s = p.screen();
        for (String x : w) assertTrue(x + " missing in\n" + s, s.contains(x));
        p.print(w[0]);
    }

    /**
     * Collects only the messages logged under the HuaweiAds tag and then clears the log, so each
     * call returns just what was logged since the call before.
     */
    static String logs() {
        StringBuilder b = new StringBuilder();
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("HuaweiAds")) b.append(l.msg).append('\n');
        ShadowLog.clear();
        return b.toString();
    }

    /** Start: the app launches with the SDK built and handed the overlay, and the title screen shows. */
    @Test
    public void startShowsTitleScreen() {
        Phone p = Phone.start();
        assertTrue(onTitle());
        has(p, "Image 150,176 420x160 " + T, "Button 210,550 300x90 images/btn_mode0.png",
                "Button 210,740 300x90 images/btn_mode1.png", "Image 50,70 130x50 images/btn_user.png",
                "Image 200,70 130x50 images/btn_private.png", "Image 350,70 130x50 images/btn_feed.png",
                "log HuaweiAds: init com.garronex.game.MainActivity keys=4 splash=3 target=com.garronex.game.MainActivity"
                        + " analytics=false company=著作权人：示例数码工作室\\n软著认证号：0000SA0000000",
                "log HuaweiAds: ads ready, overlay true");
        // Neither more-games nor delete is shown on the default manufacturer.
        assertFalse(p.shows("btn_more") || p.shows("btn_del"));
        MainActivity a = act();
        // The activity must use the same SDK object that the application built.
        assertSame(MyApplication.application.mSdk, a.sdk);
        // The ad overlay must sit above the libGDX view: the GL view is the first child of the
        // shared parent and the overlay is the second, and the overlay fills the parent.
        ViewGroup root = (ViewGroup) a.layout.getParent();
        assertSame(((AndroidGraphics) Gdx.graphics).getView(), root.getChildAt(0));
        assertSame(a.layout, root.getChildAt(1));
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, a.layout.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, a.layout.getLayoutParams().height);
    }

    /** Each mode's first screen opens from the title with its images, and its home button leads back. */
    @Test
    public void eachModeOpensFromTitle() {
        Phone p = Phone.start();
        p.tapOn("images/btn_mode0.png");
        has(p, "images/word_bg.png", "\"第1关\"", "Image 180,326 360x372 \"好\"", "Canvas", "images/homebtn.png");
        p.tapOn("images/homebtn.png");
        has(p, T, "log HuaweiAds: event pause 1");
        p.tapOn("images/btn_mode1.png");
        has(p, "images/word_bg.png", "\"接龙第1关\"", "images/cbg.png", "images/arrow.png", "images/replay.png");
        p.tapOn("images/homebtn.png");
        has(p, T);
        p.tapOn("images/btn_mode3.png");
        has(p, "\"第1关\"", "\"up\"", "\"down\"", "new_levels/small/", "images/hint.png", "images/life_full.png",
                "images/progress0.png");
        p.tapOn("images/homebtn.png");
        has(p, T, "log HuaweiAds: event pause 1");
        assertTrue(onTitle());
    }

    /** Title buttons: user agreement, privacy policy, feedback and (Huawei only) delete reach the SDK; no more-games. */
    @Test
    public void titleButtonsOpenSdkPages() {
        // Set before start so that VAndroidLauncher.isHuawei, which ignores case, returns true and
        // the delete button is built.
        ShadowBuild.setManufacturer("HUAWEI");
        Phone p = Phone.start();
        // Pairs of button-name suffix and expected toast; the loop steps by 2 and reads the toast
        // at i + 1.
        String[] b = {"user", "用户协议", "private", "隐私政策", "feed", "意见反馈", "del", "账号注销成功！"};
        for (int i = 0; i < b.length; i += 2) {
            p.tapOn("images/btn_" + b[i] + ".png");
            assertEquals(b[i + 1], p.lastToast());
        }
        assertFalse(p.shows("btn_more"));
        assertTrue(onTitle());
    }

    /** The mode buttons do nothing while the player is not signed in. */
    @Test
    public void modesNeedSignIn() {
        // Installed before Phone.start so that the activity uses this SDK, whose sign-in check
        // always fails.
        MyApplication.application.mSdk = new HuaweiAds(MyApplication.application, new String[4]) {
            @Override
            public boolean checkSign() {
                return false;
            }
        };
        Phone p = Phone.start();
        for (int m : new int[] {0, 1, 3}) {
            // Frames are run after each tap so that any stage change has time to happen before
            // onTitle is checked.
            p.tapOn("images/btn_mode" + m + ".png").wait(5);
            assertTrue(onTitle());
            has(p, T);
        }
    }

    /** gamePause: each code's event and data; 2, 4, 6 always try an interstitial; 3 and 5 count to COUNT_3. */
    @Test
    public void gamePauseSendsEventsAndInterstitials() {
        // A one-element array so the anonymous SDK can read a flag that the loop changes.
        boolean[] ok = {false};
        MyApplication.application.mSdk = new HuaweiAds(MyApplication.application, new String[4]) {
            @Override
            public boolean showInterAd() {
                // An interstitial succeeds only when the real SDK call succeeds and the test
                // allows it; the attempt is logged either way.
                return super.showInterAd() && ok[0];
            }
        };
        Phone.start();
        MainActivity a = act();
        // Start-up may already have moved the counters, so they are zeroed before counting.
        resetCounts();
        a.COUNT_3 = 2;
        // Drains the start-up log so the first gamePause check sees only its own lines.
        logs();
        String[] names = {"pause", "pass_level_jielong", "pass_level", "pass_level_diff", "fail_level",
                "fail_level_diff", "use_hint_jielong", "use_hint", "use_hint_diff"};
        for (int c = 1; c <= 9; c++) {
            a.gamePause(c, "d" + c);
            // Each code c logs its event name with data "d" + c. Codes 2, 4 and 6 also log an
            // interstitial attempt, and the others log nothing more.
            assertEquals("event " + names[c - 1] + " d" + c + "\n" + (c == 2 || c == 4 || c == 6 ? "interstitial ad\n" : ""), logs());
        }
        resetCounts();
        // Counters are reset only once before both codes, so code 5 is expected to show the same
        // pattern as code 3 starting from its own count.
        for (int c : new int[] {3, 5}) {
            StringBuilder tries = new StringBuilder();
            for (int i = 0; i < 6; i++) {
                ok[0] = i == 3;
                a.gamePause(c, "x");
                tries.append(logs().contains("interstitial ad") ? 'A' : '-');
            }
            // With COUNT_3 = 2: the first two calls try nothing. The third tries and fails because
            // ok is false, and the fourth tries with ok true. The fifth and sixth try nothing.
            assertEquals("code " + c, "--AA--", tries.toString());
        }
    }

    /** Banner: hideBanner hides the overlay through the handler; showBanner sends nothing while ads are off. */
    @Test
    public void bannerGoesThroughHandler() {
        Phone p = Phone.start();
        MainActivity a = act();
        // The overlay starts hidden.
        assertEquals(View.GONE, a.layout.getVisibility());
        a.layout.setVisibility(View.VISIBLE);
        a.hideBanner();
        // hideBanner does not change visibility at once; the change only shows after the next
        // frame, which is the sign that it goes through the handler.
        assertEquals(View.VISIBLE, a.layout.getVisibility());
        p.frame();
        assertEquals(View.GONE, a.layout.getVisibility());
        p.tapOn("images/btn_mode0.png").wait(2);
        a.showBanner();
        // While ads are off, showBanner queues no SHOW_AD message, so the overlay stays hidden
        // after a frame.
        assertFalse(a.mHandler.hasMessages(MainActivity.SHOW_AD));
        p.frame();
        assertEquals(View.GONE, a.layout.getVisibility());
    }

    /** Back key: on the spot screen it is kept; on the normal, chain and title screens it leaves the game. */
    @Test
    public void backKeyLeavesExceptOnSpot() {
        Phone p = Phone.start();
        // Back on the spot screen must neither log an exit nor finish the activity.
        p.tapOn("images/btn_mode3.png").back();
        assertFalse(p.shows("exit") || p.shows("activity finished"));
        p.tapOn("images/homebtn.png");
        // null stands for the title screen itself, pressed without opening a mode first.
        for (String m : new String[] {"images/btn_mode0.png", "images/btn_mode1.png", null}) {
            if (m != null) p.tapOn(m);
            has(p.back(), "log HuaweiAds: exit", "activity finished");
            if (m != null) p.tapOn("images/homebtn.png");
        }
        assertTrue(onTitle());
    }
}
