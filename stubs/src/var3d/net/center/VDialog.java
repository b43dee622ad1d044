/*
 * Stand-in for the var3d framework that the game is written on (not served by any registry):
 * a small working replacement written from its callers, handing the real work to libGDX.
 */
package var3d.net.center;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;

/** A window over the current stage; its dim cover takes the touches meant for the stage. */
public abstract class VDialog extends Group {
    public VGame game;

    /** Builds the window, in the dialog's own coordinates (the stage's size). */
    public abstract void init();

    void open(VGame game, VStage stage) {
        this.game = game;
        setSize(stage.getFullWidth(), stage.getFullHeight());
        game.getImage(getWidth(), getHeight(), new Color(0, 0, 0, 0.5f)).show(this);
        stage.addActor(this);
        init();
    }

    public void close() {
        remove();
    }
}
