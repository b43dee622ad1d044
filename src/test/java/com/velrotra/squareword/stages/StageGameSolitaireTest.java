package com.velrotra.squareword.stages;

import static com.velrotra.squareword.stages.StageGameTest.game;
import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.garronex.game.MainActivity;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import phone.Phone;
import var3d.net.center.VGame;
import var3d.net.center.VLabel;

@RunWith(RobolectricTestRunner.class)
public class StageGameSolitaireTest {
    static int saved() {
        return game().save.getInteger("jielongLevel", -1);
    }

    static Phone chain(int level) {
        RuntimeEnvironment.getApplication().getSharedPreferences("squareword", 0).edit().putInt("jielongLevel", level).commit();
        return Phone.start().tapOn("images/btn_mode1.png");
    }

    static Phone draw(Phone p, String c, int i) {
        Array<Vector2> ps = StageHead.wordHashMap.get(c).childs.get(i).points;
        float[] xy = new float[ps.size * 2];
        for (int k = 0; k < ps.size; k++) {
            xy[2 * k] = ps.get(k).x - 11;
            xy[2 * k + 1] = 212 + ps.get(k).y;
        }
        return p.drag(xy).wait(20);
    }

    static String cells(Phone p) {
        StringBuilder b = new StringBuilder();
        Matcher m = Pattern.compile("cbg.png\nVLabel \\S+ \\S+ \"(.)\"").matcher(p.screen());
        while (m.find()) b.append(m.group(1));
        return b.toString();
    }

    static String board(Phone p) {
        Matcher m = Pattern.compile("Image (\\d+),(\\d+) (\\d+)x(\\d+) \"(.)\"").matcher(p.screen());
        while (m.find())
            if (Math.abs(2 * Integer.parseInt(m.group(1)) + Integer.parseInt(m.group(3)) - 720) < 9
                    && Math.abs(2 * Integer.parseInt(m.group(2)) + Integer.parseInt(m.group(4)) - 1024) < 9) return m.group(5);
        return null;
    }

    static boolean played(String sound) throws Exception {
        java.lang.reflect.Field f = VGame.class.getDeclaredField("sounds");
        f.setAccessible(true);
        return ((Map<?, ?>) f.get(game())).containsKey(sound);
    }

    /** Job 1: the Chain button opens the saved level with its cells, start character, home and replay. */
    @Test
    public void chainButtonOpensSavedLevel() {
        Phone p = chain(1);
        assertTrue(p.shows("\"接龙第2关\""));
        assertEquals("胡??", cells(p));
        assertEquals("胡", board(p));
        assertTrue(p.shows("images/word_bg.png") && p.shows("images/replay.png"));
        p.tapOn("images/homebtn.png");
        assertTrue(p.shows("images/btn_mode1.png"));
    }

    /** Job 2: a drawn part becomes the next character and its parts the targets; a miss shows word_wrong fading. */
    @Test
    public void drawnPartBecomesNextCharacter() throws Exception {
        Phone p = draw(chain(1), "胡", 0);
        assertEquals("胡古?", cells(p));
        assertEquals("古", board(p));
        assertFalse(p.shows("images/word_wrong.png") || played("sounds/wrong2.mp3"));
        draw(p, "胡", 1);
        assertEquals("胡古?", cells(p));
        assertTrue(p.shows("images/word_wrong.png") && played("sounds/wrong2.mp3"));
        assertFalse(p.wait(120).shows("images/word_wrong.png"));
        p.tapOn("images/replay.png");
        assertEquals("胡??", cells(p));
        assertEquals("胡", board(p));
    }

    /** Job 3: the last cell passes: the finish window, the level saved one higher and logged; next opens the next chain. */
    @Test
    public void lastCellPassesLevel() {
        Phone p = draw(chain(0), "好", 0);
        assertEquals("好女", cells(p));
        assertTrue(p.shows("\"过关成功\"") && p.shows("images/word_success.png"));
        assertTrue(p.shows("log HuaweiAds: event pass_level_jielong 1\n"));
        assertEquals(1, saved());
        p.tapOn("images/btn_next_diff.png");
        assertTrue(p.shows("\"接龙第2关\""));
        assertEquals("胡??", cells(p));
    }

    /** Rule of job 3: a middle cell does not end the level, the last one of either chain does; home leaves the finish window. */
    @Test
    public void levelEndsAtLastCell() {
        Phone p = draw(chain(1), "胡", 0);
        assertFalse(p.shows("\"过关成功\"") || p.shows("pass_level_jielong"));
        assertEquals(1, saved());
        draw(p, "古", 1);
        assertEquals("胡古口", cells(p));
        assertTrue(p.shows("\"过关成功\"") && p.shows("event pass_level_jielong 2\n"));
        assertEquals(2, saved());
        p.tapOn("images/btn_menu.png");
        assertTrue(p.shows("images/btn_mode1.png"));
    }

    /** Job 4: after the twelfth level, next and the mode button offer DialogResetEnough; the stage past 11 returns to the title. */
    @Test
    public void allLevelsDoneOffersReset() {
        Phone p = draw(chain(11), "枯", 0);
        assertEquals(12, saved());
        p.tapOn("images/btn_next_diff.png");
        assertTrue(p.shows("\"你已经完成了所有关卡！\""));
        p.tapOn("images/btn_reset.png");
        assertEquals(0, saved());
        assertTrue(p.shows("\"接龙第1关\""));
        game().save.putInteger("jielongLevel", 12).flush();
        p.tapOn("images/homebtn.png").tapOn("images/btn_mode1.png");
        assertTrue(p.shows("\"你已经完成了所有关卡！\""));
        p.tapOn("images/btn_close.png");
        game().setNewStage(new StageGameSolitaire());
        assertTrue(p.shows("\"你已经完成了所有关卡\""));
        assertTrue(p.frame().shows("images/btn_mode1.png"));
        assertTrue(game().getStage() instanceof StageHead);
    }

    static String hint(Phone p) {
        ((MainActivity) Gdx.app).playVideoAd((StageGameSolitaire) game().getStage());
        String s = p.wait(2).screen();
        int i = s.indexOf("DialogTips");
        return i < 0 ? "" : s.substring(i);
    }

    /** Job 5: the rewarded video's hint logs level, step and character and shows the next character of the answers. */
    @Test
    public void rewardShowsHint() {
        String h = hint(chain(1));
        assertTrue(h.contains("\"提示\"") && h.contains("\"古\""));
        assertTrue(h.contains("toast \"恭喜，您获得了1次提示！\"\n"));
        assertTrue(h.contains("log HuaweiAds: event use_hint_jielong 2_0_胡\n"));
    }

    /** Rule of job 5: the first chain holding the character gives its follower; a character that ends no chain gives word_error. */
    @Test
    public void answerLookup() {
        Phone p = draw(chain(1), "胡", 0);
        ((StageGameSolitaire) game().getStage()).showAnswer();
        assertTrue(game().getStage().getActors().select(a -> a instanceof VLabel && ((VLabel) a).textEquals("十")).iterator().hasNext());
        String h = hint(p);
        assertTrue(h.contains("\"十\"") && h.contains("use_hint_jielong 2_1_古\n"));
        p.tapOn("images/btn_close.png").tapOn("images/replay.png");
        draw(p, "胡", 1);
        assertEquals("胡月?", cells(p));
        h = hint(p);
        assertTrue(h.contains("images/word_error.png") && h.contains("use_hint_jielong 2_1_月\n"));
    }
}
