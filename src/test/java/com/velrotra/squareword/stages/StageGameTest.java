/*
 * Robolectric tests of the normal mode that drive the app through Phone. open writes the saved
 * level and the answered-words list into the "squareword" preferences, starts the app and taps the
 * Normal button. draw turns a part's stored stroke points into a screen drag. The checks read the
 * screen dump and VGame.save, and the tests cover passing, answered parts, wrong strokes, next and
 * home, the end of the levels, and the hint and skip flow.
 */
package com.velrotra.squareword.stages;

import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.garronex.game.MainActivity;
import com.velrotra.squareword.jsons.ChildData;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import phone.Phone;
import var3d.net.center.VGame;

@RunWith(RobolectricTestRunner.class)
public class StageGameTest {
    static Phone open(int level, String answered) {
        // Android treats putString with a null value as a remove, so open(level, null) leaves
        // answeredWords101 unset.
        RuntimeEnvironment.getApplication().getSharedPreferences("squareword", 0).edit().putInt("level", level).putString("answeredWords101", answered).commit();
        Phone p = Phone.start();
        assertTrue(p.shows("btn_mode0"));
        return p.tapOn("btn_mode0");
    }

    static VGame game() {
        return (VGame) Gdx.app.getApplicationListener();
    }

    /**
     * The level is read as an int with default 0 and turned into text; other keys are read as
     * strings that are null when missing.
     */
    static String saved(String key) {
        return key.equals("level") ? "" + game().save.getInteger(key, 0) : game().save.getString(key, null);
    }

    /**
     * level is counted from 1, so it indexes levList at level - 1. Each point is moved 11 pixels
     * left and 212 pixels down the screen into Phone coordinates, and 20 frames then let the
     * result appear.
     */
    static Phone draw(Phone p, int level, int part) {
        ChildData c = StageHead.levList.get(level - 1).childs.get(part);
        float[] xy = new float[c.points.size * 2];
        for (int i = 0; i < c.points.size; i++) {
            Vector2 v = c.points.get(i);
            xy[2 * i] = v.x - 11;
            xy[2 * i + 1] = 212 + v.y;
        }
        return p.drag(xy).wait(20);
    }

    /** Job 1: Normal opens the saved level with its character, home and the can't-use row. */
    @Test
    public void normalOpensSavedLevel() {
        Phone p = open(6, "女");
        for (String s : new String[] {"images/word_bg.png", "\"第6关\"", "\"好\"", "images/homebtn.png", "\"已经答过的不能再使用\"", "images/oldbg.png", "\"女\""})
            assertTrue(s, p.shows(s));
        assertTrue(game().getStage() instanceof StageGame);
    }

    /** Job 2: tracing a part passes the level, shows it, its words and the finish window, saves and logs. */
    @Test
    public void tracingPartPasses() {
        Phone p = open(1, "");
        assertFalse(p.shows("已经答过") || p.shows("过关成功"));
        draw(p, 1, 0);
        String s = p.screen();
        for (String t : new String[] {"\"过关成功\"", "\"女\"", "\"女儿\"", "\"女生\"", "\"女士\"", "\"妇女\"", "images/brown.png", "images/dialog_reset.png", "images/word_success.png", "images/btn_next_diff.png", "event pass_level 2"})
            assertTrue(t, s.contains(t));
        assertFalse(s.contains("\"好\""));
        assertEquals("2", saved("level"));
    }

    /** Job 3: a two-part word comes back, its answered part is a can't-use tile and can't pass again. */
    @Test
    public void answeredPartsComeBackUnusable() {
        Phone p = open(1, null);
        StringBuilder b = new StringBuilder();
        for (var w : StageHead.levList) b.append(w.zi_content);
        // Pins the level order, so the level and part numbers used in the other tests refer to
        // these characters.
        assertEquals("好明旦杏日好明旦杏日早古胡早古胡枯枯", b.toString());
        // Passes levels 1 to 5 with their first part; afterwards only the part from level 1 is
        // expected in answeredWords101.
        for (int l = 1; l <= 5; l++) draw(p, l, 0).tapOn("btn_next_diff");
        assertEquals("女", saved("answeredWords101"));
        assertTrue(p.shows("\"第6关\"") && p.shows("\"好\"") && p.shows("images/oldbg.png"));
        draw(p, 6, 0);
        // Level 6 has the same character as level 1, so its first part, already answered, is
        // refused and the level and saved level stay at 6.
        assertTrue(p.shows("\"女已经答过了！\""));
        assertFalse(p.shows("过关成功"));
        assertEquals("6", saved("level"));
        draw(p, 6, 1);
        assertTrue(p.shows("\"过关成功\"") && p.shows("\"孩子\""));
        assertEquals("女,子", saved("answeredWords101"));
        assertEquals("7", saved("level"));
    }

