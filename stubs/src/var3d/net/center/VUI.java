/*
 * Stand-in for the var3d framework that the game is written on (not served by any registry):
 * a small working replacement written from its callers, handing the real work to libGDX.
 */
package var3d.net.center;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

/** Builds one actor: each call sets something on it and returns the builder. */
public class VUI<T extends Actor> {
    private final VGame game;
    private final T actor;

    VUI(VGame game, T actor) {
        this.game = game;
        this.actor = actor;
    }

    /** The actor shrinks a little while it is pressed. */
    public VUI<T> addClicAction() {
        if (actor instanceof Group) ((Group) actor).setTransform(true);
        actor.setOrigin(Align.center);
        actor.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                actor.setScale(0.9f);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                actor.setScale(1);
            }
        });
        return this;
    }

    public VUI<T> setPosition(float x, float y) {
        actor.setPosition(x, y);
        return this;
    }

    public VUI<T> setPosition(float x, float y, int align) {
        actor.setPosition(x, y, align);
        return this;
    }

    public VUI<T> setVisible(boolean visible) {
        actor.setVisible(visible);
        return this;
    }

    public VUI<T> setSize(float width, float height) {
        actor.setSize(width, height);
        return this;
    }

    public VUI<T> setAlpha(float alpha) {
        actor.getColor().a = alpha;
        return this;
    }

    public VUI<T> setColor(Color color) {
        actor.setColor(color);
        return this;
    }

    public VUI<T> setFontScale(float scale) {
        Label label = (Label) actor;
        label.setFontScale(scale);
        label.pack();
        return this;
    }

    public VUI<T> setAlignment(int align) {
        ((Label) actor).setAlignment(align);
        return this;
    }

    public VUI<T> setOrigin(int align) {
        actor.setOrigin(align);
        return this;
    }

    public VUI<T> setRotation(float degrees) {
        actor.setRotation(degrees);
        return this;
    }

    public VUI<T> setShadow(Color color) {
        ((SLabel) actor).setShadow(color);
        return this;
    }

    public VUI<T> addAction(Action action) {
        actor.addAction(action);
        return this;
    }

    public VUI<T> touchOff() {
        actor.setTouchable(Touchable.disabled);
        return this;
    }

    public T getActor() {
        return actor;
    }

    /** Adds the actor to the current stage. */
    public T show() {
        game.getStage().addActor(actor);
        return actor;
    }

    public T show(Group group) {
        group.addActor(actor);
        return actor;
    }
}
