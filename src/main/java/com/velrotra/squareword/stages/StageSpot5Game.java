/*
 * Runs one spot-the-difference level: the same picture is shown in an upper and a lower clipped
 * panel, and the lower copy carries small overlay images at positions parsed from the level's
 * comma-separated difference list. init builds the whole scene; each panel's input listener pans
 * both pictures together, and a tap that stays still is tested against the hit rectangles shared
 * by both panels. Every found spot goes through onRight, which marks both panels and advances
 * ProgressGroup, while a miss goes through onError and HeartsGroup. Finding all TARGET_SPOT spots
 * or losing all three hearts sets isFinish, which blocks further taps, and opens the result window
 * after half a second.
 */
package com.velrotra.squareword.stages;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.velrotra.squareword.Settings;
import com.velrotra.squareword.VideoAction;
import com.velrotra.squareword.actors.TImage;
import com.velrotra.squareword.jsons.LevelData;

import java.util.ArrayList;

import var3d.net.center.VLabel;
import var3d.net.center.VStage;

public class StageSpot5Game extends VStage implements VideoAction {
    ScissorGroup downScissorGroup;
    private MyGroup groupDown;
    private MyGroup groupUp;
    HeartsGroup heartsGroup;
    TImage hintNumImage;
    TImage imageDown;
    TImage imageUp;
    private Image img_hint;
    private VLabel lab_level;
    NinePatch ninePatch;
    ProgressGroup progressGroup;
    /**
     * Factor that fits the picture's width to the 720-unit panel; init also uses it as the minimum
     * zoom.
     */
    float scale;
    StageHead.SingleImage singleImage;
    Texture textureDown;
    Texture textureUp;
    ScissorGroup upScissorGroup;
    Texture whitePoint;
    final int WIDTH = 720;
    final int HEIGHT = 1350;
    private int int_level = 1;
    /**
     * Set once the level is won or lost; touch handlers check it so no taps are scored after that.
     */
    boolean isFinish = false;
    /**
     * Remaining free hints; prop images are chosen by this number.
     */
    int hintNum = 1;
    /**
     * One entry per spot, index-matched with rectangles: 0 while unfound, 1 once found. Only the
     * first TARGET_SPOT entries are used.
     */
    int[] matched = new int[10];
    /**
     * Hit areas in the picture's own unscaled coordinates, so the same rectangle works for both
     * panels at any zoom or pan.
     */
    Rectangle[] rectangles = new Rectangle[10];
    boolean hasRewarded = false;
    final int LEVEL_OFFSET = 33;
    int TARGET_SPOT = 5;
    Array<Texture> changeImages = new Array<>();
    private float max_zoom = 2f;
    private float min_zoom = 1f;
    /**
     * Self reference so the inner classes can queue delayed actions on the stage.
     */
    StageSpot5Game stage;
    private int real_level;
    String pic_prefix;
    String[] diffNames;

    public StageSpot5Game(int int_level) {
        super(true, 720, 1350);
        this.stage = this;
        this.int_level = int_level;
        // Maps the player's level to a picture index; for example, if Settings.max_diff_level were
        // 100, level 1 gives (1 + 33) % 100 + 2 = 36.
        real_level = (int_level + LEVEL_OFFSET) % Settings.max_diff_level + 2;
        // Zero-pads to four digits, so 36 becomes "0036" and 123 becomes "0123"; values of 1000 or
        // more are used as they are.
        if (real_level > 999) {
            pic_prefix = real_level + "";
        } else if (real_level > 99) {
            pic_prefix = "0" + real_level;
        } else if (real_level > 9) {
            pic_prefix = "00" + real_level;
        } else {
            pic_prefix = "000" + real_level;
        }
        // Each entry names one difference; the loops in init need at least TARGET_SPOT entries
        // here.
        diffNames = LevelData.getData5().get(real_level).split(",");
        System.out.println("pic_prefix:" + pic_prefix);
    }