    /** Job 4: a scribble is wrong; a horizontal stroke is matched among horizontal parts only left to right. */
    @Test
    public void scribbleWrongHorizontalMatched() {
        Phone p = open(3, "");
        // A zigzag stroke in an empty area of the screen.
        p.drag(100, 1150, 150, 1100, 200, 1150, 250, 1100, 300, 1150);
        assertTrue(p.shows("\"笔画不规范\""));
        // The wait lets the earlier message go, so each following assertion checks the message of
        // the new stroke.
        p.wait(130).drag(529, 612, 189, 612);
        assertTrue(p.shows("\"笔画不规范\""));
        p.wait(130).drag(100, 1200, 400, 1200);
        // A horizontal stroke far from the character gives a different message, the one ending in
        // an exclamation mark.
        assertTrue(p.shows("\"笔画不规范！\""));
        assertFalse(p.shows("过关成功"));
        // The same line as the earlier right-to-left stroke, drawn left to right, passes level 3.
        p.drag(189, 612, 529, 612);
        assertTrue(p.shows("\"过关成功\"") && p.shows("\"一起\""));
        assertEquals("4", saved("level"));
    }

    /** Job 5: next opens the next level; home returns to the title and logs pause. */
    @Test
    public void nextAndHome() {
        Phone p = open(1, "");
        draw(p, 1, 1).tapOn("btn_next_diff");
        assertTrue(p.shows("\"第2关\"") && p.shows("\"明\""));
        p.tapOn("homebtn.png");
        assertTrue(game().getStage() instanceof StageHead);
        assertTrue(p.shows("btn_mode0") && p.shows("event pause 2"));
    }

    /** Job 6: the last level plays; past it DialogResetEnough opens; close keeps the progress, reset starts over. */
    @Test
    public void lastLevelOffersReset() {
        // Level 17 is passed, then the player goes through the menu and back in so that level 18
        // is loaded from the saved level.
        Phone p = open(17, "女");
        draw(p, 17, 0).tapOn("btn_menu").tapOn("btn_mode0");
        assertTrue(p.shows("\"第18关\"") && p.shows("\"枯\""));
        draw(p, 18, 1);
        // The user data is set to jielong before next so the assertion after it can show that the
        // stage sets mode back to "normal".
        game().setUserData("mode", "jielong");
        p.tapOn("btn_next_diff");
        assertTrue(p.shows("\"你已经完成了所有关卡！\""));
        assertEquals("normal", game().getUserData("mode"));
        p.tapOn("btn_close");
        assertFalse(p.shows("你已经完成了所有关卡"));
        p.tapOn("btn_menu").tapOn("btn_mode0");
        // The title stage with the dialog on top is what the mode button shows once the saved
        // level is past the last one.
        assertTrue(p.shows("\"你已经完成了所有关卡！\"") && game().getStage() instanceof StageHead);
        assertEquals("19", saved("level"));
        assertEquals("木,古", saved("answeredWords109"));
        p.tapOn("btn_reset");
        assertTrue(p.shows("\"第1关\"") && p.shows("\"好\""));
        assertFalse(p.shows("已经答过") || p.shows("你已经完成"));
        assertEquals("1", saved("level"));
        // saved returns null for a missing key, and null + null would give "nullnull". So this
        // passes only if both keys are stored as empty strings.
        assertEquals("", saved("answeredWords101") + saved("answeredWords109"));
    }

    /** Job 7: the video reward shows the hint on the game thread; skip passes with that part and logs pause. */
    @Test
    public void hintThenSkip() {
        Phone p = open(6, "女");
        StageGame st = (StageGame) game().getStage();
        // Neither the tips button nor skip is on screen before the reward.
        assertFalse(p.shows("btntips") || p.shows("btn_skip"));
        ((MainActivity) Gdx.app).playVideoAd(st);
        // The reward is only handled on the next frame, so the dialog is absent until p.frame()
        // runs.
        assertFalse(p.shows("DialogTips"));
        p.frame();
        String s = p.screen();
        for (String t : new String[] {"event use_hint 6", "images/btn_skip.png", "DialogTips", "\"提示\"", "\"子\"", "toast \"恭喜，您获得了1次提示！\""})
            assertTrue(t, s.contains(t));
        p.tapOn("btn_close").tapOn("btn_skip");
        assertTrue(p.shows("\"过关成功\"") && p.shows("\"儿子\"") && p.shows("event pause 7"));
        // Skipping passes the level and logs pause with the new level, but it sends no pass_level
        // event.
        assertFalse(p.shows("pass_level"));
        assertEquals("7", saved("level"));
    }

    /** Rules: turning points (last segment counts, raised to 2, type 1 for left-to-right lines) and the 0.4 threshold. */
    @Test
    public void turningPointsAndThreshold() {
        Phone p = open(3, "");
        ChildData ri = StageHead.levList.get(2).childs.get(0), yi = StageHead.levList.get(2).childs.get(1);
        // The long part has 7 turning points and type 0; the short horizontal part has 2 turning
        // points and type 1.
        assertEquals(7, ri.int_TurningPoint);
        assertEquals(0, ri.type);
        assertEquals(2, yi.int_TurningPoint);
        assertEquals(1, yi.type);
        // Both strokes start at the same point and run left along the same line; 40 pixels is too
        // short and 70 pixels passes.
        p.drag(529, 652, 489, 652);
        assertTrue(p.shows("\"笔画不规范\""));
        p.wait(130).drag(529, 652, 459, 652);
        assertTrue(p.shows("\"过关成功\"") && p.shows("\"一样\""));
    }
}
