/*
 * Stand-in for the var3d framework that the game is written on (not served by any registry):
 * a small working replacement written from its callers, handing the real work to libGDX.
 */
package var3d.net.center;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

/** Draws a polyline through the points, in its parent's coordinates. */
public class ActorLinePath extends Actor {
    private final Array<Vector2> points;
    private float strokeWidth = 1;
    private ShapeRenderer renderer;

    public ActorLinePath(Array<Vector2> points) {
        this.points = points;
    }

    public void setStrokeWidth(float width) {
        strokeWidth = width;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (renderer == null) renderer = new ShapeRenderer();
        batch.end();
        renderer.setProjectionMatrix(batch.getProjectionMatrix());
        renderer.setTransformMatrix(batch.getTransformMatrix());
        renderer.begin(ShapeRenderer.ShapeType.Filled);
        renderer.setColor(getColor());
        for (int i = 1; i < points.size; i++) {
            Vector2 a = points.get(i - 1), b = points.get(i);
            renderer.rectLine(a.x + getX(), a.y + getY(), b.x + getX(), b.y + getY(), strokeWidth);
        }
        renderer.end();
        batch.begin();
    }

    @Override
    protected void setStage(com.badlogic.gdx.scenes.scene2d.Stage stage) {
        super.setStage(stage);
        if (stage == null && renderer != null) {
            renderer.dispose();
            renderer = null;
        }
    }
}
