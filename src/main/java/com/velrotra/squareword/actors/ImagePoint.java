package com.velrotra.squareword.actors;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/** A hit point on a part's stroke: the part's index and the weight it adds when touched. */
public class ImagePoint extends Image {
    public int id;
    public int int_Weight;

    public ImagePoint(Texture texture) {
        super(texture);
    }
}
