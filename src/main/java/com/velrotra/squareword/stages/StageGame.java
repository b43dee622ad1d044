/*
 * Runs one level of a stroke-matching game: the level's character is shown over a background
 * image, the player draws a single stroke on a full-screen canvas, and the stroke is scored
 * against the child components listed in the level's WordData. loadMap() turns each child's
 * outline into invisible weighted ImagePoints and a padded hit rectangle. While dragging, hits()
 * collects touched points per child, and on release identify() scores every child and hands the
 * result to cross() or wrong(). cross() reveals the answer, advances and saves the level, records
 * multi-answer progress, and opens the finish window.
 */
package com.velrotra.squareword.stages;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.velrotra.squareword.Game;
import com.velrotra.squareword.R;
import com.velrotra.squareword.Settings;
import com.velrotra.squareword.VideoAction;
import com.velrotra.squareword.actors.Canvas;
import com.velrotra.squareword.actors.ImagePoint;
import com.velrotra.squareword.dialogs.DialogResetEnough;
import com.velrotra.squareword.dialogs.DialogTips;
import com.velrotra.squareword.jsons.ChildData;
import com.velrotra.squareword.jsons.WordData;
import com.velrotra.squareword.jsons.ZiData;

import java.util.Comparator;
import java.util.Iterator;

import var3d.net.center.ActorLinePath;
import var3d.net.center.SLabel;
import var3d.net.center.VLabel;
import var3d.net.center.VStage;
import var3d.net.center.freefont.FreePaint;

public class StageGame extends VStage implements VideoAction {
	private Canvas canvas;
	private Image img_word;
	/**
	 * Every sampled point of every child, tagged with the child's index in point.id; hits() scans
	 * this whole list on each touch event.
	 */
	public Array<ImagePoint> imagePoints = new Array<ImagePoint>();
	private Image img_wordbg;
	public int int_AnswerLevel=1;
	private VLabel lab_level;
	private VLabel lab_cantUse;
	private SLabel lab_wrong;
	private Group group;
	private Group cantUsedGroup;
	
	private Button btn_tips;
	private WordData wordData;
	private int int_level=1;
	private SLabel lab_cross;
	/**
	 * Children already solved for this character, restored from the save in loadMap() and shared
	 * with wordData; a matched child found here is rejected.
	 */
	public Array<String> answeredWords = new Array<String>();
	
