/*
 * Keeps a finger stroke both as a list of points and as an RGBA pixmap that is copied into a
 * texture for drawing. A stroke starts with touchDown and then grows with touchDragged, which must
 * come after it because it reads the last stored point. Each change redraws the whole pixmap into
 * the texture. clearPixmap wipes the picture but leaves the points, and removing the actor from
 * its stage frees the pixmap and the texture.
 */
package com.velrotra.squareword.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

/**
 * Draws the finger's stroke. Points come in with y measured from the canvas's top, as the pixmap
 * has them, and are kept as passed in.
 */
public class Canvas extends Actor {
    private static final Color STROKE = new Color(0.2f, 0.2f, 0.2f, 0.8f);
    public Array<Vector2> points = new Array<>();
    private final Pixmap pixmap;
    private final Texture texture;

    public Canvas(int width, int height) {
        setSize(width, height);
        pixmap = new Pixmap(width, height, Pixmap.Format.RGBA8888);
        // With blending off, each circle writes STROKE exactly, so overlapping dots keep alpha 0.8
        // instead of getting darker, and clearPixmap's fill with alpha 0 really erases.
        pixmap.setBlending(Pixmap.Blending.None);
        pixmap.setColor(STROKE);
        texture = new Texture(pixmap);
    }

    /** Starts a new stroke. */
    public void touchDown(float x, float y) {
        points.clear();
        points.add(new Vector2(x, y));
        pixmap.fillCircle((int) x, (int) y, 8);
        texture.draw(pixmap, 0, 0);
    }

    public void touchDragged(float x, float y) {
        Vector2 last = points.peek();
        // Dots are placed about every 4 pixels along the segment, and there is always at least one
        // dot. A 20-pixel move gives 5 steps; a 2-pixel move gives 1 step, drawn at the new point.
        int steps = (int) Math.max(1, last.dst(x, y) / 4);
        for (int i = 1; i <= steps; i++) {
            // Linear interpolation from the last point: at i == steps the dot lands exactly on (x,
            // y), so the segment has no gap at its end.
            pixmap.fillCircle((int) (last.x + (x - last.x) * i / steps), (int) (last.y + (y - last.y) * i / steps), 8);
        }
        points.add(new Vector2(x, y));
        texture.draw(pixmap, 0, 0);
    }

    /** Erases the drawing; the points stay. */
    public void clearPixmap() {
        // The colour is set to transparent only for the fill and then restored, so later strokes
        // are drawn in STROKE again.
        pixmap.setColor(0, 0, 0, 0);
        pixmap.fill();
        pixmap.setColor(STROKE);
        texture.draw(pixmap, 0, 0);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.setColor(1, 1, 1, parentAlpha);
        batch.draw(texture, getX(), getY(), getWidth(), getHeight());
    }

    @Override
    protected void setStage(com.badlogic.gdx.scenes.scene2d.Stage stage) {
        super.setStage(stage);
        // A null stage means the actor was removed. The native pixmap and texture are freed then,
        // so the canvas must not be drawn or touched afterwards.
        if (stage == null) {
            texture.dispose();
            pixmap.dispose();
        }
    }
}
