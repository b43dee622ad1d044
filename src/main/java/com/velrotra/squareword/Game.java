/*
 * Sets a 720x1280 virtual screen size; init registers a 70-size font named "big", loads LevelData,
 * then opens StageHead as the first stage.
 */
package com.velrotra.squareword;

import com.velrotra.squareword.jsons.LevelData;
import com.velrotra.squareword.stages.StageHead;

import var3d.net.center.VGame;
import var3d.net.center.VListener;
import var3d.net.center.freefont.FreePaint;

public class Game extends VGame {
    public static String suanfaJson;
    public static int isTest=0;
    public Game(VListener listener) {
        super(listener);
        setSize(720, 1280);
    }

    @Override
    public void init() {
        setFont("big", new FreePaint(70));
        LevelData.init();
        setNewStage(new StageHead());
    }
}
