/*
 * Stand-in for the var3d framework that the game is written on (not served by any registry):
 * a small working replacement written from its callers, handing the real work to libGDX.
 */
package var3d.net.center;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.StretchViewport;

/**
 * A screen of the game. Its world is the game's design size, extended to the screen's shape, or
 * its own design size stretched over the screen.
 */
public abstract class VStage extends Stage {
    public VGame game;
    Color background = new Color(Color.BLACK);
    private final boolean ownSize;

    public VStage() {
        super(new ExtendViewport(720, 1280));
        ownSize = false;
    }

    /** A stage with its own design size; stretch: fill the screen with exactly that world. */
    public VStage(boolean stretch, float width, float height) {
        super(stretch ? new StretchViewport(width, height) : new ExtendViewport(width, height));
        ownSize = true;
    }

    void attach(VGame game) {
        this.game = game;
        if (!ownSize) {
            ExtendViewport viewport = (ExtendViewport) getViewport();
            viewport.setMinWorldWidth(game.width);
            viewport.setMinWorldHeight(game.height);
        }
        getViewport().update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
    }

    public abstract void init();

    public abstract void start();

    public abstract void pause();

    public abstract void resume();

    public abstract void changing(float width, float height);

    public abstract void reStart();

    public abstract void show();

    /** The back key. */
    public abstract void back();

    @Override
    public boolean keyDown(int keyCode) {
        if (keyCode == Input.Keys.BACK || keyCode == Input.Keys.ESCAPE) {
            back();
            return true;
        }
        return super.keyDown(keyCode);
    }

    /** The actor that the game's last get... call began building. */
    public Actor self() {
        return game.building;
    }

    public float getFullWidth() {
        return getViewport().getWorldWidth();
    }

    public float getFullHeight() {
        return getViewport().getWorldHeight();
    }

    public float getLeft() {
        return 0;
    }

    public float getRight() {
        return getFullWidth();
    }

    public float getTop() {
        return getFullHeight();
    }

    /** That share of the width. */
    public float getRateX(float rate) {
        return getFullWidth() * rate;
    }

    /** That share of the height. */
    public float getRateY(float rate) {
        return getFullHeight() * rate;
    }

    public void setBackground(Color color) {
        background.set(color);
    }

    public void setBackground(Actor actor) {
        addActor(actor);
        actor.toBack();
    }
}
