package com.velrotra.squareword;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * A stage that offers a hint for a rewarded video: showHint runs once the reward is given, and
 * getAnswer is the picture that the tips dialog shows.
 */
public interface VideoAction {
    void showHint();

    Image getAnswer();
}
