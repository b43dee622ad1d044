/*
 * Stand-in for the var3d framework that the game is written on (not served by any registry):
 * a small working replacement written from its callers, handing the real work to libGDX.
 */
package var3d.net.center;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import java.util.HashMap;

import var3d.net.center.freefont.FreePaint;

/** The game: owns the current stage, the saved data, the fonts, textures and sounds. */
public abstract class VGame implements ApplicationListener {
    public VListener var3dListener;
    public Preferences save;
    float width = 720, height = 1280;
    /** The actor that the last get... call began building (VStage.self()). */
    Actor building;
    private VStage stage;
    private final Array<VStage> oldStages = new Array<>();
    private final HashMap<String, Object> userData = new HashMap<>();
    private final HashMap<String, Texture> textures = new HashMap<>();
    private final HashMap<String, Sound> sounds = new HashMap<>();
    private final HashMap<String, FreeTypeFontGenerator> generators = new HashMap<>();
    private final HashMap<String, BitmapFont> fonts = new HashMap<>();
    private BitmapFont labelFont;
    private Texture white;
    private Label message;

    public VGame(VListener listener) {
        var3dListener = listener;
    }

    /** Runs once, when libGDX creates the app. */
    public abstract void init();

    /** The design size of the stages that do not give their own. */
    public void setSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void create() {
        save = Gdx.app.getPreferences("squareword");
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
        Pixmap pixmap = new Pixmap(4, 4, Pixmap.Format.RGBA8888);
        pixmap.setColor(Color.WHITE);
        pixmap.fill();
        white = new Texture(pixmap);
        pixmap.dispose();
        init();
    }

    @Override
    public void resize(int width, int height) {
        if (stage == null) return;
        stage.getViewport().update(width, height, true);
        stage.changing(width, height);
    }

    @Override
    public void render() {
        for (VStage old : oldStages) old.dispose();
        oldStages.clear();
        Color c = stage == null ? Color.BLACK : stage.background;
        Gdx.gl.glClearColor(c.r, c.g, c.b, c.a);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        if (stage == null) return;
        stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
        stage.draw();
    }

    @Override
    public void pause() {
        if (stage != null) stage.pause();
    }

    @Override
    public void resume() {
        if (stage != null) stage.resume();
    }

    @Override
    public void dispose() {
        if (stage != null) stage.dispose();
        for (Texture t : textures.values()) t.dispose();
        for (Sound s : sounds.values()) s.dispose();
        for (BitmapFont f : new java.util.HashSet<>(fonts.values())) f.dispose();
        for (FreeTypeFontGenerator g : generators.values()) g.dispose();
    }

    /** The new stage becomes current: it gets the game, builds itself and takes the input. */
    public void setNewStage(VStage newStage) {
        if (stage != null) oldStages.add(stage);
        stage = newStage;
        newStage.attach(this);
        Gdx.input.setInputProcessor(newStage);
        newStage.init();
        newStage.start();
        if (message != null && message.hasParent()) newStage.addActor(message);
    }

    public VStage getStage() {
        return stage;
    }

    /** Opens the dialog over the current stage. */
    public void showDialog(VDialog dialog) {
        dialog.open(this, stage);
    }

    public void setUserData(String key, Object value) {
        userData.put(key, value);
    }

    public Object getUserData(String key) {
        return userData.get(key);
    }

    /** A short message over the stage; it stays over the next stage until it fades. */
    public void showMessege(String text) {
        if (message != null) message.remove();
        Label.LabelStyle style = new Label.LabelStyle(labelFont(), Color.WHITE);
        style.background = new TextureRegionDrawable(white).tint(new Color(0, 0, 0, 0.7f));
        message = new VLabel(text, style);
        message.setAlignment(Align.center);
        message.setSize(message.getPrefWidth() + 40, message.getPrefHeight() + 20);
        message.setPosition(getCenterX(), getCenterY(), Align.center);
        message.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
        message.addAction(Actions.sequence(Actions.delay(1.5f), Actions.fadeOut(0.5f), Actions.removeActor()));
        stage.addActor(message);
    }

    /** Registers a font; the first one set is the labels' font. */
    public void setFont(String name, FreePaint paint) {
        BitmapFont font = font(paint);
        fonts.put(name, font);
        if (labelFont == null) labelFont = font;
    }

    public void playSound(String path) {
        Sound sound = sounds.get(path);
        if (sound == null) {
            sound = Gdx.audio.newSound(Gdx.files.internal(path));
            sounds.put(path, sound);
        }
        sound.play();
    }

    private Texture getTexture(String path) {
        Texture texture = textures.get(path);
        if (texture == null) {
            texture = new Texture(Gdx.files.internal(path));
            texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            textures.put(path, texture);
        }
        return texture;
    }

    public TextureRegion getTextureRegion(String path) {
        return new TextureRegion(getTexture(path));
    }

    public TextureRegionDrawable getDrawable(String path) {
        return new TextureRegionDrawable(getTextureRegion(path));
    }

    /** A small white texture, for hit points and plain colour images. */
    public Texture getPointTexture() {
        return white;
    }

