/*
 * Builds a small modal window with a lock icon, a message label and a close button. Everything is
 * placed relative to the window image, which is centred in the dialog. The icon and the label have
 * touch turned off, so only the close button reacts. It plays the click sound and closes the
 * dialog without changing any state.
 */
package com.velrotra.squareword.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import var3d.net.center.VDialog;

/** Says that the mode is locked; closes. */
public class DialogLock extends VDialog {
    @Override
    public void init() {
        // The window is placed first because the icon, label and button are all positioned from
        // its top, centre and bottom.
        Image window = game.getImage("images/dialog_reset.png").setPosition(getWidth() / 2, getHeight() / 2, Align.center).show(this);
        game.getImage("images/icon_lock.png").touchOff().setPosition(getWidth() / 2, window.getTop() - 40, Align.top).show(this);
        game.getLabel("该模式暂未开放").setColor(Color.BLACK).setFontScale(0.8f).touchOff().setPosition(getWidth() / 2, window.getY(Align.center), Align.center).show(this);
        // The button's bottom sits 50 pixels above the window's bottom edge, centred horizontally.
        game.getImage("images/btn_close.png").addClicAction().setPosition(getWidth() / 2, window.getY() + 50, Align.bottom).show(this).addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.playSound("sounds/click.mp3");
                close();
            }
        });
    }
}
