/*
 * Holds shared constants (result and hint codes, save keys, the DEBUG flag) and static helpers
 * that read and write game.save. Every helper takes the VGame whose save store it uses. The
 * putters in setDiffUnlock, setCurrentDiffLevel and resetJielongLevel flush right away. resetLevel
 * writes several keys and flushes once at the end. multiId is shared state that StageHead.loadData
 * fills. resetLevel and isIdMulti read it, so they only see multi-part ids after that load has
 * run.
 */
package com.velrotra.squareword;

import java.util.ArrayList;

import var3d.net.center.VGame;

public class Settings {
    public static final boolean DEBUG=false;
    public static final int GAME_PAUSE = 1;
    public static final int GAME_PASS_JIELONG = 2;
    public static final int GAME_PASS = 3;
    public static final int GAME_PASS_DIFF = 4;
    public static final int GAME_FAIL = 5;
    public static final int GAME_FAIL_DIFF = 6;
    public static final int GAME_HINT_JIELONG = 7;
    public static final int GAME_HINT = 8;
    public static final int GAME_HINT_DIFF = 9;

    public static final String KEY_LEVEL="level";
    public static final String KEY_DIFF_LEVEL = "diff_level";
    public static final String KEY_DIFF_UNLOCK = "diff_level_unlock";
    public static final String KEY_ANSWERED_WORDS = "answeredWords";
    public static final String KEY_JIELONG_LEVEL = "jielongLevel";
    public static int  max_diff_level =500;
    /**
     * Each entry has the form "zi_id,count", for example "123,3" for a word with three child
     * parts; only words with more than one child are added.
     */
    public static ArrayList<String> multiId=new ArrayList<>();//  id,3

    /**
     * Puts the level back to 1 and clears the base answered-words key plus one suffixed key per
     * multiId entry (KEY_ANSWERED_WORDS + id). If multiId is still empty, only the base key is
     * cleared.
     */
    public static void resetLevel(VGame game){
        game.save.putInteger(KEY_LEVEL,1);
        game.save.putString(KEY_ANSWERED_WORDS, "");
        for (int i = 0; i < multiId.size(); i++) {
            String s = multiId.get(i);
            String[] ss = s.split(",");
            game.save.putString(KEY_ANSWERED_WORDS + ss[0], "");
        }
        game.save.flush();

    }

    public static int getCurrentDiffLevel(VGame game) {
        return game.save.getInteger(KEY_DIFF_LEVEL, 1);
    }

    public static boolean isDiffUnlock(VGame game) {
        return game.save.getBoolean(KEY_DIFF_UNLOCK, false);
    }

    public static void setDiffUnlock(VGame game) {
        game.save.putBoolean(KEY_DIFF_UNLOCK, true).flush();
    }

    public static void setCurrentDiffLevel(VGame game, int level) {
        game.save.putInteger(KEY_DIFF_LEVEL, level).flush();
    }

    /**
     * Scans linearly and compares only the id before the comma, so the count part is ignored; an
     * empty list gives false.
     */
    public static boolean isIdMulti(String id){
        for (int i = 0; i < multiId.size(); i++) {
            String[] temp=multiId.get(i).split(",");
            if (temp[0].equals(id)){
                return true;
            }
        }
        return false;
    }

    public static void resetJielongLevel(VGame game) {
        game.save.putInteger(KEY_JIELONG_LEVEL, 0).flush();
    }
}
