/*
 * Reads the "mode" user data once, when the dialog is built, and shows a two-button window. Reset
 * closes the dialog and clears the saved progress of that mode through Settings, then replaces the
 * stage with a new game stage of the same mode. Close only closes the dialog, so the saved level
 * stays past the end and the dialog can be offered again. The two buttons share the click sound
 * and each closes the dialog before doing anything else.
 */
package com.velrotra.squareword.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.velrotra.squareword.Settings;
import com.velrotra.squareword.stages.StageGame;
import com.velrotra.squareword.stages.StageGameSolitaire;

import var3d.net.center.VDialog;

/**
 * Every level of a mode is done. Reset starts the mode named by the "mode" user data ("normal"
 * or "jielong") again from its first level; close leaves the progress as it is.
 */
public class DialogResetEnough extends VDialog {
    @Override
    public void init() {
        // Read at init, so the reset button uses the mode that was set when the dialog opened,
        // even if the user data changes later.
        final String mode = (String) game.getUserData("mode");
        Image window = game.getImage("images/dialog_reset.png").setPosition(getWidth() / 2, getHeight() / 2, Align.center).show(this);
        game.getLabel("你已经完成了所有关卡！").setColor(Color.BLACK).setFontScale(0.8f).touchOff().setPosition(getWidth() / 2, window.getTop() - 60, Align.top).show(this);
        game.getLabel("重新开始吗？").setColor(Color.BLACK).setFontScale(0.7f).touchOff().setPosition(getWidth() / 2, window.getY(Align.center), Align.center).show(this);
        // Reset's bottom-left corner is 20 pixels right of centre and close's bottom-right corner
        // is 20 pixels left of it, which leaves a 40-pixel gap between them.
        game.getImage("images/btn_reset.png").addClicAction().setPosition(getWidth() / 2 + 20, window.getY() + 50, Align.bottomLeft).show(this).addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.playSound("sounds/click.mp3");
                // The dialog is closed before the stage is replaced, so it does not stay on top of
                // the new game.
                close();
                // Only the exact string "jielong" picks the chain mode; "normal", null or any
                // other value resets the normal levels.
                if ("jielong".equals(mode)) {
                    Settings.resetJielongLevel(game);
                    game.setNewStage(new StageGameSolitaire());
                } else {
                    Settings.resetLevel(game);
                    game.setNewStage(new StageGame());
                }
            }
        });
        game.getImage("images/btn_close.png").addClicAction().setPosition(getWidth() / 2 - 20, window.getY() + 50, Align.bottomRight).show(this).addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.playSound("sounds/click.mp3");
                close();
            }
        });
    }
}