    public VUI<Image> getImage(String path) {
        return build(new Image(getTexture(path)));
    }

    /** An empty image of that size. */
    public VUI<Image> getImage(float width, float height) {
        Image image = new Image();
        image.setSize(width, height);
        return build(image);
    }

    public VUI<Image> getImage(float width, float height, Color color) {
        Image image = new Image(white);
        image.setSize(width, height);
        image.setColor(color);
        return build(image);
    }

    public VUI<Button> getButton(String path) {
        return button(getDrawable(path));
    }

    /** The image stretched as a nine-patch that keeps edge px at each side. */
    public VUI<Button> getButton(String path, int edge) {
        return button(new NinePatchDrawable(new NinePatch(getTextureRegion(path), edge, edge, edge, edge)));
    }

    private VUI<Button> button(Drawable up) {
        Button button = new Button(new Button.ButtonStyle(up, null, null));
        button.setSize(button.getPrefWidth(), button.getPrefHeight());
        return build(button);
    }

    public VUI<VLabel> getLabel(String text) {
        VLabel label = new VLabel(text, new Label.LabelStyle(labelFont(), Color.WHITE));
        label.pack();
        return build(label);
    }

    public VUI<SLabel> getSLabel(String text) {
        SLabel label = new SLabel(text, new Label.LabelStyle(labelFont(), Color.WHITE));
        label.pack();
        return build(label);
    }

    public VUI<Group> getGroup() {
        return build(new Group());
    }

    public VUI<Group> getGroup(float width, float height) {
        Group group = new Group();
        group.setSize(width, height);
        return build(group);
    }

    public <T extends Actor> VUI<T> getUI(T actor) {
        return build(actor);
    }

    /** An image whose own texture shows the text in white (tint it with setColor); the stage that
     * shows it disposes that texture. Its name is the text. */
    public VUI<Image> getImageText(String text, FreePaint paint) {
        FreeTypeFontGenerator generator = generator(paint.getTTFName());
        Array<FreeTypeFontGenerator.GlyphAndBitmap> glyphs = new Array<>();
        int width = 0, height = 1;
        for (int i = 0; i < text.length(); ) {
            int c = text.codePointAt(i);
            i += Character.charCount(c);
            FreeTypeFontGenerator.GlyphAndBitmap glyph = generator.generateGlyphAndBitmap(c, paint.getSize(), true);
            if (glyph == null) continue;
            glyphs.add(glyph);
            width += glyph.glyph.xadvance;
            height = Math.max(height, glyph.glyph.yoffset + glyph.glyph.height);
        }
        Pixmap pixmap = new Pixmap(Math.max(width, 1), height, Pixmap.Format.RGBA8888);
        int x = 0;
        for (FreeTypeFontGenerator.GlyphAndBitmap glyph : glyphs) {
            if (glyph.bitmap != null && glyph.glyph.width > 0) {
                Pixmap bitmap = glyph.bitmap.getPixmap(Pixmap.Format.RGBA8888, Color.WHITE, 1);
                pixmap.drawPixmap(bitmap, x + glyph.glyph.xoffset, Math.max(glyph.glyph.yoffset, 0));
                bitmap.dispose();
            }
            x += glyph.glyph.xadvance;
        }
        Texture texture = new Texture(pixmap);
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        pixmap.dispose();
        Image image = new Image(texture);
        image.setName(text);
        return build(image);
    }

    public Color RandomColor(float min, float max) {
        return new Color(MathUtils.random(min, max), MathUtils.random(min, max), MathUtils.random(min, max), 1);
    }

    /** The point, in the actor's parent coordinates, lies in the actor's bounds. */
    public boolean isContains(Actor actor, float x, float y) {
        return x >= actor.getX() && x <= actor.getX() + actor.getWidth()
                && y >= actor.getY() && y <= actor.getY() + actor.getHeight();
    }

    public float getCenterX() {
        return stage.getFullWidth() / 2;
    }

    public float getCenterY() {
        return stage.getFullHeight() / 2;
    }

    private <T extends Actor> VUI<T> build(T actor) {
        building = actor;
        return new VUI<>(this, actor);
    }

    private BitmapFont labelFont() {
        if (labelFont == null) labelFont = font(new FreePaint(40));
        return labelFont;
    }

    private FreeTypeFontGenerator generator(String ttf) {
        FreeTypeFontGenerator generator = generators.get(ttf);
        if (generator == null) {
            generator = new FreeTypeFontGenerator(Gdx.files.internal(ttf));
            generators.put(ttf, generator);
        }
        return generator;
    }

    /** A font whose glyphs are made as texts need them. */
    private BitmapFont font(FreePaint paint) {
        String key = paint.getTTFName() + "#" + paint.getSize();
        BitmapFont font = fonts.get(key);
        if (font == null) {
            FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
            parameter.size = paint.getSize();
            parameter.incremental = true;
            font = generator(paint.getTTFName()).generateFont(parameter);
            fonts.put(key, font);
        }
        return font;
    }
}
