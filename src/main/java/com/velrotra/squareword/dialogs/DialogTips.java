/*
 * Opens a window titled with a label and shows the picture returned by the current stage's
 * getAnswer. The picture is shrunk to fit 200 pixels and placed just above the window's centre.
 * The stage open when init runs must implement VideoAction. When the dialog closes, it frees the
 * answer's texture if the answer image has a name.
 */
package com.velrotra.squareword.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.velrotra.squareword.VideoAction;

import var3d.net.center.VDialog;

/** Shows the current stage's answer (VideoAction.getAnswer()) until it is closed. */
public class DialogTips extends VDialog {
    /**
     * Kept as a field because close needs the same image to reach its texture.
     */
    private Image answer;

    @Override
    public void init() {
        Image window = game.getImage("images/dialog_reset.png").setPosition(getWidth() / 2, getHeight() / 2, Align.center).show(this);
        game.getLabel("提示").setColor(Color.BLACK).setFontScale(0.8f).touchOff().setPosition(getWidth() / 2, window.getTop() - 30, Align.top).show(this);
        // The cast fails with ClassCastException if the current stage is not a VideoAction.
        answer = ((VideoAction) game.getStage()).getAnswer();
        // Shrinks but never enlarges, so the longer side ends at most 200 pixels. A 400x100 answer
        // gets scale 0.5 and becomes 200x50; a 100x80 answer gets min(1, 2.5) = 1 and stays as it
        // is.
        float scale = Math.min(1, 200 / Math.max(answer.getWidth(), answer.getHeight()));
        answer.setSize(answer.getWidth() * scale, answer.getHeight() * scale);
        answer.setPosition(getWidth() / 2, window.getY(Align.center) + 10, Align.center);
        addActor(answer);
        game.getImage("images/btn_close.png").addClicAction().setPosition(getWidth() / 2, window.getY() + 30, Align.bottom).show(this).addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.playSound("sounds/click.mp3");
                close();
            }
        });
    }

    /** A text answer has a texture of its own, which goes with the dialog. */
    @Override
    public void close() {
        super.close();
        // This assumes the answer's drawable is a TextureRegionDrawable; any other drawable throws
        // ClassCastException here.
        Texture texture = ((TextureRegionDrawable) answer.getDrawable()).getRegion().getTexture();
        // Only a named answer has its texture freed; for an unnamed one the texture is left to its
        // owner.
        if (answer.getName() != null) texture.dispose();
    }
}
