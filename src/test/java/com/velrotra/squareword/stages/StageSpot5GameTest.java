/*
 * Exercises the spot-the-difference stage end to end by launching the app on the simulated phone,
 * touching the screen and then checking the text that Phone.screen() prints, along with the
 * stage's own fields. Each actor line holds a kind, then x,y, then WxH, then an image path or
 * quoted text, so the helpers read the position at index 1 and the size at index 2 of a space
 * split. Most tests enter through the mode3 button and then read the current stage back with s().
 * Tests that change static state (the reward switch, manufacturer, Gdx.files, LevelData,
 * max_diff_level) restore it in finally blocks.
 */
package com.velrotra.squareword.stages;

import static com.velrotra.squareword.stages.StageGameTest.game;
import static org.junit.Assert.*;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Rectangle;
import com.perfectgames.sdk.HuaweiAds;
import com.velrotra.squareword.Settings;
import com.velrotra.squareword.jsons.LevelData;
import java.lang.reflect.Proxy;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class StageSpot5GameTest {
    static StageSpot5Game s() {
        // The cast holds only while this stage is current; after home or menu the stage is
        // StageHead and the cast throws.
        return (StageSpot5Game) game().getStage();
    }

    static Phone spot() {
        // Each call builds a fresh app, so hearts and found spots from an earlier Phone are not
        // carried over.
        return Phone.start().tapOn("images/btn_mode3.png");
    }

    static int n(Phone p, String what) {
        String t = p.screen();
        // Counts occurrences: removing every match shortens the text by count times length, so two
        // "images/rect.png" (15 chars) remove 30, giving 2.
        return (t.length() - t.replace(what, "").length()) / what.length();
    }

    static String rect(Phone p, String what) {
        // Returns "x,y WxH" of the first line containing what, ready to be prefixed to an image
        // path and matched against the screen.
        for (String l : p.screen().split("\n")) if (l.contains(what)) return l.split(" ")[1] + " " + l.split(" ")[2];
        throw new AssertionError(what);
    }

    static void findAll(Phone p) {
        // The screen is read once before the loop, so taps that redraw it do not change which
        // patch lines are walked; each tap uses the path from "new_" onward.
        for (String l : p.screen().split("\n")) if (l.contains("small/")) p.tapOn(l.substring(l.indexOf("new_")));
        // Sixty frames at 1/60 s let the end-of-level result appear.
        p.wait(60);
    }

    /** Job 1: the Spot button shows by the reward switch off Huawei and opens the saved diff level. */
    @Test
    public void spotButtonOpensSavedLevel() {
        try {
            // With the switch off, the button must be absent under the default manufacturer.
            HuaweiAds.rewardOpen = false;
            assertFalse(Phone.start().shows("btn_mode3.png"));
            HuaweiAds.rewardOpen = true;
            ShadowBuild.setManufacturer("HUAWEI");
            Phone h = Phone.start();
            assertTrue(!h.shows("btn_mode3.png") && h.shows("btn_del.png"));
        } finally {
            HuaweiAds.rewardOpen = true;
        }
        ShadowBuild.setManufacturer("Google");
        // Saves diff_level 2 before launch, so the button opens that level, whose files carry the
        // prefix 0004.
        RuntimeEnvironment.getApplication().getSharedPreferences("squareword", 0).edit().putInt("diff_level", 2).commit();
        Phone p = Phone.start();
        assertFalse(p.shows("btn_del.png"));
        p.tapOn("images/btn_mode3.png");
        assertTrue(p.shows("\"第2关\"") && p.shows("720x485 \"up\"") && p.shows("TImage 0,652 720x485 \"down\""));
        assertEquals("new_levels/big/lev0004.jpg", s().textureUp.toString());
        assertEquals("new_levels/big/lev0004.jpg", s().textureDown.toString());
        for (String l : p.screen().split("\n")) {
            if (!l.contains("small/")) continue;
            assertTrue(l, l.contains("small/0004_"));
            // The second number of "x,y" is the top; the lower panel starts at 652 and is 485
            // high, so every patch must lie in [652, 1138).
            int y = Integer.parseInt(l.split(" ")[1].split(",")[1]);
            assertTrue(l, y >= 652 && y < 1138);
        }
        assertEquals(5, n(p, "small/0004_"));
        assertEquals(3, n(p, "life_full.png"));
        assertEquals(5, n(p, "progress0.png"));
        assertTrue(p.shows("images/hint.png") && p.shows("images/prop1.png"));
    }

    /** Job 2: a spot tapped in either panel is framed in both; a repeat is free; a miss costs a heart. */
    @Test
    public void tapsFindSpotsAndMissesCostHearts() {
        Phone p = spot();
        // Splitting on comma, space or x yields x, y, w, h.
        String[] fish = rect(p, "0003_fish.png").split("[, x]");
        // The offsets aim inside the patch, and subtracting 519.6 lifts the tap by about the gap
        // between the panel tops (133 and 652), so this find is made in the upper picture.
        p.tap(Float.parseFloat(fish[0]) + 26, Float.parseFloat(fish[1]) + 25 - 519.6f);
        // One frame per panel gives 2.
        assertEquals(2, n(p, "images/rect.png"));
        assertTrue(p.shows(rect(p, "0003_fish.png") + " images/rect.png"));
        assertEquals(2, n(p, "images/star.png"));
        assertEquals(1, n(p, "progress1.png"));
        // The already-found fish is tapped again and must add nothing, so after the boat there are
        // 4 frames and 2 progress marks.
        p.tapOn("0003_fish.png");
        p.tapOn("0003_boat.png");
        assertEquals(4, n(p, "images/rect.png"));
        assertEquals(2, n(p, "progress1.png"));
        assertFalse(p.shows("life_empty.png"));
        // This point hits no spot, so a wrong mark shows in both panels, one heart empties and
        // progress stays at 2.
        p.tap(400, 400);
        assertEquals(2, n(p, "images/wrong.png"));
        assertEquals(1, n(p, "life_empty.png"));
        assertEquals(2, n(p, "progress1.png"));
    }

    /** Job 3: three misses fail and replay; five finds win, save the level (never lower), next and menu. */
    @Test
    public void missesFailAndFindsWin() {
        Phone p = spot();
        for (int i = 0; i < 3; i++) p.tap(400, 400);
        // The third miss ends the level at once, but the fail picture only shows after the frames
        // waited below.
        assertTrue(s().isFinish);
        assertFalse(p.shows("word_fail.png"));
        p.wait(60);
        assertTrue(p.shows("word_fail.png") && p.shows("btn_menu.png") && p.shows("event fail_level_diff 1"));
        p.tapOn("btn_replay.png");
        assertTrue(p.shows("\"第1关\"") && !p.shows("word_fail.png"));
        assertEquals(3, n(p, "life_full.png"));
        findAll(p);
        assertTrue(p.shows("word_success.png") && p.shows("event pass_level_diff 3"));
        assertEquals(2, Settings.getCurrentDiffLevel(game()));
        p.tapOn("btn_next_diff.png");
        assertTrue(p.shows("\"第2关\"") && p.shows("small/0004_apple.png"));
        // Raising the saved value to 5 before winning the next level checks that a pass never
        // lowers it.
        Settings.setCurrentDiffLevel(game(), 5);
        findAll(p);
        assertTrue(p.shows("event pass_level_diff 4"));
        assertEquals(5, Settings.getCurrentDiffLevel(game()));
        p.tapOn("btn_menu.png");
        assertTrue(game().getStage() instanceof StageHead);
    }

    /** Job 4: the free hint reveals the first unfound spot; with none left the video gives one back. */
    @Test
    public void hintRevealsAndVideoRestores() {
        Phone p = spot();
        p.tapOn("0003_fish.png");
        // The fish is already found, so the hint must pick the boat as the first unfound spot.
        p.tapOn("images/hint.png");
        assertTrue(p.shows(rect(p, "0003_boat.png") + " images/rect.png"));
        assertEquals(2, n(p, "progress1.png"));
        assertTrue(p.shows("event use_hint_diff 3") && p.shows("prop0.png") && !p.shows("prop1.png"));
        // With no free hint left, the tap plays the reward ad; the stub rewards at once, and the
        // extra frame lets the toast post.
        p.tapOn("images/hint.png").frame();
        assertTrue(p.shows("reward ad") && p.shows("prop1.png"));
        assertEquals("恭喜，您获得了1次提示！", p.lastToast());
        assertEquals(2, n(p, "progress1.png"));
        for (String s : new String[] {"0003_shell.png", "0003_star.png", "0003_wave.png"}) p.tapOn(s);
        p.tapOn("images/hint.png").wait(60);
        assertTrue(p.shows("word_success.png"));
        assertEquals(5, n(p, "progress1.png"));
    }

    /** Rules: a finished particle effect is freed at once; leaving a level frees its pictures, patches, line and live effects. */
    @Test
    public void leavingLevelFreesTextures() {
        // A first visit and exit loads whatever stays loaded across visits, so n counts only what
        // persists.
        Phone p = spot().tapOn("0003_fish.png").tapOn("images/homebtn.png");
        int n = Texture.getNumManagedTextures();
        p.tapOn("images/btn_mode3.png").tapOn("0003_fish.png").wait(60);
        assertEquals(n + 7, Texture.getNumManagedTextures());
        Texture white = s().whitePoint;
        p.tapOn("0003_boat.png").tapOn("images/homebtn.png");
        assertEquals(n, Texture.getNumManagedTextures());
        // A handle of 0 shows the white texture was disposed on leaving.
        assertEquals(0, white.getTextureObjectHandle());
    }

    /** Job 5: drag pans both pictures within their edges; a pinch zooms both between fit and 2x. */
    @Test
    public void dragPansAndPinchZooms() {
        Phone p = spot();
        p.pinch(360, 375, 100, 300);
        // The pinch grows both groups to 1350x910, centred on their panels: x = (720 - 1350) / 2 =
        // -315, and the upper panel's centre 133 + 242.5 minus 455 rounds to -80.
        assertTrue(p.shows("MyGroup -315,-80 1350x910") && p.shows("MyGroup -315,440 1350x910"));
        p.drag(360, 375, 330, 355);
        String r = rect(p, "MyGroup");
        // A short drag must move x off its centred start without reaching either edge (-630 = 720
        // - 1350, or 0), and both panels must share the new x.
        assertFalse(r.startsWith("-315,-80") || r.startsWith("-630,") || r.startsWith("0,"));
        assertEquals(2, n(p, "MyGroup " + r.split(",")[0] + ","));
        // A long drag toward the lower right clamps both groups to their left and top edges.
        p.drag(100, 300, 700, 620);
        assertTrue(p.shows("MyGroup 0,133 1350x910") && p.shows("MyGroup 0,652 1350x910"));
        p.pinch(360, 900, 300, 100);
        assertTrue(p.shows("MyGroup 0,133 720x485") && p.shows("MyGroup 0,652 720x485"));
        // Gestures alone neither cost a heart nor count as finds.
        assertFalse(p.shows("life_empty.png") || p.shows("progress1.png"));
    }

    /** Job 6: home returns to the title and logs pause. */
    @Test
    public void homeReturnsToTitle() {
        Phone p = spot().tapOn("images/homebtn.png");
        assertTrue(game().getStage() instanceof StageHead);
        assertTrue(p.shows("btn_mode0.png") && p.shows("event pause 1"));
    }

    /** Rules: levels wrap into LevelData's keys; picture and patch file names are zero-padded. */
    @Test
    public void levelWrapAndFileNames() {
        Phone p = Phone.start();
        assertEquals(3, Settings.max_diff_level);
        // Levels 300 to 303 cycle through the three keys, so level 300 and level 303 share the
        // prefix 0002.
        String[] pre = {"0002", "0003", "0004", "0002"};
        for (int l = 0; l < 4; l++) {
            StageSpot5Game st = new StageSpot5Game(l + 300);
            assertEquals(pre[l], st.pic_prefix);
            assertArrayEquals(LevelData.getData5().get(Integer.parseInt(pre[l])).split(","), st.diffNames);
            game().setNewStage(st);
            assertEquals("new_levels/big/lev" + pre[l] + ".jpg", st.textureUp.toString());
            assertEquals(5, n(p, "new_levels/small/" + pre[l] + "_"));
            // The text before "_" in a name is the patch file's base name.
            assertTrue(p.shows("small/" + pre[l] + "_" + st.diffNames[4].split("_")[0] + ".png"));
        }
        try {
            Settings.max_diff_level = 1000;
            // Keys 36, 105 and 1001 are added so the mapping can reach them; each prefix is padded
            // to four digits, and 1001 already has four.
            for (int k : new int[] {36, 105, 1001}) LevelData.getData5().put(k, "a_1-1");
            assertEquals("0036", new StageSpot5Game(1).pic_prefix);
            assertEquals("0105", new StageSpot5Game(70).pic_prefix);
            assertEquals("1001", new StageSpot5Game(966).pic_prefix);
        } finally {
            LevelData.init();
        }
    }

    /** Rules: spot rectangles come from the names' source positions; patches under 40 px grow to 40 around their centre. */
    @Test
    public void spotRectanglesKeep40Minimum() {
        Phone p = spot();
        assertEquals(new Rectangle(100, 330, 50, 50), s().rectangles[0]);
        assertEquals(new Rectangle(400, 400, 50, 50), s().rectangles[1]);
        assertEquals(new Rectangle(40, 50, 50, 50), s().rectangles[4]);
        Files f = Gdx.files;
        try {
            // This proxy forwards every Files call unchanged, except that the fish patch loads as
            // the smaller star image, which is below 40 px.
            Gdx.files = (Files) Proxy.newProxyInstance(Files.class.getClassLoader(), new Class<?>[] {Files.class},
                    (o, m, a) -> m.invoke(f, m.getName().equals("internal") && "new_levels/small/0003_fish.png".equals(a[0]) ? new Object[] {"images/star.png"} : a));
            game().setNewStage(new StageSpot5Game(1));
        } finally {
            // Restored before the checks so that later loads read the real files.
            Gdx.files = f;
        }
        // The undersized patch now has a 40x40 rectangle, while the boat keeps its 50x50.
        assertEquals(new Rectangle(95, 345, 40, 40), s().rectangles[0]);
        assertEquals(new Rectangle(400, 400, 50, 50), s().rectangles[1]);
        p.frame();
        assertTrue(p.shows("TImage 107,753 32x30 images/star.png"));
    }

    /** Rules: limitPoint keeps both pictures covering their panels at any zoom. */
    @Test
    public void limitPointKeepsPicturesCovering() {
        Phone p = spot();
        s().zoomTo(3);
        assertTrue(p.shows("MyGroup -315,-80 1350x910"));
        // The far drag toward the top left stops where the right edges meet (-630) and the upper
        // bottom edge meets the panel bottom: 133 + 485 - 910 = -292.
        p.drag(700, 1100, 10, 660);
        assertTrue(p.shows("MyGroup -630,-292 1350x910") && p.shows("MyGroup -630,228 1350x910"));
        s().zoomTo(1.5f);
        // Zooming out to 1013x683 pulls the position back inside, so x = 720 - 1013 ≈ -292 and the
        // upper y is about 618 - 683 = -65 (shown as -64), keeping both panels covered.
        assertTrue(p.shows("MyGroup -292,-64 1013x683") && p.shows("MyGroup -292,455 1013x683"));
        s().zoomTo(0.5f);
        // Below fit size the zoom stops at fit, which puts both groups back at their panel
        // origins.
        assertTrue(p.shows("MyGroup 0,133 720x485") && p.shows("MyGroup 0,652 720x485"));
    }
}
