package com.velrotra.squareword.jsons;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.velrotra.squareword.actors.ImagePoint;

/** A part of a character: its stroke points, the hit points that a stroke touched, its score. */
public class ChildData {
    public String child_id;
    public String child_content;
    public Array<Vector2> points = new Array<>();
    public Rectangle tipRect;
    public Array<ImagePoint> imagePoints = new Array<>();
    public int int_credibility;
    public int int_credibilityMax;
    public int int_TurningPoint;
    public int type;
    public float similarity;
    public Image img_rect;

    /** The share of the hit points' weight that the stroke touched. */
    public float getCredibility() {
        return int_credibility / (float) int_credibilityMax;
    }

    public Vector2 getCenter() {
        return tipRect.getCenter(new Vector2());
    }

    /** The stroke's length, in the root's unscaled units. */
    public float getLength(Group root) {
        float length = 0;
        for (int i = 1; i < points.size; i++) {
            length += points.get(i - 1).dst(points.get(i));
        }
        return length / root.getScaleX();
    }
}
