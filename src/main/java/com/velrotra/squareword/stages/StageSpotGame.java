/*
 * Runs one spot-the-difference level. Two versions of a picture sit in stacked clipped windows,
 * and taps are checked against ten difference rectangles kept in picture-local coordinates. The
 * constructor only picks the level's point data; init builds the textures, windows, rectangles and
 * listeners, and the other methods rely on it having run. Dragging, pinching and mouse scrolling
 * always give both picture groups the same position and scale, so a point in either maps to the
 * same rectangle, and limitPoint re-clamps them after each change. Ten finds or three misses end
 * the level and open a result dialog half a second later.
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
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.velrotra.squareword.Settings;
import com.velrotra.squareword.VideoAction;
import com.velrotra.squareword.actors.TImage;

import java.util.ArrayList;

import var3d.net.center.VLabel;
import var3d.net.center.VStage;

public class StageSpotGame extends VStage implements VideoAction
{

	private Image img_hint;
	private int int_level = 1;
	private VLabel lab_level;
	Texture textureUp;
	Texture textureDown;
	TImage imageUp;
	TImage imageDown;
	TImage hintNumImage;

	ScissorGroup upScissorGroup;
	ScissorGroup downScissorGroup;

	private MyGroup groupUp;
	private MyGroup groupDown;
	/**
	 * Set once the level is won or lost; from then on touchDown returns early and touchUp ignores
	 * taps.
	 */
	boolean isFinish = false;
	/**
	 * Number of hints left, shown by hintNumImage through the prop0/prop1 picture names; init
	 * gives one hint below level 6 and none from then on.
	 */
	int hintNum = 1;
	/**
	 * One flag per difference, indexed like rectangles: 0 while unfound, 1 once onRight has marked
	 * it.
	 */
	int[] matched = new int[10];
	/**
	 * Difference areas in the local coordinates of groupUp and groupDown (not stage coordinates),
	 * built in init and grown to at least 40 by 40.
	 */
	Rectangle[] rectangles = new Rectangle[10];
	float scale;
	NinePatch ninePatch;
	Texture whitePoint;
	HeartsGroup heartsGroup;
	ProgressGroup progressGroup;
	boolean hasRewarded = false;
	final int WIDTH;
	final int HEIGHT;
	//关卡偏移
	final int LEVEL_OFFSET = 20;
	/**
	 * Upper bound for the picture scale used by zoomTo and scrolled; the lower bound is 1.
	 */
	private float max_zoom=2;
	/**
	 * Reference to this stage, used inside the inner classes to queue the delayed result dialog.
	 */
	StageSpotGame stage;
	private int real_level;

	public StageSpotGame(int level)
	{
		super(true, 720, 1350);
		WIDTH = 720;
		HEIGHT = 1350;
		stage=this;
		int_level = level;
		// Maps the requested level onto the 200 stored pictures after shifting it by LEVEL_OFFSET,
		// e.g. level 1 gives 21 and level 180 gives 200 % 200 = 0, which is turned into 200; the
		// image array is then read at real_level - 1.
		real_level = (level+LEVEL_OFFSET)%200;
		if(real_level==0) real_level=200;
		//拿到图片信息
		singleImage = StageHead.allImage.images.image[real_level-1];
		Gdx.app.log("current_level","----"+level+"---real_level--"+real_level);
		//正确性检查
		if(singleImage.id!=real_level) Gdx.app.log("error:"+level,"----ID不匹配");
		if(singleImage.point.length!=10) Gdx.app.log("error:"+level,"----长度不匹配");
	}

	public void init()
	{
		game.var3dListener.showBanner();
		Color color=new Color(238/255f, 237/255f, 223/255f, 1);
		this.setBackground(game.getImage(WIDTH, HEIGHT, color).getActor());
		lab_level = game.getLabel("第" + int_level + "关").setFontScale(0.8f)
				.setColor(Color.BLACK).setPosition(getWidth() / 2, HEIGHT - 42, Align.top).setAlignment(Align.center).show();
		Button button =game.getButton("images/homebtn.png").setSize(50, 50)
				.addClicAction().setPosition(20, 1285).show();
		button.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				game.playSound("sounds/click.mp3");
				game.var3dListener.gamePause(Settings.GAME_PAUSE,int_level+"");
				game.setNewStage(new StageHead());
			}
		});
		// Levels 1 to 5 start with one free hint, later levels start with none and can only get
		// one through showHint.
		if (int_level < 6)//新手提供one热点
		{
			hintNum = 1;
		} else
		{
			hintNum = 0;
		}
		upScissorGroup = new ScissorGroup();
		downScissorGroup = new ScissorGroup();
		// Pinch zoom on the root is relative to the scale held at touch-down: at 1.5 with the
		// finger distance doubled it asks for 3, which zoomTo clamps to max_zoom (2).
		this.getRoot().addListener(new ActorGestureListener()
		{
			private float prefScale = 1;
			@Override
			public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
				prefScale = groupUp.getScaleX();
			}

			@Override
			public void zoom(InputEvent event, float initialDistance, float distance) {
				float scale = prefScale * distance / initialDistance;
				zoomTo(scale);
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
			}
		});
		// The scissor windows are added before the hint, heart and progress actors, so those are
		// drawn on top of them.
		stage.addActor(upScissorGroup);
		stage.addActor(downScissorGroup);
		img_hint = new TImage(game.getTextureRegion("images/hint.png"))
				.add(stage).pos(607, 1281).isButton(actor ->
				{
					game.playSound("sounds/click.mp3");
					// A hint is spent and the next unfound difference is revealed; with no hints
					// left, a video ad is requested with this stage as the callback.
					if (hintNum > 0) {
						hintNum--;
						changeHintImage();
						game.var3dListener.gamePause(Settings.GAME_HINT_DIFF,real_level+"");
						showSpotAnswer();
					} else {
						if(!hasRewarded)
							game.var3dListener.playVideoAd(this);
			}
		},1
		);

		hintNumImage = new TImage(game.getTextureRegion("images/prop" + hintNum + ".png"))
				.pos(650,1277).disableTouch().add(stage);

		//爱心
		heartsGroup = new HeartsGroup();
		//进度条
		progressGroup = new  ProgressGroup();
		stage.addActor(heartsGroup);
		stage.addActor(progressGroup);

		/*********************正题**************************/
		if (real_level >100) {
			textureUp = new Texture("lev2/lev_"+(real_level-100)+".jpg");
			textureDown = new Texture("lev2/lev_"+(real_level-100)+"_d" +".jpg");
		} else {
			textureUp = new Texture("lev/lev_"+real_level+".jpg");
			textureDown = new Texture("lev/lev_"+real_level+"_d" +".jpg");
		}
		textureUp.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		textureDown.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		// Fits the picture to the 720 stage width, e.g. a 480-pixel-wide texture gives scale 1.5;
		// the same factor is applied to both pictures and to the rectangle data.
		scale = (float) WIDTH / textureUp.getWidth();
		groupUp = new MyGroup();
		imageUp = new TImage(textureUp).name("up").sizeScale(scale).add(groupUp);

		upScissorGroup.addActor(groupUp);

		groupUp.setSize(imageUp.width(), imageUp.height());
		groupUp.setOrigin(Align.center);

		upScissorGroup.setSize(imageUp.width(), imageUp.height());
		// The top window sits at y 678 and the bottom one at y 130, both flush with the left stage
		// edge.
		upScissorGroup.setPosition(0, 678);
		// The culling area is the window's own bounds in local coordinates; ScissorGroup.draw
		// turns it into the screen clip rectangle.
		upScissorGroup.setCullingArea(new Rectangle(0, 0, upScissorGroup.getWidth(), upScissorGroup.getHeight()));

		groupDown = new MyGroup();
		imageDown = new TImage(textureDown).name("down").sizeScale(scale).add(groupDown);
		downScissorGroup.addActor(groupDown);
		// Each picture listens for touches but passes the other picture along, so whichever one is
		// dragged moves both.
		groupUp.addListener(getInputListener(groupUp, groupDown));
		groupDown.addListener(getInputListener(groupDown, groupUp));
		groupDown.setSize(imageDown.getWidth(), imageDown.getHeight());
		groupDown.setOrigin(Align.center);

		downScissorGroup.setSize(imageDown.width(), imageDown.height());
		downScissorGroup.setPosition(0, 130);
		downScissorGroup.setCullingArea(new Rectangle(0, 0, downScissorGroup.getWidth(), downScissorGroup.getHeight()));
		float scale2 = scale * 0.7f;
		for (int i = 0; i < 10; i++)
		{
			if (real_level >100)
			{
				rectangles[i] = new Rectangle(singleImage.point[i].x*scale
						,singleImage.point[i].y*scale
						,singleImage.point[i].w*scale
						,singleImage.point[i].h*scale);
			} else
			{
				// Older levels store centres in a space scaled by a further 0.7 and with y
				// pointing down, flipped here against 570. With scale 1 and a point at x 100, y
				// 200, w 20, h 30 this gives x 70, y 430, w 14, h 21; the centre shift gives x 63,
				// y 419.5, and the 40-pixel minimum then gives x 50, y 410, 40 by 40.
				rectangles[i] = new Rectangle(singleImage.point[i].x*scale2
						,570f*scale - singleImage.point[i].y*scale2
						,singleImage.point[i].w*scale2
						,singleImage.point[i].h*scale2);
				//由中心点坐标换算为左下角坐标
				rectangles[i].setX(rectangles[i].x - rectangles[i].width/2);
				rectangles[i].setY(rectangles[i].y - rectangles[i].height/2);
			}
			//如果宽或高小于40px则加大
			if (rectangles[i].width < 40)
			{
				// Widening is done around the rectangle's centre, so half of the added width goes
				// to each side.
				rectangles[i].x = rectangles[i].x - (40 - rectangles[i].width)/2;
				rectangles[i].width = 40;
			}
			if (rectangles[i].height < 40)
			{
				rectangles[i].y = rectangles[i].y - (40 - rectangles[i].height)/2;
				rectangles[i].height = 40;
			}
		}

		// Frame drawn around each found difference; the 8-pixel borders keep their size while the
		// middle stretches to the rectangle.
		ninePatch = new NinePatch(game.getTextureRegion("images/rect.png"), 8, 8, 8, 8);
		Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
		pixmap.setColor(Color.WHITE);
		pixmap.fill();
		whitePoint = new Texture(pixmap);
		whitePoint.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
		pixmap.dispose();
		// Draws 3-pixel white lines just below and just above each picture window as borders.
		new TImage(whitePoint).size(WIDTH, 3).pos(0, upScissorGroup.getY() - 3).add(stage);
		new TImage(whitePoint).size(WIDTH, 3).pos(0, upScissorGroup.getTop()).add(stage);
		new TImage(whitePoint).size(WIDTH, 3).pos(0, downScissorGroup.getY() - 3).add(stage);
		new TImage(whitePoint).size(WIDTH, 3).pos(0, downScissorGroup.getTop()).add(stage);
	}
	private InputListener getInputListener(MyGroup group1, MyGroup group2)
	{
		return new InputListener()
		{
			private boolean isClick = false;
			private boolean isMove = false;
			private float startX;
			private float startY;
			private float prefX, prefY;
			private float prefScale;
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (isFinish) return true;
				if (pointer == 0) {
					isClick = true;
					isMove = true;
					startX = group1.getX();
					startY = group1.getY();
					prefScale = group1.getScaleX();
					prefX = x;
					prefY = y;
				} else {
					isClick = false;
				}
				return true;
			}

			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				// Once a second finger has dragged, panning stays off until the first finger is
				// pressed again.
				if (!isMove) return;
				if (pointer == 0) {
					// x and y arrive in group1's local coordinates, so the offset from the
					// touch-down point is the amount to move; group2 is then snapped to the same
					// spot.
					float dx = x - prefX;
					float dy = y - prefY;
					group1.moveBy(dx, dy);
					group2.setPosition(group1.getX(), group1.getY());
				} else {
					isMove = false;
				}

				limitPoint(group1, group2);
			}
 
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				isMove = false;
				limitPoint(group1, group2);
				// A release counts as a tap only if the group moved no more than 4 units, the
				// finger moved no more than 4 local units from its press point, and the scale is
				// unchanged since touchDown.
				if (isClick && pointer == 0) {
					//移动过
					if (Vector2.dst(group1.getX(), group1.getY(), startX, startY) > 4) return;
					//位移过
					if (Vector2.dst(x, y, prefX, prefY) > 4) return;
					//缩放过
					if (prefScale != group1.getScaleX()) return;
					if(!isFinish){
						boolean match=false;
						for (int i = 0; i < 10; i++) {
							if (rectangles[i].contains(x, y)) {
								// Already found rectangles still count as a match, so tapping them
								// again costs no heart; the scan continues and can still find an
								// unfound rectangle that overlaps.
								if (matched[i] == 0) {
                                    ParticleEffect effect = new ParticleEffect();
                                    effect.load(Gdx.files.internal("pop_star.p"), Gdx.files.internal("images"));//这里设置了资源文件的相对位置
                                    // The burst starts at the tap point in group1's local
                                    // coordinates and is drawn by MyGroup.draw, so it moves and
                                    // scales with that picture.
                                    effect.setPosition(x, y);
                                    if (group1 != null) {
                                        group1.addParticle(effect);
                                        effect.start();
                                    }
									onRight(i);
									match=true;
									break;
								} else {
									match=true;
								}
							}
						}
						if(!match) onError(x, y);
					}
				}
			}
		};
	}
	//限制图片位置，不露出边缘
    private void limitPoint(Group group1, Group group2) 
    {
		// Centres are compared against the window size so the scaled picture always covers its
		// window. With a 720-wide window and scale 2, halfW is 720 and the centre is held between
		// 0 and 720: a centre of 800 is pulled back to 720, and a centre of -50 is pushed to 0.
		float x = group1.getX(Align.center);
		float y = group1.getY(Align.center);
		float scale = group1.getScaleX();
		float halfW = (group1.getWidth() * scale) * 0.5f;
		float halfH = (group1.getHeight() * scale) * 0.5f;
		float rightX = x + halfW;
		float topY = y + halfH;
		float bottomY = y - halfH;
		boolean limitRange = false;
		if (x - halfW > 0) 
		{
			x = halfW;
			limitRange = true;
		} else if (rightX < upScissorGroup.getWidth()) 
		{
			x = upScissorGroup.getWidth() - halfW;
			limitRange = true;
		} else 
		{
			x = group1.getX(Align.center);
		}
		if (bottomY > 0) 
		{
			y = halfH;
			limitRange = true;
		} else if (topY < upScissorGroup.getHeight()) 
		{
			y = upScissorGroup.getHeight() - halfH;
			limitRange = true;
		} else 
		{
			y = group1.getY(Align.center);
		}
		// Running actions on both groups are always cleared, even when no clamping is needed.
		group1.clearActions();
		group2.clearActions();
		// Positions are only rewritten when an edge would show, and both groups get the same
		// centre so they stay aligned.
		if (limitRange) 
		{
			group1.setPosition(x, y, Align.center);
			group2.setPosition(x, y, Align.center);
		}
	}

	class ScissorGroup extends Group {

		private final Rectangle scissorBounds = new Rectangle();
		private Vector2 tmp = new Vector2();

		public ScissorGroup() 
		{
			super();
		}

		@Override
		public Actor hit(float x, float y, boolean touchable) 
		{
			// Points outside the window are rejected before any child is asked, so the parts of a
			// zoomed picture that spill past the clip cannot be tapped.
			if (x < 0 || x >= getWidth() || y < 0 || y >= getHeight()) 
			{
				return null;
			}
			Actor[] childs = getChildren().items;
			// Children are tested from last to first, so the one drawn on top gets the touch.
			for (int i = getChildren().size - 1; i >= 0; i--) 
			{
				final Actor child = childs[i];
				child.parentToLocalCoordinates(tmp.set(x, y));
				Actor hit = child.hit(tmp.x, tmp.y, touchable);
				if (hit != null) 
				{
					return hit;
				}
			}
			return null;
		}

		@Override
		public void draw(Batch batch, float parentAlpha) 
		{
			this.applyTransform(batch, computeTransform());
			Stage stage = getStage();
			// Turns the local culling area into screen pixels under the current transform; if
			// pushScissors reports an empty area, nothing is drawn, and the transform is still
			// reset.
			stage.calculateScissors(getCullingArea(), scissorBounds);
			if (ScissorStack.pushScissors(scissorBounds)) 
			{
				this.drawChildren(batch, parentAlpha);
				// The batch is flushed before the clip is removed so the buffered children are
				// drawn with it still in force.
				batch.flush();
				ScissorStack.popScissors();
			}
			resetTransform(batch);
		}
	}
    void showFinishWindow(boolean isSuccess){
    	if(isSuccess){
			game.playSound("sounds/success.mp3");
		}else{
			game.playSound("sounds/fail.mp3");
		}
        float w=getFullWidth(),h=getFullHeight();
        Group group=new Group();
        // The dim layer is 1.5 times the full screen size and centred, so it covers the screen
        // even where it is larger than the stage.
        game.getImage(w*1.5f,h*1.5f, new Color(0,0,0,0.4f)).setPosition(game.getCenterX(), game.getCenterY(), Align.center).show(group);
        Group g=new Group();
		Actor a = game.getImage("images/dialog_reset.png").show(g);
        g.setSize(a.getWidth(),a.getHeight());
        g.setOrigin(Align.center);
		g.setPosition(getWidth()/2,getHeight()/2, Align.center);
		setWindowScaleUpAction(g);
        group.addActor(g);
        this.addActor(group);

		if(isSuccess){
			game.var3dListener.gamePause(Settings.GAME_PASS_DIFF,real_level+"");
			// Moves on to the next level and stores it as the highest reached only if it is beyond
			// the saved value, so replaying an old level never lowers progress.
			int_level++;
			if(Settings.getCurrentDiffLevel(game)<int_level) Settings.setCurrentDiffLevel(game,int_level);
			game.getImage("images/word_success.png").setPosition(g.getWidth()/2,200, Align.bottom).show(g);
			game.getImage("images/btn_menu.png").addClicAction().
					setPosition(g.getWidth()/2-20,50,Align.bottomRight).show(g).addListener(new ClickListener(){
				@Override
				public void clicked(InputEvent event, float x, float y) {
					game.playSound("sounds/click.mp3");
					game.setNewStage(new StageHead());
				}
			});
			game.getImage("images/btn_next_diff.png").addClicAction().
					setPosition(g.getWidth()/2+20,50,Align.bottomLeft).show(g).addListener(new ClickListener(){
				@Override
				public void clicked(InputEvent event, float x, float y) {
					game.playSound("sounds/click.mp3");
					// Builds a new stage for int_level, which has already been raised, so this
					// opens the next level.
					game.setNewStage(new StageSpotGame(int_level));
				}
			});
		}else{
			game.var3dListener.gamePause(Settings.GAME_FAIL_DIFF,int_level+"");
			game.getImage("images/word_fail.png").setPosition(g.getWidth()/2,200, Align.bottom).show(g);
			game.getImage("images/btn_menu.png").addClicAction().
					setPosition(g.getWidth()/2-20,50,Align.bottomRight).show(g).addListener(new ClickListener(){
				@Override
				public void clicked(InputEvent event, float x, float y) {
					game.playSound("sounds/click.mp3");
					game.setNewStage(new StageHead());
				}
			});
			game.getImage("images/btn_replay.png").addClicAction().
					setPosition(g.getWidth()/2+20,50,Align.bottomLeft).show(g).addListener(new ClickListener(){
				@Override
				public void clicked(InputEvent event, float x, float y) {
					game.playSound("sounds/click.mp3");
					// int_level is not raised on failure, so this replays the same level.
					game.setNewStage(new StageSpotGame(int_level));
				}
			});
		}
    }
    public static void setWindowScaleUpAction(final Actor window) {
		window.setVisible(false);
		// Scales the dialog from 0.1 to 1.2 over 0.2 seconds, then takes 0.2 off over 0.1 seconds
		// so it settles at 1.0.
		window.addAction(Actions.sequence(Actions.scaleTo(0.1f, 0.1f), Actions.visible(true),
				Actions.scaleTo(1.2f, 1.2f, 0.2f, Interpolation.sine), Actions.scaleBy(-0.2f, -0.2f, 0.1f, Interpolation.sine)));
	}
	class HeartsGroup extends Group {
		Image[] hearts = new Image[3];
		public HeartsGroup(){
			/////////////创建爱心
			for (int i = 0; i < 3; i++)
			{
				// Hearts are laid out right to left: hearts[0] sits at x 120 and hearts[2] at x 0.
				hearts[i] = game.getImage("images/life_full.png").setPosition((2-i)*60, 0).show(this);
			}
			this.setSize(180, 10);
			this.setPosition(540, 1225);
		}
		int heartNum = 3;
		//减一个血
		public void minusOne(){
			heartNum--;
			// Empties the first 3 - heartNum hearts, so after one miss only hearts[0] (the
			// rightmost) is empty and after two misses hearts[0] and hearts[1] are.
			for (int j = 0; j < 3- heartNum; j++)
			{
				hearts[j].setDrawable(game.getDrawable("images/life_empty.png"));
			}
			if(heartNum<=0)
			{
				//失败
				isFinish = true;

				// The result dialog waits half a second so the last wrong mark can be seen; the
				// action returns true so it runs only once.
				stage.addAction(Actions.delay(0.5f,new Action() {
					@Override
					public boolean act(float delta) {
						showFinishWindow(false);
						return true;
					}
				}));
			}
		}
	}
	class ProgressGroup extends Group {
		TImage[] progressImages = new TImage[10];
		int progress = 0;
		public ProgressGroup(){
			for (int i = 0; i < 10; i++) {
				// Ten slots 48 units apart, starting at x 20 on the stage.
				progressImages[i] = new TImage(game.getTextureRegion("images/progress0.png")).add(this).pos(i*48, 0);
			}
			this.setPosition(20, 1230);
		}
		public void addOne(){
			progress++;
			// Slot progress - 1 is filled, so the first find fills slot 0 and the tenth fills slot
			// 9.
			if(progress<11) {
				progressImages[progress - 1].setDrawable(game.getDrawable("images/progress1.png"));
			}
			if(progress>=10)
			{
				isFinish = true;
				stage.addAction(Actions.delay(0.5f,new Action() {
					@Override
					public boolean act(float delta) {
						showFinishWindow(true);
						return true;
					}
				}));
			}
		}
	}
	//破解
	public void showSpotAnswer(){
		// Resets both pictures to scale 1, then reveals the lowest-numbered unfound difference
		// through onRight, which also counts it toward the win; if all ten are found, nothing is
		// revealed.
		zoomTo(1);
		for (int i = 0; i < matched.length; i++) {
			if(matched[i]==0){
				onRight(i);
				return;
			}
		}
	}
	public void onError(float x,float y){
		////错了
		game.playSound("sounds/wrong.mp3");
		// The same cross is added to both pictures at the same local point and rocks 30 degrees
		// each way over 0.6 seconds before it removes itself.
		new TImage(game.getTextureRegion("images/wrong.png")).originCenter()
				.pos(x,y, Align.center)
				.add(groupUp).addAction(Actions.sequence(
				Actions.rotateBy(30,0.15f),
				Actions.rotateBy(-60,0.3f),
				Actions.rotateBy(30,0.15f),
				Actions.removeActor()
		));
		new TImage(game.getTextureRegion("images/wrong.png")).originCenter()
				.pos(x,y, Align.center)
				.add(groupDown).addAction(Actions.sequence(
						Actions.rotateBy(30,0.15f),
						Actions.rotateBy(-60,0.3f),
						Actions.rotateBy(30,0.15f),
						Actions.removeActor()
				));
		heartsGroup.minusOne();
	}
	public void onRight(int i){
		game.playSound("sounds/right.mp3");

		// Frames are added to both pictures with touch disabled, so later taps still reach the
		// picture group's listener.
		new TImage(ninePatch).size(rectangles[i].width, rectangles[i].height).pos(rectangles[i].x, rectangles[i].y).disableTouch().add(groupUp);
		new TImage(ninePatch).size(rectangles[i].width, rectangles[i].height).pos(rectangles[i].x, rectangles[i].y).disableTouch().add(groupDown);
		matched[i] = 1;
		progressGroup.addOne();
		new ShineStar(i).add(groupUp);
		new ShineStar(i).add(groupDown);
	}
	class ShineStar extends TImage {
		boolean isScaling = false;
		int index;
		public ShineStar(int i) {
			super(game.getTextureRegion("images/star.png"));
			this.index = i;
			this.originCenter().scale(0);
			// Starts at scale 0 and spins once every three seconds for as long as it exists.
			addAction(Actions.forever(Actions.rotateBy(360,3)));
		}

		@Override
		public void act(float delta) {
			super.act(delta);
			// Each cycle jumps to a random point inside the difference, grows to a random scale
			// between 0.3 and 1 over 0.3 seconds and shrinks back to 0 over 0.3 seconds; the last
			// action clears the flag so the next act starts a new cycle.
			if(!isScaling){
				isScaling = true;
				setPosition(rectangles[index].x+ MathUtils.random()*rectangles[index].width,rectangles[index].y+ MathUtils.random()*rectangles[index].height, Align.center);
				float scale = MathUtils.random(0.3f,1f);
				addAction(Actions.sequence(Actions.scaleTo(scale,scale,0.3f),Actions.scaleTo(0,0,0.3f), new Action() {
					@Override
					public boolean act(float delta) {
						isScaling = false;
						return true;
					}
				}));
			}
		}
	}
	@Override
	public void back() 
	{
		game.var3dListener.esc();
	}
	class MyGroup extends Group
	{
		public MyGroup()
		{
			super();
		}
		ArrayList<ParticleEffect> particleEffects = new ArrayList<ParticleEffect>();
		
		public void draw(Batch batch, float parentAlpha) {
            // Children and particles are drawn under the group's own transform, so the bursts pan
            // and zoom with the picture.
            this.applyTransform(batch, this.computeTransform());
            this.drawChildren(batch, parentAlpha);
			// Iterates from the end so removing a finished effect by index does not skip the next
			// one; each step is capped at 1/30 of a second.
			int i = particleEffects.size() - 1;
			while (i >= 0) {
				if (particleEffects.get(i).isComplete()) {
					particleEffects.remove(i).dispose();
				} else {
					particleEffects.get(i).draw(batch, Math.min(Gdx.graphics.getDeltaTime(), 0.033333335f));
				}
				i--;
			}
            this.resetTransform(batch);
		}
		public void addParticle(ParticleEffect effect){
			particleEffects.add(effect);
		}
	}

	@Override
	public void pause() {

	}

	@Override
	public void resume() {

	}

	@Override
	public boolean keyDown(int keycode) {
		// Overriding the stage's keyDown and returning true claims every key press without passing
		// it on to actors.
		return true;
	}

	@Override
	public void start() {

	}

	@Override
	public void reStart() 
	{
    }

	@Override
	public void show() 
	{}

	@Override
	public void showHint() {
		// Puts back exactly one hint and updates its icon.
		hintNum=1;
		changeHintImage();
	}

	private void changeHintImage(){
		hintNumImage.setDrawable(new TextureRegionDrawable(game.getTextureRegion("images/prop"+hintNum+".png")));
	}
    public TextureRegionDrawable getDrawable(final Color color) {
        Pixmap pixmap = new Pixmap(5, 1, Pixmap.Format.RGBA8888);
        pixmap.setColor(color);
        pixmap.fill();        
        // Once the texture is created it holds its own copy of the pixels, so the pixmap can be
        // freed right after.
        Texture texture= new Texture(pixmap);

		texture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
        pixmap.dispose();
        return new TextureRegionDrawable(texture);
    }

	@Override
	public void changing(float width, float height) 
	{
	}

	@Override
	public Image getAnswer() 
	{
		return null;
	}

    @Override
	public void dispose() {
		super.dispose();
		// These textures and effects are created by this stage, so it frees them.
		textureDown.dispose();
		textureUp.dispose();
		whitePoint.dispose();
		for (ParticleEffect effect : groupUp.particleEffects) effect.dispose();
		for (ParticleEffect effect : groupDown.particleEffects) effect.dispose();
	}

	StageHead.SingleImage singleImage;
	public boolean scrolled(int amountX, int amountY) 
	{
		// A positive amountX zooms out by 0.1; zero or negative zooms in. Scale stays within
		// 1..max_zoom, checked on groupUp, which always matches groupDown.
		if(amountX>0){
			groupUp.scaleBy(-0.1f);
			groupDown.scaleBy(-0.1f);
			if (groupUp.getScaleX() < 1) {
				groupUp.setScale(1);
				groupDown.setScale(1);
			}

		}else {
			groupUp.scaleBy(0.1f);
			groupDown.scaleBy(0.1f);
			if (groupUp.getScaleX() > max_zoom) {
				groupUp.setScale(max_zoom);
				groupDown.setScale(max_zoom);
			}

		}
		// Changing the scale leaves the centre where it was, so the edges are clamped again before
		// the scroll event goes on to the base stage.
		limitPoint(groupUp,groupDown);
		return super.scrolled(amountX, amountY);
	}

	/**
	 * Pinch scales are clamped to 1..max_zoom, so the picture is never smaller than its window.
	 */
	public void zoomTo(float scale) {
		if (scale > max_zoom) {
			groupUp.setScale(max_zoom);
			groupDown.setScale(max_zoom);
		}else if(scale <1){
			groupUp.setScale(1);
			groupDown.setScale(1);
		} else {
			groupUp.setScale(scale);
			groupDown.setScale(scale);
		}
		// Clamping runs after every scale change because a smaller scale can leave an edge of the
		// window uncovered.
		limitPoint(groupUp,groupDown);
    }
}