	/**
	 * Threshold for two things: the change in a segment's vertical component that counts as a
	 * turn, and the minimum score a non-horizontal match needs.
	 */
	public final float float_probabilityClearance = 0.4f;
	private FreePaint paint;
	private Button btn_next;
	private Button btn_skip;
	@Override
	public void init() {
		game.var3dListener.showBanner();
		setBackground(new Color(238/255f,237/255f,223/255f,1));
		
		paint = new FreePaint(360);
		paint.setTTFName(R.font.font);
		
		canvas = game.getUI(new Canvas((int)(getFullWidth()), (int)(getFullHeight()))).setPosition(getWidth()/2, getHeight()/2,Align.center).show();
		// Each touch-down resets every child's collected points before hits() runs, so scores
		// never carry over from an earlier stroke; release clears the drawing and scores the
		// finished stroke.
		canvas.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) { 
				canvas.touchDown(x, canvas.getHeight()-y);
				clearImagePoints();
				hits(x, y);
				
				return true;
			}
			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer) { 
				canvas.touchDragged(x, canvas.getHeight()-y);
				hits(x, y);
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) { 
				canvas.clearPixmap();
				identify();
			}
		});
		
		// Built with the same size and centred position as the canvas, so the canvas listener's
		// local x and y line up with ImagePoints and hit rectangles placed inside this group.
		group = game.getGroup((getFullWidth()), (getFullHeight())).setPosition(getWidth()/2, getHeight()/2,Align.center).show();
		cantUsedGroup = game.getGroup().show();
		
		img_wordbg = game.getImage("images/word_bg.png").touchOff().setPosition(getWidth()/2,getRateY(0.6f),Align.center).show();
		// Once the saved level passes the list size, only the reset dialog is shown and none of
		// the game UI is built.
		int_level = game.save.getInteger(Settings.KEY_LEVEL, 1);
		if(int_level > StageHead.levList.size) {
			game.setUserData("mode", "normal");
			game.showDialog(new DialogResetEnough());
			return;
		}
		lab_level = game.getLabel("第"+int_level+"关").setFontScale(0.9f).setColor(Color.BLACK).setPosition(getWidth()/2, img_wordbg.getTop()+150,Align.center).setAlignment(Align.center).show();
		lab_cantUse = game.getLabel("已经答过的不能再使用").setColor(Color.BLACK).setFontScale(0.6f).setPosition(getWidth()/2, 180,Align.bottom).show();
		loadMap();
		// The canvas is raised above the group, so it receives touches even though the invisible
		// points and rectangles lie under it.
		group.toFront();
		canvas.toFront();
		lab_cross = game.getSLabel("过关成功").setFontScale(1.1f).setOrigin(Align.center).setRotation(-30).setColor(Color.valueOf("f7577d")).setShadow(Color.BLACK).setPosition(img_wordbg.getRight(),img_wordbg.getTop()-30,Align.topRight).show();
		lab_cross.setVisible(false);
		
		Button btnHome = game.getButton(R.images.homebtn).addClicAction().setPosition(img_wordbg.getX()+20, lab_level.getY(Align.center),Align.left).show();
		btn_skip = game.getButton(R.images.btn_skip).addClicAction().setPosition(img_wordbg.getX(Align.right)-10, btnHome.getY(Align.center),Align.right).setVisible(false).show();
		btn_skip.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				game.playSound("sounds/click.mp3");
				// Marks the pass as a skip so cross() reports a pause event instead of a pass; it
				// relies on answerData having been set by getAnswer().
				isClickSkip = true;
				cross(answerData);
			}
		});
		btnHome.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				game.playSound("sounds/click.mp3");
				game.var3dListener.gamePause(Settings.GAME_PAUSE,""+int_level);
				game.setNewStage(new StageHead());
			}
		});
		System.out.println(btnHome.getX()+","+btnHome.getY());
		
		btn_tips = game.getButton(R.images.btntips).addClicAction().setPosition(getWidth()/2,img_wordbg.getY(Align.bottom)-100,Align.center).show();
		int_AnswerLevel = 1;
		btn_tips.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				game.playSound("sounds/click.mp3");
				game.var3dListener.playVideoAd(StageGame.this);
			}
		});
		
		// The hint button appears only while the listener reports ads as available, since clicking
		// it starts a video ad.
		btn_tips.setVisible(game.var3dListener.isAdOpen());
		btn_next = game.getButton("images/btn_next.png").addClicAction().setPosition(getWidth()/2,btn_tips.getY(),Align.bottom).setVisible(false).show();
		btn_next.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				game.playSound("sounds/click.mp3");
	        	// int_level has already been incremented by cross() when this runs, so finishing
	        	// level 19 is enough to unlock the difficulty setting.
	        	if(int_level >= 20) {
	        		if(!Settings.isDiffUnlock(game)){
	        			Settings.setDiffUnlock(game);
	        		}
	        	}
	        	if(int_level > StageHead.levList.size) {
	    			game.setUserData("mode", "normal");
	    			game.showDialog(new DialogResetEnough());
	    			return;
	    		}
	        	game.setNewStage(new StageGame());
			}
		});
		
	}
	
	/**
	 * Thinned copy of the last stroke, at least 20 units between kept points; identify() fills it
	 * and getRegionalCredibility() reads it.
	 */
	private Array<Vector2> movePoints = new Array<Vector2>();
	/**
	 * Scratch list of horizontal-type children, rebuilt on each horizontal stroke.
	 */
	private Array<ChildData> strokeArray = new Array<ChildData>();
	/**
	 * Adds the weight of each touched point to its owning child once per stroke, because the
	 * contains check skips points already collected since the last clearImagePoints().
	 */
	private void hits(float x,float y) {
		for (int i = 0; i < imagePoints.size; i++) {
			ImagePoint point = imagePoints.get(i);
			if(game.isContains(point, x, y)) {
				ChildData data = wordData.childs.get(point.id);
				if(!data.imagePoints.contains(point,false)) {
					data.imagePoints.add(point);
					data.int_credibility +=point.int_Weight;
				}
			}
		}
	}
	
	private void clearImagePoints() {
		for (int i = 0; i < wordData.childs.size; i++) {
			ChildData d = wordData.childs.get(i);
			d.imagePoints.clear();
			d.int_credibility=0;
		}
	}
	
	/**
	 * Scores the finished stroke against every child and ends in exactly one call to cross() or
	 * wrong(); the shape counts use the same rules loadMap() applied to the reference strokes, so
	 * the two are comparable.
	 */
	private void identify() {
		movePoints.clear();
		Array<Vector2> points = canvas.points;
		Vector2 firstPoint = points.first();
		// The y flip undoes the flip the touch handlers apply when feeding the canvas, putting
		// movePoints in the same space as hits() and the hit rectangles.
		movePoints.add(new Vector2(firstPoint.x, canvas.getHeight()-firstPoint.y));
		Vector2 cur = firstPoint;
		for (int i = 0; i < points.size; i++) {
			Vector2 next = points.get(i);
			if(Vector2.dst(next.x, next.y, cur.x,cur.y)>20) {
				movePoints.add(new Vector2(next.x, canvas.getHeight()-next.y));
				cur = next;
			}
		}
		
		Vector2 last =null;
		float lastR=100;
		float r;
		int int_turningPoint=0;
		last = movePoints.first();
		
		// Counts turns from the segment direction: cos(atan2(-dx, dy)) equals dy divided by
		// segment length, so r is 0 for a flat segment and 1 straight up. lastR starts at 100, so
		// the first segment always counts, and the last one counts too; a straight three-point
		// line therefore gives 2.
		for (int i = 1; i < movePoints.size; i++) {
			cur = movePoints.get(i);
			float a = (float)Math.atan2(last.x-cur.x, cur.y-last.y); 
			r = (float)Math.cos(a);
			if(i == movePoints.size-1 || Math.abs(r-lastR)>float_probabilityClearance) {
				int_turningPoint++;
			}
			lastR = r;
			last = cur;
		}
		
		boolean isHorizontal = false;
		//////////////////////横线认同提示＼//////////////////////////////////////////////////
		if(int_turningPoint==2) {
			Vector2 first = movePoints.first();
			Vector2 end = movePoints.peek();
			//距离大于100，纵坐标误差小于30的情况才识别
			if(Vector2.dst(first.x, first.y, end.x, end.y)>100) {
				if(Math.abs(first.y-end.y)<30) {
					// Only a left-to-right stroke counts as horizontal; the same line drawn right
					// to left goes through the general scoring below.
					if(first.x<end.x) {
						isHorizontal = true;
						System.out.println("横线");
					}
				}
			}else {
				System.out.println("啥也不是");
			}
		
		
		}
		
		// General score per child: the credibility from collected points times the share of the
		// stroke inside its rectangle, plus 0.1 when the turn counts match, plus 0.2 times
		// similarity. Example: 0.6 times 0.9 plus 0.1 plus 0.2 times 0.5 gives 0.74.
		if(!isHorizontal) {
			if(wordData.childs.size==0)return;
			lastR=0;
			ChildData max = wordData.childs.first();
			for (int i = 0; i < wordData.childs.size; i++) {
				ChildData data = wordData.childs.get(i);
				float float_region = getRegionalCredibility(data);
				float f = data.int_TurningPoint == int_turningPoint?0.1f:0;
				float float_cre = data.getCredibility()*float_region;
				float float_cre2 = float_cre + f+data.similarity*0.2f;
				if(float_cre2>lastR) {
					lastR = float_cre2;
					max = data;
				}
			
			}
			lastR = lastR>=1?1:lastR;
			System.out.println("最有可能的字="+max.child_content+",可信度="+lastR);
			// Scores are clamped to 1 first, then only one above 0.4 is accepted.
			if(lastR>float_probabilityClearance) {
				if(hasAnswered(max.child_content)) {
					wrong(max.child_content+"已经答过了！");
				}else {
					cross(max);
				}
			}else {
				wrong("笔画不规范");
			}
		}else {
			// A horizontal stroke is compared only with children that loadMap() marked as type 1.
			strokeArray.clear();
			for (int i = 0; i < wordData.childs.size; i++) {
				ChildData data = wordData.childs.get(i);
				if(isHorizontal) {
					if(data.type==1) {
						strokeArray.add(data);
					}
				}
			}
			// If no child is of type 1, a horizontal stroke gets the wrong message.
			if(strokeArray.size>0) {
				Vector2 first = movePoints.first();
				Vector2 end = movePoints.peek();
				final Vector2 cPoint = new Vector2((first.x+end.x)/2,(first.y+end.y)/2);
				final float length = Vector2.dst(first.x, first.y, end.x, end.y);
				// Ranks candidates by the squared distance from the stroke midpoint to the child's
				// centre, plus 200 for each unit of length difference, so length has a strong
				// influence; the smallest value comes first.
				strokeArray.sort(new Comparator<ChildData>() {
					public int compare(ChildData one, ChildData other) {
						Vector2 p1 = one.getCenter();
						float x1 = (p1.x-11)/getRoot().getScaleX();
						float y1 = (img_wordbg.getTop()-p1.y)/getRoot().getScaleY();
						
						Vector2 p2 = other.getCenter();
						float x2 = (p2.x-11)/getRoot().getScaleX();
						float y2 = (img_wordbg.getTop()-p2.y)/getRoot().getScaleY();
						
						
						float dst2A = Vector2.dst2(cPoint.x, cPoint.y, x1, y1)+Math.abs(one.getLength(getRoot())-length)*200;
						float dst2B = Vector2.dst2(cPoint.x, cPoint.y, x2, y2)+Math.abs(other.getLength(getRoot())-length)*200;
						if(dst2A>dst2B)return 1;
						if(dst2B>dst2A)return -1;
						return 0;
					}
				});
				
				ChildData max = strokeArray.first();
				//区域匹配的值
				float float_cre0 = getRegionalCredibility(max)*0.2f;
				//上面是按照实际分辨率算的，下面是文字直接放的，所以要除以scale
				float x1 = (max.getCenter().x-11)/getRoot().getScaleX();
				float y1 = (img_wordbg.getTop()-max.getCenter().y)/getRoot().getScaleY();

				// Position score falls off linearly over 600 units. Example: 150 units away gives
				// 0.75, times 0.8 is 0.6; with full region overlap (0.2) and no similarity the
				// total is 0.8, which passes the 0.5 threshold. Past 600 units it turns negative.
				float cre1 = 1-Vector2.dst(cPoint.x, cPoint.y, x1, y1)/600;
				
				float float_cre1 = cre1*0.8f;
				if(float_cre1>0.8f)float_cre1=0.8f;
				//最终的可信度=区域+位置+相似度
				lastR = float_cre0+float_cre1+max.similarity*0.2f;
				lastR = lastR>=1?1:lastR;
				System.out.println("最有可能的字="+max.child_content+",可信度="+lastR);
				if(lastR>0.5f) {
					if(hasAnswered(max.child_content)) {
						wrong(max.child_content+"已经答过了！");
					}else {
						cross(max);
					}
				}else {
					wrong("笔画不规范！");
				}
			}else {
				wrong("笔画不规范！");
			}
		}
	}
	/**
	 * isCrossed stops a second pass on the same stage; answerData is the child chosen by
	 * getAnswer() and is what the skip button submits.
	 */
	boolean isCrossed = false;
	boolean isClickSkip = false;
	ChildData answerData = null;
	/**
	 * Compares with equals, so an empty list returns false.
	 */
	boolean hasAnswered(String zi_content) {
		if(answeredWords.size>0)
			for (int i = 0; i < answeredWords.size; i++) {
				if(zi_content.equals(answeredWords.get(i))) return true;
			}
		return false;
	}
	
	/**
	 * Clearing the actions first restarts the show for one second then fade over one second when
	 * wrong answers come in quick succession.
	 */
	void wrong(String info) {
		game.playSound(R.sound.wrong);
		lab_wrong.clearActions();
		lab_wrong.setText(info);
		lab_wrong.addAction(Actions.sequence(Actions.alpha(1),Actions.delay(1),Actions.alpha(0, 1)));
	}
	
	/**
	 * Runs only once per stage. It replaces the shown character with the matched child, locks the
	 * canvas, lists the child's words from ziMap, then advances and saves the level.
	 */
	private void cross(ChildData data) {
		if(isCrossed)return;
		
		isCrossed = true;
		// The old image's texture is disposed before the replacement is built, so the next texture
		// this stage owns is the one dispose() frees.
		img_word.remove();
		
		((TextureRegionDrawable)img_word.getDrawable()).getRegion().getTexture().dispose();
		img_word = game.getImageText(data.child_content,paint).setColor(Color.valueOf("333333")).setPosition(img_wordbg.getX(Align.center), img_wordbg.getY(Align.center),Align.center).touchOff().show();
		lab_cross.setVisible(true);
		btn_tips.setVisible(false);
		cantUsedGroup.remove();
		lab_cantUse.setVisible(false);
		canvas.setTouchable(Touchable.disabled);
		ZiData ziData = StageHead.ziMap.get(data.child_content);
		for (int i = 0; i < ziData.words.size; i++) {
			String word = ziData.words.get(i);
			// Word buttons step 100 units to the right from the background's left edge; any button
			// whose right edge passes the background's right edge is hidden rather than wrapped.
			Button img = game.getButton(R.images.brown,40).setSize(95, 60).setPosition(img_wordbg.getX()+i*100, btn_tips.getY()-30,Align.topLeft).show();
			game.getLabel(word).setFontScale(0.65f).touchOff().setColor(Color.BLACK).setAlignment(Align.center).setPosition(img.getWidth()/2, img.getHeight()/2-5,Align.center).show(img);
			if(img.getRight()>img_wordbg.getRight()) {
				img.setVisible(false);
			}
		}
		// The level is increased before it is reported and saved, so the analytics event and the
		// stored value both name the next level.
		int_level++;
		if(isClickSkip) {
			game.var3dListener.gamePause(Settings.GAME_PAUSE,""+int_level);
		}else {
			game.var3dListener.gamePause(Settings.GAME_PASS,""+int_level);
		}
		showFinishWindow();
		game.save.putInteger(Settings.KEY_LEVEL, int_level);
		// Only characters flagged as multi-answer remember solved children, stored comma-joined
		// under a key suffixed with zi_id; flush() then writes the level and this list together.
		if(Settings.isIdMulti(wordData.zi_id)) {
			if(!answeredWords.contains(data.child_content, false)) {
				answeredWords.add(data.child_content);
				game.save.putString(Settings.KEY_ANSWERED_WORDS+wordData.zi_id,answeredWords.toString(","));
			}
		}
		game.save.flush();
	}
	
	/**
	 * Returns the fraction of thinned stroke points inside the child's hit rectangle, from 0 to 1;
	 * movePoints always holds at least the first point, so the divisor is never zero.
	 */
	private float getRegionalCredibility(ChildData data) {
		int int_inside = 0;
		Vector2 point;
		for (int j = 0; j < movePoints.size; j++) {
			point = movePoints.get(j);
			if(game.isContains(data.img_rect, point.x, point.y)) {
				int_inside++;
			}
		}
		return int_inside/(float)movePoints.size;
	}
	
	
	private void loadMap() {
		// The list index is level-1. init() stops before this when the level is past the list
		// size.
		wordData = StageHead.levList.get(int_level-1);
		// Saved answers are split on commas, so an answer containing a comma would be split in
		// two.
		String savedStr = game.save.getString(Settings.KEY_ANSWERED_WORDS+wordData.zi_id,null);
		if(savedStr!=null&&!savedStr.equals("")) {
			String[] savedWords = savedStr.split(",");
			for (int i = 0; i < savedWords.length; i++) {
				answeredWords.add(savedWords[i]);
			}
		}
		wordData.answeredWords = answeredWords;
		img_word = game.getImageText(wordData.zi_content,paint).setColor(Color.valueOf("333333")).setPosition(img_wordbg.getX(Align.center), img_wordbg.getY(Align.center),Align.center).touchOff().show();
		lab_wrong = game.getSLabel("笔画不规范！").setFontScale(1.3f).setOrigin(Align.center).setColor(Color.valueOf("ff0000")).setPosition(getWidth()/2, img_wordbg.getTop()+40,Align.center).addAction(Actions.alpha(0)).touchOff().show();
		if(wordData.answeredWords.size>0) {
			lab_cantUse.setVisible(true);
			for (int i = 0; i < wordData.answeredWords.size; i++) {
				String word = wordData.answeredWords.get(i);
				// Centres the row of solved answers: the offset factor i - n/2 + 0.5 gives -0.5
				// and 0.5 for two items, and -1, 0 and 1 for three.
				Button img = game.getButton(R.images.oldbg).setSize(50, 50).setPosition(getWidth()/2+(self().getWidth()+10)*(i-wordData.answeredWords.size/2f+0.5f), lab_cantUse.getTop()+30,Align.bottom).show(cantUsedGroup);
				game.getLabel(word).setFontScale(0.6f).touchOff().setColor(Color.BLACK).setAlignment(Align.center).setPosition(img.getWidth()/2, img.getHeight()/2-5,Align.center).show(img);
			}
		}else {
			lab_cantUse.setVisible(false);
		}
		// An empty level is skipped by saving level+1 and rebuilding the stage; posting the
		// runnable delays the stage swap until init() has finished.
		if(wordData.childs.size==0) {
			Gdx.app.postRunnable(new Runnable() {
				public void run() {
					int_level++;
					game.save.putInteger(Settings.KEY_LEVEL, int_level).flush();
					game.setNewStage(new StageGame());
				}
			});
		}
		for (int i = 0; i < wordData.childs.size; i++) {
			Color c = game.RandomColor(0, 1);
			ChildData data = wordData.childs.get(i);
			Vector2 p ,p0;
			Array<Vector2> array = new Array<Vector2>();
			//把点都放置到逻辑坐标里来
			for (Iterator<Vector2> iterator = data.points.iterator(); iterator.hasNext();) {
				p0 = iterator.next();
				float x = (p0.x-11)/getRoot().getScaleX();
				float y = (img_wordbg.getTop()-p0.y)/getRoot().getScaleY();
				array.add(new Vector2(x,y));
			}
			//计算拐弯点的数量
			Vector2 last =null;
			float lastR=100;
			float r;
			int int_turningPoint=0;
			last = array.first();
			
			for (int j = 1; j < array.size; j++) {
				p = array.get(j);
				float a = (float)Math.atan2(last.x-p.x, p.y-last.y); 
				r = (float)Math.cos(a);
				// Same turn rule as identify(), applied to the reference stroke in logical
				// coordinates.
				if(j == array.size-1 || Math.abs(r-lastR)>float_probabilityClearance) {
					int_turningPoint++;
				}
				lastR = r;
				last = p;
				
			}
			// Raised to at least 2 so that a two-point reference stroke, which counts only 1, can
			// still be typed as a straight line.
			if(int_turningPoint<2) int_turningPoint=2;
			//计算类型，用来计算“一”
			data.int_TurningPoint = int_turningPoint;
			data.type = 0;
			if(int_turningPoint==2) {
				Vector2 first = array.first();
				Vector2 end = array.peek();
				//距离大于100，纵坐标误差小于30的情况才识别
				if(Vector2.dst(first.x, first.y, end.x, end.y)>100) {
					if(Math.abs(first.y-end.y)<30) {
						if(first.x<end.x) {
							data.type = 1;
						}
					}
				}
			}
			
			//测试模式下画出笔画形状
			if(Game.isTest>0 && (i==6 || i==7)) {
				ActorLinePath ts = new ActorLinePath(array);
				ts.setStrokeWidth(20);
				ts.setColor(c);
				group.addActor(ts);
			}
			// The invisible hit rectangle is the child's tipRect moved into logical coordinates
			// and enlarged by 22 units on each axis, which gives a drawn stroke some margin.
			data.img_rect = game.getImage(data.tipRect.width/getRoot().getScaleX()+22, data.tipRect.height/getRoot().getScaleY()+22).setAlpha(0).setPosition((data.tipRect.x-11-11)/getRoot().getScaleX(), (img_wordbg.getTop()-data.tipRect.y-data.tipRect.height-11)/getRoot().getScaleY()).show(group);
			if(Game.isTest==2)data.img_rect.debug();
			Vector2 p2;
			data.int_credibilityMax = 0;
			int int_interval = 35;
			// Each segment is sampled every 35 units or less. Example: an 80-unit segment gives
			// 80/35+1 = 3 intervals and four points with weights 2,1,1,2, adding 6 to
			// int_credibilityMax; neighbouring segments each place a point at their shared end.
			for (int j = 0; j < data.points.size-1; j++) {
				p = array.get(j);
				p2 = array.get(j+1);
				int int_levelNumber = (int)(Vector2.dst(p.x, p.y, p2.x, p2.y)/int_interval)+1;
				for (int j2 = 0; j2 < int_levelNumber+1; j2++) {
					Vector2 p3 = getMiddlePoint(p, p2, j2/(float)int_levelNumber);
					ImagePoint point = game.getUI(new ImagePoint(game.getPointTexture())).setSize(40, 40).setPosition(p3.x, p3.y,Align.center).setAlpha(0).show(group);
					imagePoints.add(point);
					point.id = i;
					if(j2==0 || j2==int_levelNumber) {
						point.int_Weight = 2;
					}else {
						point.int_Weight = 1;
					}
					data.int_credibilityMax+=point.int_Weight;
				}
				
				
				
			}
			
			
		}
		canvas.toFront();
	}
	@Override
	public Image getAnswer() {
		if(wordData==null||wordData.childs.size==0) {
			return game.getImage("images/word_error.png").getActor();
		}
		answerData = wordData.childs.first();
		if(answeredWords.size>0) {
			boolean isDone =false;
			for (int i = 0; i < wordData.childs.size; i++) {
				isDone = false;
				for (int j = 0; j < answeredWords.size; j++) {
					if(answeredWords.get(j).equals(wordData.childs.get(i).child_content)) {
						isDone = false;
						break;
					}
					if(j == answeredWords.size-1) {
						answerData = wordData.childs.get(i);
						isDone = true;
					}
				}
				if(isDone) break;
			}
		}
		return game.getImageText(answerData.child_content,paint).setColor(Color.valueOf("333333")).touchOff().getActor();
	}
	/**
	 * At ratio 0 or 1 it returns the given endpoint object itself, not a copy.
	 */
	private Vector2 getMiddlePoint(Vector2 p,Vector2 p2,float r) {
		if(r==0)return p;
		if(r==1)return p2;
		Vector2 p3 = new Vector2();
		p3.x = p.x+(p2.x-p.x)*r;
		p3.y = p.y+(p2.y-p.y)*r;
		return p3;
	}
	
	/**
	 * Opens a modal result window over a dark cover 1.5 times the stage size. The next button uses
	 * the same level-limit and unlock checks as btn_next.
	 */
	void showFinishWindow() {
		game.playSound("sounds/success.mp3");
		Group cover = new Group();
		game.getImage(getFullWidth()*1.5f, getFullHeight()*1.5f,new Color(0,0,0,0.4f)).setPosition(game.getCenterX(), game.getCenterY(),Align.center).show(cover);
		Group group = new Group();
		Actor img_win = game.getImage("images/dialog_reset.png").show(group);
		group.setSize(img_win.getWidth(), img_win.getHeight());
		group.setOrigin(Align.center);
		group.setPosition(getWidth()/2, getHeight()/2,Align.center);
		setWindowScaleUpAction(group);
		cover.addActor(group);
		addActor(cover);
		game.getImage("images/word_success.png").setPosition(group.getWidth()/2, 200,Align.bottom).show(group);
		Image btnMenu = game.getImage("images/btn_menu.png").addClicAction().setPosition(group.getWidth()/2-20, 50,Align.bottomRight).show(group);
		btnMenu.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				game.playSound("sounds/click.mp3");
				game.setNewStage(new StageHead());
				
			}
		});
		Image btnNext = game.getImage("images/btn_next_diff.png").addClicAction().setPosition(group.getWidth()/2+20, 50,Align.bottomLeft).show(group);
		btnNext.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				game.playSound("sounds/click.mp3");
	        	if(int_level >= 20) {
	        		if(!Settings.isDiffUnlock(game)){
	        			Settings.setDiffUnlock(game);
	        		}
	        	}
	        	if(int_level > StageHead.levList.size) {
	    			game.setUserData("mode", "normal");
	    			game.showDialog(new DialogResetEnough());
	    			return;
	    		}
	        	game.setNewStage(new StageGame());
			}
		});
	}
	/**
	 * The actor starts hidden and very small, becomes visible, grows to 1.2 over 0.2 seconds, then
	 * shrinks by 0.2 back to full size over 0.1 seconds.
	 */
	public static void setWindowScaleUpAction(Actor actor) {
		actor.setVisible(false);
		actor.addAction(Actions.sequence(Actions.scaleTo(0.1f, 0.1f),Actions.visible(true),Actions.scaleTo(1.2f, 1.2f, 0.2f,Interpolation.sine ),Actions.scaleBy(-0.2f, -0.2f, 0.1f,Interpolation.sine)));
	}
	@Override
	public void show() {};
	@Override
	public void start() {}
	@Override
	public void changing(float width, float height) {};
	@Override
	public void pause() {}
	@Override
	public void reStart() {}
	@Override
	public void resume() {}
	@Override
	public void back() {
		game.var3dListener.esc();
	}
	@Override
	public void dispose() {
		super.dispose();
		if(img_word!=null)
			((TextureRegionDrawable)img_word.getDrawable()).getRegion().getTexture().dispose();
	}
	@Override
	public void showHint() {
		game.var3dListener.gamePause(Settings.GAME_HINT,""+int_level);
		btn_skip.setVisible(true);
		game.showDialog(new DialogTips());
	}
}