    public void init() {
        this.game.var3dListener.showBanner();
        setBackground(this.game.getImage(WIDTH, HEIGHT, new Color(0.93333334f, 0.92941177f, 0.8745098f, 1.0f)).getActor());
        this.lab_level = this.game.getLabel("第" + this.int_level + "关").setFontScale(0.8f).setColor(Color.BLACK).setPosition(getWidth() / 2.0f, 1308.0f, Align.top).setAlignment(Align.center).show();
        // Leaving the level reports a pause with the level number before switching to StageHead.
        this.game.getButton("images/homebtn.png").setSize(50.0f, 50.0f).addClicAction().setPosition(20.0f, 1285.0f).show().addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                StageSpot5Game.this.game.playSound("sounds/click.mp3");
                StageSpot5Game.this.game.var3dListener.gamePause(Settings.GAME_PAUSE, StageSpot5Game.this.int_level + "");
                StageSpot5Game.this.game.setNewStage(new StageHead());
            }
        });
        int i = 0;
        // Levels 1 to 5 start with one free hint; later levels start with none.
        if (this.int_level < 6) {
            this.hintNum = 1;
        } else {
            this.hintNum = 0;
        }
        this.upScissorGroup = new ScissorGroup();
        this.downScissorGroup = new ScissorGroup();
        // Pinch zoom on the whole stage: the scale at touch-down is the base, and the finger
        // spread ratio multiplies it.
        getRoot().addListener(new ActorGestureListener() {
            private float prefScale = 1.0f;

            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // groupUp is created further down in init; it is only read here once a touch
                // arrives.
                this.prefScale = StageSpot5Game.this.groupUp.getScaleX();
            }

            public void zoom(InputEvent event, float initialDistance, float distance) {
                // For example, a base scale of 1 with fingers moving from 200 to 300 units apart
                // asks for 1.5, which zoomTo then clamps.
                StageSpot5Game.this.zoomTo((this.prefScale * distance) / initialDistance);
            }

            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            }
        });
        this.stage.addActor(this.upScissorGroup);
        this.stage.addActor(this.downScissorGroup);
        // With a hint left, one is spent and an unfound spot is revealed; with none left, a video
        // ad is requested unless hasRewarded is set.
        this.img_hint = new TImage(this.game.getTextureRegion("images/hint.png")).add(this.stage).pos(607.0f, 1281.0f).isButton(image -> {
            this.game.playSound("sounds/click.mp3");
            if (this.hintNum > 0) {
                this.hintNum--;
                changeHintImage();
                this.game.var3dListener.gamePause(Settings.GAME_HINT_DIFF, this.real_level + "");
                showSpotAnswer();
            } else if (!this.hasRewarded) {
                this.game.var3dListener.playVideoAd(this);
            }
        }, 1);
        // Shows the current hint count through the "prop" image with that number.
        this.hintNumImage = new TImage(this.game.getTextureRegion("images/prop" + this.hintNum + ".png")).pos(650.0f, 1277.0f);
        this.hintNumImage.disableTouch();
        this.hintNumImage.add(this.stage);
        this.heartsGroup = new HeartsGroup();
        this.progressGroup = new ProgressGroup();
        this.stage.addActor(this.heartsGroup);
        this.stage.addActor(this.progressGroup);
        // Both panels load the same big picture as separate textures; only the lower one gets the
        // difference overlays.
        this.textureUp = new Texture("new_levels/big/lev" + this.pic_prefix + ".jpg");
        this.textureDown = new Texture("new_levels/big/lev" + this.pic_prefix + ".jpg");
        this.textureUp.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        this.textureDown.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // For example, a 1602-pixel-wide picture gives a scale of 720 / 1602, about 0.449.
        this.scale = WIDTH / ((float) this.textureUp.getWidth());
        this.groupUp = new MyGroup();
        this.imageUp = new TImage(this.textureUp).name("up").add(this.groupUp);
        // Panel size equals the picture shown at the fit scale.
        float fitWidth = this.imageUp.width() * this.scale;
        float fitHeight = this.imageUp.height() * this.scale;
        this.upScissorGroup.addActor(this.groupUp);
        this.groupUp.setSize(this.imageUp.getWidth(), this.imageUp.getHeight());
        // Zooming pivots around the picture's center.
        this.groupUp.setOrigin(Align.center);
        this.upScissorGroup.setSize(fitWidth, fitHeight);
        // Upper panel sits at y 698 and the lower one at y 150, each with the fitted height.
        this.upScissorGroup.setPosition(0.0f, 698.0f);
        // ScissorGroup clips to its culling area, so this rectangle is the visible window of the
        // panel.
        this.upScissorGroup.setCullingArea(new Rectangle(0.0f, 0.0f, fitWidth, fitHeight));
        this.groupDown = new MyGroup();
        this.imageDown = new TImage(this.textureDown).name("down").add(this.groupDown);
        this.downScissorGroup.addActor(this.groupDown);
        // Each listener gets its own group first and the other panel second, so dragging either
        // panel moves both.
        this.groupUp.addListener(getInputListener(this.groupUp, this.groupDown));
        this.groupDown.addListener(getInputListener(this.groupDown, this.groupUp));
        this.groupDown.setSize(this.imageDown.getWidth(), this.imageDown.getHeight());
        this.groupDown.setOrigin(Align.center);
        this.downScissorGroup.setSize(fitWidth, fitHeight);
        this.downScissorGroup.setPosition(0.0f, 150.0f);
        this.downScissorGroup.setCullingArea(new Rectangle(0.0f, 0.0f, fitWidth, fitHeight));
        Array<String> names = new Array<>();
        for (int j = 0; j < this.diffNames.length; j++) {
            // Builds "prefix_difference" names; each name must end in "_x-y".
            names.add(this.pic_prefix + "_" + this.diffNames[j]);
        }
        for (int j = 0; j < this.TARGET_SPOT; j++) {
            // Drops the trailing "_x-y": a difference "1_120-340" in picture 0036 loads
            // "new_levels/small/0036_1.png".
            Texture texture = new Texture("new_levels/small/" + names.get(j).substring(0, names.get(j).lastIndexOf("_")) + ".png");
            texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            this.changeImages.add(texture);
        }
        // Names end in "_x-y": the spot's position in the source picture, scaled to the loaded image
        while (i < this.TARGET_SPOT) {
            String name = names.get(i);
            Texture texture = this.changeImages.get(i);
            texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            // Source coordinates are scaled by 675/1602 and y is flipped to libGDX's bottom-up
            // axis; for "_120-340", x is round(50.56) = 51 and y is the image height minus
            // round(143.26) = 143, minus the overlay height.
            this.rectangles[i] = new Rectangle(Math.round(Integer.parseInt(name.substring(name.lastIndexOf("_") + 1, name.lastIndexOf("-"))) * 675.0f / 1602.0f), (this.imageUp.getHeight() - Math.round(Integer.parseInt(name.substring(name.lastIndexOf("-") + 1)) * 675.0f / 1602.0f)) - texture.getHeight(), texture.getWidth(), texture.getHeight());
            // The overlay is placed before the rectangle is enlarged, so it keeps its true
            // position.
            new TImage(texture).pos(this.rectangles[i].x, this.rectangles[i].y).add(this.groupDown).disableTouch();
            // Small spots get a hit area of at least 40 by 40 around the same center; a 30-wide
            // spot moves left by 5 and becomes 40 wide.
            if (this.rectangles[i].width < 40.0f) {
                this.rectangles[i].x -= (40.0f - this.rectangles[i].width) / 2.0f;
                this.rectangles[i].width = 40.0f;
            }
            if (this.rectangles[i].height < 40.0f) {
                this.rectangles[i].y -= (40.0f - this.rectangles[i].height) / 2.0f;
                this.rectangles[i].height = 40.0f;
            }
            i++;
        }
        // Zooming out never goes below the fit scale, and the picture starts at it.
        this.min_zoom = this.scale;
        zoomTo(this.min_zoom);
        // Frame drawn around each found spot, with 8-pixel borders that do not stretch.
        this.ninePatch = new NinePatch(this.game.getTextureRegion("images/rect.png"), 8, 8, 8, 8);
        // A one-pixel white texture, stretched into the divider lines below.
        Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        pixmap.setColor(Color.WHITE);
        pixmap.fill();
        this.whitePoint = new Texture(pixmap);
        this.whitePoint.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
        pixmap.dispose();
        // Three-unit white lines along the bottom and top edge of each panel.
        new TImage(this.whitePoint).size(WIDTH, 3.0f).pos(0.0f, this.upScissorGroup.getY() - 3.0f).add(this.stage);
        new TImage(this.whitePoint).size(WIDTH, 3.0f).pos(0.0f, this.upScissorGroup.getTop()).add(this.stage);
        new TImage(this.whitePoint).size(WIDTH, 3.0f).pos(0.0f, this.downScissorGroup.getY() - 3.0f).add(this.stage);
        new TImage(this.whitePoint).size(WIDTH, 3.0f).pos(0.0f, this.downScissorGroup.getTop()).add(this.stage);
    }

    /**
     * Builds pan and tap handling for one panel; groupUp here is the touched panel and groupDown
     * the panel that follows it, not the fields of the same names.
     */
    private InputListener getInputListener(final MyGroup groupUp, final MyGroup groupDown) {
        return new InputListener() {
            private float prefScale;
            private float prefX;
            private float prefY;
            private float startX;
            private float startY;
            private boolean isClick = false;
            private boolean isMove = false;

            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // After the level ends, touches are still consumed but do nothing.
                if (StageSpot5Game.this.isFinish) {
                    return true;
                }
                // Only the first finger can start a pan or a tap; a second finger cancels the tap.
                if (pointer == 0) {
                    this.isClick = true;
                    this.isMove = true;
                    this.startX = groupUp.getX();
                    this.startY = groupUp.getY();
                    this.prefScale = groupUp.getScaleX();
                    this.prefX = x;
                    this.prefY = y;
                } else {
                    this.isClick = false;
                }
                return true;
            }

            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                if (this.isMove) {
                    if (pointer == 0) {
                        // prefX and prefY are not updated, so each drag event moves the group by
                        // the finger's offset from the point first touched.
                        groupUp.moveBy(x - this.prefX, y - this.prefY);
                        groupDown.setPosition(groupUp.getX(), groupUp.getY());
                    } else {
                        // A second finger stops panning for the rest of this gesture, leaving the
                        // pinch to the stage listener.
                        this.isMove = false;
                    }
                    // Both panels are clamped after every drag so neither shows empty space inside
                    // its window.
                    StageSpot5Game.this.limitPoint(groupUp, groupDown);
                }
            }

            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                this.isMove = false;
                StageSpot5Game.this.limitPoint(groupUp, groupDown);
                if (this.isClick && pointer == 0) {
                    // A tap counts only if the group moved at most 4 units and the finger at most
                    // 4 units from where it went down.
                    if (Vector2.dst(groupUp.getX(), groupUp.getY(), this.startX, this.startY) > 4.0f) {
                        return;
                    }
                    if (Vector2.dst(x, y, this.prefX, this.prefY) > 4.0f) {
                        return;
                    }
                    // A zoom during the touch also cancels the tap.
                    if (this.prefScale == groupUp.getScaleX() && !StageSpot5Game.this.isFinish) {
                        boolean isHit = false;
                        for (int i = 0; i < StageSpot5Game.this.TARGET_SPOT; i++) {
                            // x and y are already in the picture's own coordinates, so they
                            // compare directly with the rectangles.
                            if (StageSpot5Game.this.rectangles[i].contains(x, y)) {
                                isHit = true;
                                // Tapping an already found spot sets isHit and costs nothing, but
                                // is not scored again.
                                if (StageSpot5Game.this.matched[i] == 0) {
                                    ParticleEffect pe = new ParticleEffect();
                                    // The burst is positioned in picture coordinates and drawn by
                                    // the panel's MyGroup.
                                    pe.load(Gdx.files.internal("pop_star.p"), Gdx.files.internal("images"));
                                    pe.setPosition(x, y);
                                    if (groupUp != null) {
                                        groupUp.addParticle(pe);
                                        pe.start();
                                    }
                                    StageSpot5Game.this.onRight(i);
                                    break;
                                }
                            }
                        }
                        // Only a tap outside every rectangle counts as a miss.
                        if (!isHit) {
                            StageSpot5Game.this.onError(x, y);
                        }
                    }
                }
            }
        };
    }

    /**
     * Clamps panning so the scaled picture always covers the panel window, then copies the result
     * to the second panel.
     */
    private void limitPoint(Group groupUp, Group groupDown) {
        boolean isOuter;
        // x and y are the group's center in panel space.
        float x = groupUp.getX(Align.center);
        float y = groupUp.getY(Align.center);
        float scale = groupUp.getScaleX();
        // Half the on-screen size at the current scale; the center stays fixed when scaling
        // because the origin is the center.
        float wSize = (groupUp.getWidth() * scale) * 0.5f;
        float hSize = (groupUp.getHeight() * scale) * 0.5f;
        float right = x + wSize;
        float top = y + hSize;
        float bottom = y - hSize;
        // A gap on the left or bottom keeps the half size as the center, pinning that edge to 0
        if (x - wSize > 0.0f) {
            isOuter = true;
        } else if (right < this.upScissorGroup.getWidth()) {
            wSize = this.upScissorGroup.getWidth() - wSize;
            isOuter = true;
        } else {
            // Within bounds the current center is kept.
            wSize = groupUp.getX(Align.center);
            isOuter = false;
        }
        // The y branch never clears isOuter, so an x clamp still applies when y is in bounds and
        // the reverse.
        if (bottom > 0.0f) {
            isOuter = true;
        } else if (top < this.upScissorGroup.getHeight()) {
            hSize = this.upScissorGroup.getHeight() - hSize;
            isOuter = true;
        } else {
            hSize = groupUp.getY(Align.center);
        }
        // Clearing actions stops any running move from undoing the clamp.
        groupUp.clearActions();
        groupDown.clearActions();
        if (isOuter) {
            // Example: at a half width of 400 with the center at 420, the left edge is at 20, so
            // the center is set to 400 and the edge to 0.
            groupUp.setPosition(wSize, hSize, Align.center);
            groupDown.setPosition(wSize, hSize, Align.center);
        }
    }

    /**
     * Shows the success or failure dialog over a dim layer and wires its buttons to the next
     * stage.
     */
    void showFinishWindow(boolean finish) {
        if (finish) {
            this.game.playSound("sounds/success.mp3");
        } else {
            this.game.playSound("sounds/fail.mp3");
        }
        Group bgGroup = new Group();
        // The dim layer is 1.5 times the full screen size and centered, so it covers the screen
        // edges.
        this.game.getImage(getFullWidth() * 1.5f, getFullHeight() * 1.5f, new Color(0.0f, 0.0f, 0.0f, 0.4f)).setPosition(this.game.getCenterX(), this.game.getCenterY(), Align.center).show(bgGroup);
        Group windGroup = new Group();
        Image dialogImage = this.game.getImage("images/dialog_reset.png").show(windGroup);
        windGroup.setSize(dialogImage.getWidth(), dialogImage.getHeight());
        windGroup.setOrigin(Align.center);
        windGroup.setPosition(getWidth() / 2.0f, getHeight() / 2.0f, Align.center);
        // Must come after the origin is centered so the pop-in grows from the middle.
        setWindowScaleUpAction(windGroup);
        bgGroup.addActor(windGroup);
        addActor(bgGroup);
        if (finish) {
            // A win reports the picture index, then raises the saved level only if the new level
            // is higher.
            this.game.var3dListener.gamePause(Settings.GAME_PASS_DIFF, this.real_level + "");
            this.int_level++;
            // int_level is now the next level, which the next button opens.
            if (Settings.getCurrentDiffLevel(this.game) < this.int_level) {
                Settings.setCurrentDiffLevel(this.game, this.int_level);
            }
            this.game.getImage("images/word_success.png").setPosition(windGroup.getWidth() / 2.0f, 200.0f, Align.bottom).show(windGroup);
            this.game.getImage("images/btn_menu.png").addClicAction().setPosition((windGroup.getWidth() / 2.0f) - 20.0f, 50.0f, Align.bottomRight).show(windGroup).addListener(new ClickListener() {
                public void clicked(InputEvent event, float x, float y) {
                    StageSpot5Game.this.game.playSound("sounds/click.mp3");
                    StageSpot5Game.this.game.setNewStage(new StageHead());
                }
            });
            this.game.getImage("images/btn_next_diff.png").addClicAction().setPosition((windGroup.getWidth() / 2.0f) + 20.0f, 50.0f, Align.bottomLeft).show(windGroup).addListener(new ClickListener() {
                public void clicked(InputEvent event, float x, float y) {
                    StageSpot5Game.this.game.playSound("sounds/click.mp3");
                    StageSpot5Game.this.game.setNewStage(new StageSpot5Game(StageSpot5Game.this.int_level));
                }
            });
            return;
        }
        // Failure reports int_level rather than real_level, and replay reopens the same level
        // because int_level was not raised.
        this.game.var3dListener.gamePause(Settings.GAME_FAIL_DIFF, this.int_level + "");
        this.game.getImage("images/word_fail.png").setPosition(windGroup.getWidth() / 2.0f, 200.0f, Align.bottom).show(windGroup);
        this.game.getImage("images/btn_menu.png").addClicAction().setPosition((windGroup.getWidth() / 2.0f) - 20.0f, 50.0f, Align.bottomRight).show(windGroup).addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                StageSpot5Game.this.game.playSound("sounds/click.mp3");
                StageSpot5Game.this.game.setNewStage(new StageHead());
            }
        });
        this.game.getImage("images/btn_replay.png").addClicAction().setPosition((windGroup.getWidth() / 2.0f) + 20.0f, 50.0f, Align.bottomLeft).show(windGroup).addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                StageSpot5Game.this.game.playSound("sounds/click.mp3");
                StageSpot5Game.this.game.setNewStage(new StageSpot5Game(StageSpot5Game.this.int_level));
            }
        });
    }

    /**
     * Pops a window in: hidden, shrunk to 0.1, then shown and grown to 1.2 over 0.2 s and back to
     * 1.0 over 0.1 s.
     */
    public static void setWindowScaleUpAction(Actor actor) {
        // Hiding first stops the window from being drawn at full size before the sequence starts.
        actor.setVisible(false);
        actor.addAction(Actions.sequence(Actions.scaleTo(0.1f, 0.1f), Actions.visible(true), Actions.scaleTo(1.2f, 1.2f, 0.2f, Interpolation.sine), Actions.scaleBy(-0.2f, -0.2f, 0.1f, Interpolation.sine)));
    }

    public void back() {
        this.game.var3dListener.esc();
    }

    /**
     * Frees the textures made in init and any particle effects still running; finished effects
     * were already freed by MyGroup.draw.
     */
    public void dispose() {
        super.dispose();
        this.textureDown.dispose();
        this.textureUp.dispose();
        for (Texture texture : this.changeImages) {
            texture.dispose();
        }
        this.whitePoint.dispose();
        for (ParticleEffect particleEffect : this.groupUp.particleEffects) {
            particleEffect.dispose();
        }
        for (ParticleEffect particleEffect : this.groupDown.particleEffects) {
            particleEffect.dispose();
        }
    }

    /**
     * Restores one hint and refreshes its counter image.
     */
    public void showHint() {
        this.hintNum = 1;
        changeHintImage();
    }

    /**
     * Reveals the lowest-indexed unfound spot; with every spot found it does nothing.
     */
    public void showSpotAnswer() {
        // Scale 1.0, clamped by zoomTo, so the revealed frame is easier to see.
        zoomTo(1.0f);
        int i = 0;
        while (true) {
            if (i < this.TARGET_SPOT) {
                if (this.matched[i] == 0) {
                    onRight(i);
                    return;
                }
                i++;
            } else {
                return;
            }
        }
    }

    /**
     * Plays a shaking cross at the tap in both panels and takes one heart.
     */
    public void onError(float x, float y) {
        this.game.playSound("sounds/wrong.mp3");
        // The rotations +30, -60, +30 return it to 0 over 0.6 s before it is removed.
        new TImage(this.game.getTextureRegion("images/wrong.png")).originCenter().pos(x, y, Align.center).add(this.groupUp).addAction(Actions.sequence(Actions.rotateBy(30.0f, 0.15f), Actions.rotateBy(-60.0f, 0.3f), Actions.rotateBy(30.0f, 0.15f), Actions.removeActor()));
        new TImage(this.game.getTextureRegion("images/wrong.png")).originCenter().pos(x, y, Align.center).add(this.groupDown).addAction(Actions.sequence(Actions.rotateBy(30.0f, 0.15f), Actions.rotateBy(-60.0f, 0.3f), Actions.rotateBy(30.0f, 0.15f), Actions.removeActor()));
        this.heartsGroup.minusOne();
    }

    /**
     * Frames spot i in both panels, marks it found and counts it; the progress count can end the
     * level.
     */
    public void onRight(int i) {
        this.game.playSound("sounds/right.mp3");
        // The frame uses the enlarged hit rectangle, not the overlay's own size.
        new TImage(this.ninePatch).size(this.rectangles[i].width, this.rectangles[i].height).pos(this.rectangles[i].x, this.rectangles[i].y).disableTouch().add(this.groupUp);
        new TImage(this.ninePatch).size(this.rectangles[i].width, this.rectangles[i].height).pos(this.rectangles[i].x, this.rectangles[i].y).disableTouch().add(this.groupDown);
        this.matched[i] = 1;
        this.progressGroup.addOne();
        new ShineStar(i).add(this.groupUp);
        new ShineStar(i).add(this.groupDown);
    }

    private void changeHintImage() {
        this.hintNumImage.setDrawable(new TextureRegionDrawable(this.game.getTextureRegion("images/prop" + this.hintNum + ".png")));
    }

    /**
     * Builds a drawable from a freshly made 5-by-1 texture filled with the given color.
     */
    public TextureRegionDrawable getDrawable(Color color) {
        Pixmap pm = new Pixmap(5, 1, Pixmap.Format.RGBA8888);
        pm.setColor(color);
        pm.fill();
        Texture tex = new Texture(pm);
        tex.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
        pm.dispose();
        return new TextureRegionDrawable(tex);
    }

    public boolean scrolled(int amount) {
        // Positive wheel amounts zoom out and others zoom in, in steps of 0.1 clamped to
        // min_zoom..max_zoom.
        if (amount > 0) {
            this.groupUp.scaleBy(-0.1f);
            this.groupDown.scaleBy(-0.1f);
            if (this.groupUp.getScaleX() < this.min_zoom) {
                this.groupUp.setScale(this.min_zoom);
                this.groupDown.setScale(this.min_zoom);
            }
        } else {
            this.groupUp.scaleBy(0.1f);
            this.groupDown.scaleBy(0.1f);
            if (this.groupUp.getScaleX() > this.max_zoom) {
                this.groupUp.setScale(this.max_zoom);
                this.groupDown.setScale(this.max_zoom);
            }
        }
        // A zoom step can push an edge inside the window, so the pan is clamped again.
        limitPoint(this.groupUp, this.groupDown);
        return super.scrolled(amount, 0.0f);
    }

    public void zoomTo(float scale) {
        // The upper bound is tested first, so if min_zoom ever exceeds max_zoom, max_zoom wins.
        if (scale > this.max_zoom) {
            this.groupUp.setScale(this.max_zoom);
            this.groupDown.setScale(this.max_zoom);
        } else if (scale < this.min_zoom) {
            this.groupUp.setScale(this.min_zoom);
            this.groupDown.setScale(this.min_zoom);
        } else {
            this.groupUp.setScale(scale);
            this.groupDown.setScale(scale);
        }
        // Changing scale moves the edges, so the position is clamped again.
        limitPoint(this.groupUp, this.groupDown);
    }

    public void start() {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void show() {
    }

    /**
     * Handles key presses here without passing them on to actors, and reports them as handled.
     */
    public boolean keyDown(int keycode) {
        return true;
    }

    public void reStart() {
    }

    public void changing(float width, float height) {
    }

    public Image getAnswer() {
        return null;
    }

    /**
     * Three hearts at x 120, 60 and 0; a miss empties them from the rightmost one.
     */
    class HeartsGroup extends Group {
        Image[] hearts = new Image[3];
        int heartNum = 3;

        public HeartsGroup() {
            for (int i = 0; i < 3; i++) {
                this.hearts[i] = StageSpot5Game.this.game.getImage("images/life_full.png").setPosition((2 - i) * 60, 0.0f).show(this);
            }
            setSize(180.0f, 10.0f);
            setPosition(540.0f, 1225.0f);
        }

        /**
         * touchUp checks isFinish before onError, so once hearts run out no more misses arrive.
         */
        public void minusOne() {
            this.heartNum--;
            // Redraws all spent hearts; after the second miss, hearts 0 and 1 are empty.
            for (int i = 0; i < 3 - this.heartNum; i++) {
                this.hearts[i].setDrawable(StageSpot5Game.this.game.getDrawable("images/life_empty.png"));
            }
            // The delay lets the last cross animation show before the window; the action returns
            // true so it runs once.
            if (this.heartNum <= 0) {
                StageSpot5Game.this.isFinish = true;
                StageSpot5Game.this.stage.addAction(Actions.delay(0.5f, new Action() {
                    public boolean act(float delta) {
                        StageSpot5Game.this.showFinishWindow(false);
                        return true;
                    }
                }));
            }
        }
    }

    /**
     * Group that draws its particle effects after its children, using the same transform, so
     * effects follow pan and zoom.
     */
    class MyGroup extends Group {
        ArrayList<ParticleEffect> particleEffects = new ArrayList<>();

        public MyGroup() {
        }

        public void draw(Batch batch, float parentAlpha) {
            applyTransform(batch, computeTransform());
            drawChildren(batch, parentAlpha);
            // Iterates backward so removing a finished effect does not skip the next one.
            for (int i = this.particleEffects.size() - 1; i >= 0; i--) {
                if (this.particleEffects.get(i).isComplete()) {
                    this.particleEffects.remove(i).dispose();
                } else {
                    // The frame time is capped at 1/30 s so a long frame does not jump the effect
                    // forward.
                    this.particleEffects.get(i).draw(batch, Math.min(Gdx.graphics.getDeltaTime(), 0.033333335f));
                }
            }
            resetTransform(batch);
        }

        public void addParticle(ParticleEffect particleEffect) {
            this.particleEffects.add(particleEffect);
        }
    }

    /**
     * Sparkle over found spot index that keeps popping up at random points of its rectangle while
     * spinning.
     */
    class ShineStar extends TImage {
        boolean isScaling = false;
        int index;

        public ShineStar(int index) {
            super(StageSpot5Game.this.game.getTextureRegion("images/star.png"));
            this.index = index;
            // Starts invisible at scale 0; the spin runs forever, independent of the pop cycle.
            originCenter().scale(0.0f);
            addAction(Actions.forever(Actions.rotateBy(360.0f, 3.0f)));
        }

        /**
         * When no pop is running, it starts one: jump to a random point, grow, shrink, then clear
         * the flag.
         */
        public void act(float delta) {
            super.act(delta);
            if (!this.isScaling) {
                this.isScaling = true;
                // Centers on a random point inside the enlarged hit rectangle, in picture
                // coordinates.
                setPosition(StageSpot5Game.this.rectangles[this.index].x + (MathUtils.random() * StageSpot5Game.this.rectangles[this.index].width), StageSpot5Game.this.rectangles[this.index].y + (MathUtils.random() * StageSpot5Game.this.rectangles[this.index].height), Align.center);
                float r = MathUtils.random(0.3f, 1.0f);
                // Each cycle lasts 0.6 s with a random peak scale from 0.3 to 1.
                addAction(Actions.sequence(Actions.scaleTo(r, r, 0.3f), Actions.scaleTo(0.0f, 0.0f, 0.3f), new Action() {
                    public boolean act(float delta) {
                        ShineStar.this.isScaling = false;
                        return true;
                    }
                }));
            }
        }
    }

    /**
     * Row of TARGET_SPOT progress icons, 48 units apart, filled left to right as spots are found.
     */
    class ProgressGroup extends Group {
        TImage[] progressImages = new TImage[StageSpot5Game.this.TARGET_SPOT];
        int progress = 0;

        public ProgressGroup() {
            for (int i = 0; i < StageSpot5Game.this.TARGET_SPOT; i++) {
                this.progressImages[i] = new TImage(StageSpot5Game.this.game.getTextureRegion("images/progress0.png")).add(this).pos(i * 48, 0.0f);
            }
            setPosition(20.0f, 1230.0f);
        }

        public void addOne() {
            this.progress++;
            // Guards the array index if addOne is called more than TARGET_SPOT times.
            if (this.progress < StageSpot5Game.this.TARGET_SPOT + 1) {
                this.progressImages[this.progress - 1].setDrawable(StageSpot5Game.this.game.getDrawable("images/progress1.png"));
            }
            // Reaching TARGET_SPOT ends the level with the success window after half a second.
            if (this.progress >= StageSpot5Game.this.TARGET_SPOT) {
                StageSpot5Game.this.isFinish = true;
                StageSpot5Game.this.stage.addAction(Actions.delay(0.5f, new Action() {
                    public boolean act(float delta) {
                        StageSpot5Game.this.showFinishWindow(true);
                        return true;
                    }
                }));
            }
        }
    }

    /**
     * Group that clips drawing and touch to its own rectangle, so a zoomed picture never spills
     * outside its panel.
     */
    class ScissorGroup extends Group {
        private final Rectangle scissorBounds = new Rectangle();
        private Vector2 tmp = new Vector2();

        public ScissorGroup() {
        }

        public Actor hit(float x, float y, boolean touchable) {
            // Touches outside the panel bounds return null, even where the panned picture extends
            // past them.
            if (x >= 0.0f && x < getWidth() && y >= 0.0f && y < getHeight()) {
                Actor[] children = getChildren().items;
                // Children are tested top-most first, each in its own coordinates.
                for (int i = getChildren().size - 1; i >= 0; i--) {
                    Actor child = children[i];
                    child.parentToLocalCoordinates(this.tmp.set(x, y));
                    Actor hit = child.hit(this.tmp.x, this.tmp.y, touchable);
                    if (hit != null) {
                        return hit;
                    }
                }
            }
            return null;
        }

        public void draw(Batch batch, float parentAlpha) {
            applyTransform(batch, computeTransform());
            // The culling area set in init is turned into screen-space scissor bounds.
            getStage().calculateScissors(getCullingArea(), this.scissorBounds);
            // An empty scissor area makes the push fail, and then nothing is drawn.
            if (ScissorStack.pushScissors(this.scissorBounds)) {
                drawChildren(batch, parentAlpha);
                // Flushing before the pop makes sure the batched sprites are drawn with this clip
                // still applied.
                batch.flush();
                ScissorStack.popScissors();
            }
            resetTransform(batch);
        }
    }
}
