/*
 * Loads jsons/diff.json into a static map from level key to its spot string and sets
 * Settings.max_diff_level to the number of entries read. init has to run before getData5 is used,
 * and it can be called again because it clears the map first.
 */
package com.velrotra.squareword.jsons;

import com.badlogic.gdx.Gdx;
import com.velrotra.squareword.Settings;

import java.util.HashMap;

import var3d.net.center.json.JSONException;
import var3d.net.center.json.JSONObject;

/** The spot levels of jsons/diff.json: key 2, 3, ... to the level's spots "name_x-y,...". */
public class LevelData {
    private static final HashMap<Integer, String> data5 = new HashMap<>();

    public static void init() {
        data5.clear();
        try {
            JSONObject levels = new JSONObject(Gdx.files.internal("jsons/diff.json").readString("utf-8"));
            // Keys are read in order from "2" and reading stops at the first missing one. With
            // keys "2" to "20" and no "21", 19 entries are stored; a gap at "5" would leave only
            // "2" to "4".
            for (int key = 2; levels.has("" + key); key++) {
                data5.put(key, levels.getString("" + key));
            }
        } catch (JSONException e) {
            // If the JSON is bad, the error is printed and the entries read so far are kept.
            e.printStackTrace();
        }
        // The maximum is a count of entries, not the largest key.
        Settings.max_diff_level = data5.size();
    }

    public static HashMap<Integer, String> getData5() {
        return data5;
    }
}
