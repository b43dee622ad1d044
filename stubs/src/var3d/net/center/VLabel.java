/*
 * Stand-in for the var3d framework that the game is written on (not served by any registry):
 * a small working replacement written from its callers, handing the real work to libGDX.
 */
package var3d.net.center;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

/** A text, drawn with the game's label font. */
public class VLabel extends Label {
    public VLabel(CharSequence text, LabelStyle style) {
        super(text, style);
    }
}
