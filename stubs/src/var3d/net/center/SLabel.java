/*
 * Stand-in for the var3d framework that the game is written on (not served by any registry):
 * a small working replacement written from its callers, handing the real work to libGDX.
 */
package var3d.net.center;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;

/** A label with a shadow. */
public class SLabel extends VLabel {
    private final Color shadow = new Color(0, 0, 0, 0.6f);
    private final Color tmp = new Color();

    public SLabel(CharSequence text, LabelStyle style) {
        super(text, style);
    }

    public void setShadow(Color color) {
        shadow.set(color);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        tmp.set(getColor());
        setColor(shadow.r, shadow.g, shadow.b, shadow.a * tmp.a);
        moveBy(3, -3);
        super.draw(batch, parentAlpha);
        moveBy(-3, 3);
        setColor(tmp);
        super.draw(batch, parentAlpha);
    }
}
