/*
 * Wraps a scene2d Image so that its set-up calls return the image itself and can be chained in one
 * expression. Examples are adding it to a group or stage, placing it, sizing it, naming it and
 * scaling it. isButton is the one method with behaviour: it turns the image into a button that
 * reports clicks to a TClickListener and can shrink while it is pressed.
 */
package com.velrotra.squareword.actors;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

/** An image with chainable set-up calls. */
public class TImage extends Image {
    /** Gets the image that was clicked. */
    public interface TClickListener {
        /**
         * Gets the TImage itself, so one handler can tell several buttons apart, for example by
         * name.
         */
        void onClicked(TImage image);
    }

    public TImage(TextureRegion region) {
        super(region);
    }

    public TImage(Texture texture) {
        super(texture);
    }

    public TImage(NinePatch patch) {
        super(patch);
    }

    /**
     * Returns this so that placement and sizing can follow in the same chain.
     */
    public TImage add(Group group) {
        group.addActor(this);
        return this;
    }

    public TImage add(Stage stage) {
        stage.addActor(this);
        return this;
    }

    public TImage pos(float x, float y) {
        setPosition(x, y);
        return this;
    }

    public TImage pos(float x, float y, int align) {
        setPosition(x, y, align);
        return this;
    }

    public TImage size(float width, float height) {
        setSize(width, height);
        return this;
    }

    /** The image's own size times scale. */
    public TImage sizeScale(float scale) {
        // The preferred size comes from the drawable, so sizeScale(0.5f) on a 200x100 image gives
        // 100x50 whatever size the image had before.
        setSize(getPrefWidth() * scale, getPrefHeight() * scale);
        return this;
    }

    public TImage name(String name) {
        setName(name);
        return this;
    }

    public TImage disableTouch() {
        setTouchable(Touchable.disabled);
        return this;
    }

    public TImage originCenter() {
        setOrigin(Align.center);
        return this;
    }

    public TImage scale(float scale) {
        setScale(scale);
        return this;
    }

    /** Clicks go to the handler; with a press effect other than 0 the image shrinks while pressed. */
    public TImage isButton(final TClickListener handler, final int pressEffect) {
        // The origin is centred so that the 0.9 press scale shrinks the image around its middle
        // and not toward its lower-left corner.
        originCenter();
        addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // With pressEffect 0 the image keeps its size while pressed, but touchUp still
                // sets the scale to 1.
                if (pressEffect != 0) setScale(0.9f);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // This runs for every button that uses isButton, so a scale set earlier with
                // scale() is lost after the first press.
                setScale(1);
                super.touchUp(event, x, y, pointer, button);
            }

            @Override
            public void clicked(InputEvent event, float x, float y) {
                // ClickListener calls clicked only when the touch is released over the image, so
                // dragging off the image and letting go does not call the handler.
                handler.onClicked(TImage.this);
            }
        });
        return this;
    }

    public float width() {
        return getWidth();
    }

    public float height() {
        return getHeight();
    }
}
