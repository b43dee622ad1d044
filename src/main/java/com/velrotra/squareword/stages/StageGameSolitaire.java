/*
 * Runs one level of a character-chain game: the player draws a single stroke over the shown
 * character, the stroke is matched to one of that character's sub-components, and the matched
 * component becomes the next character in a row of chain cells. init builds the UI and calls
 * loadMap, which lays out the cells and calls playStep for the start character. playStep draws the
 * character and places an invisible rectangle and weighted detection points for each
 * sub-component. During a touch, hits adds weights to the components whose points are crossed; on
 * release, identify scores the components and calls cross or wrong, and cross advances int_step
 * and calls playStep again until the last cell ends the level. wordData, imagePoints and int_step
 * are the state shared by these calls, and level progress is read from and written to game.save.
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
import com.velrotra.squareword.jsons.JieLongData;
import com.velrotra.squareword.jsons.WordData;

import java.util.Comparator;

import var3d.net.center.ActorLinePath;
import var3d.net.center.SLabel;
import var3d.net.center.VLabel;
import var3d.net.center.VStage;
import var3d.net.center.freefont.FreePaint;

/**
 * Stage for the chain mode; it also implements VideoAction, so the tips button can hand it to the
 * video-ad listener, which can then ask it for the answer image or the hint.
 */
public class StageGameSolitaire extends VStage implements VideoAction {
    //遮罩层
    private Canvas canvas;
    //盒子
    private Group group;
    //汉字背景图
    private Image img_word;
    private Image img_wordbg;
    //检测点
    public Array<ImagePoint> imagePoints = new Array<ImagePoint>();
    //识别通过阈值
    public final float float_probabilityClearance = 0.40f;

    //手绘路径列表
    private Array<Vector2> movePoints;
    //文字画笔
    private FreePaint paint;
    //当前的字
    private String zi_content;
    //标签
    private SLabel lab_cross;
    //错误提示
    private Image img_wrong;

    //当前进行到第几个字了
    private int int_step;
    //现在是第几关
    private int int_level = 1;
    //当前汉字的所有子结构
    private WordData wordData;
    //下一关按钮
    private Button btn_next;
    private Button btn_tips;
    private VLabel lab_tips;

    /**
     * Level data for int_level: the start character, the number of cells (length) and the answer
     * chains searched by showAnswer and getAnswer.
     */
    private JieLongData jieLongData;
    /**
     * Scratch list of horizontal-stroke candidates, cleared at the start of each horizontal match
     * in identify.
     */
    private Array<ChildData> strokeArray;
    private VLabel lab_level;
    private VLabel lab_tipsTxt;
    /**
     * One "?" label per chain cell, in layout order; playStep writes the character for step
     * int_step into texts[int_step].
     */
    public Array<VLabel> texts = new Array<VLabel>();

    /**
     * Only the reusable lists are allocated here; every actor is built in init.
     */
    public StageGameSolitaire() {
        movePoints = new Array<Vector2>();
        strokeArray = new Array<ChildData>();
    }


    @Override
    public void init() {
        //显示广告
        game.var3dListener.showBanner();

        setBackground(new Color(238 / 255f, 237 / 255f, 223 / 255f, 1));
        //文字画笔
        paint = new FreePaint(360);
        paint.setTTFName(R.font.font);
        //遮罩层
        canvas = game.getUI(new Canvas((int) getFullWidth(), (int) getFullHeight()))
                .setPosition(getWidth() / 2, getHeight() / 2, Align.center)
                .show();
        //点击画布事件
        canvas.addListener(new InputListener() {
            // The canvas stores y flipped against its own height, and identify flips it back. Hit
            // totals from the previous stroke are reset before the first point is tested, so each
            // stroke is scored on its own.
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                //绘画
                canvas.touchDown(x, canvas.getHeight() - y);
                //清点
                clearImagePoints();
                //开始检测点击点击生成的检测点
                hits(x, y);
                // Returning true claims the touch, so touchDragged and touchUp are delivered to
                // this listener.
                return true;
            }

            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                //绘画
                canvas.touchDragged(x, canvas.getHeight() - y);
                //开始检测点击点击生成的检测点
                hits(x, y);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // The drawn pixels are cleared before recognition, because identify works from
                // canvas.points and not from the pixmap.
                canvas.clearPixmap();
                identify();
            }
        });
        //盒子
        group = game.getGroup(getFullWidth(), getFullHeight())
                .setPosition(getWidth() / 2, getHeight() / 2, Align.center)
                .show();
        //汉字背景图
        img_wordbg = game.getImage("images/word_bg.png")
                .touchOff()
                .setPosition(getWidth() / 2, getRateY(0.6f), Align.center)
                .show();
        //当前关数
        int_level = game.save.getInteger(Settings.KEY_JIELONG_LEVEL, 0);
        // The saved level is zero-based, and values above 11 mean every level is done. The stage
        // switch is posted to run later, and init returns before loadMap, so no level data is
        // read.
        if (int_level > 11) {
            game.showMessege("你已经完成了所有关卡");
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    game.setNewStage(new StageHead());
                }
            });
            return;
        }
        // The level shown to the player is int_level + 1.
        lab_level = game.getLabel("接龙第" + (int_level + 1) + "关")
                .setFontScale(0.9f)
                .setColor(Color.BLACK)
                .setPosition(getWidth() / 2, img_wordbg.getTop() + 150f, Align.center)
                .setAlignment(Align.center)
                .show();

        //回到首页按钮
        Button btn_home = game.getButton(R.images.homebtn)
                .addClicAction()
                .setPosition(img_wordbg.getX() + 20f, lab_level.getY(Align.center), Align.left)
                .show();
        btn_home.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.playSound("sounds/click.mp3");
                game.setNewStage(new StageHead());
            }
        });
        //重玩按钮
        Button btn_replay = game.getButton(R.images.replay)
                .addClicAction()
                .setPosition(getRight() - 10f, btn_home.getY(), Align.bottomRight)
                .show();
        btn_replay.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.playSound("sounds/click.mp3");
                // Replay builds a fresh stage that re-reads the saved level; after a pass this is
                // the next level, because playStep has already saved the increment.
                game.setNewStage(new StageGameSolitaire());
            }
        });
        System.out.println(int_level);
        //提示按钮
        btn_tips = game.getButton(R.images.btntips)
                .addClicAction()
                .setPosition(getWidth() / 2, img_wordbg.getY(Align.bottom) - 100f, Align.center)
                .show();
        btn_tips.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.playSound("sounds/click.mp3");
                // This stage is passed to the video-ad listener as the VideoAction; the button is
                // only visible while isAdOpen reports true.
                game.var3dListener.playVideoAd(StageGameSolitaire.this);
            }
        });
        btn_tips.setVisible(game.var3dListener.isAdOpen());
        //下一关按钮
        btn_next = game.getButton("images/btn_next.png")
                .addClicAction()
                .setPosition(getWidth() / 2, btn_tips.getY(), Align.bottom)
                .setVisible(false)
                .show();
        btn_next.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.playSound("sounds/click.mp3");
                // int_level here already holds playStep's increment after a pass, so a value above
                // 11 means the last level was just finished; otherwise a new stage opens the newly
                // saved level.
                if (int_level > 11) {
                    game.setUserData("mode", "jielong");
                    game.showDialog(new DialogResetEnough());
                } else
                    game.setNewStage(new StageGameSolitaire());
            }
        });
        //加载地图UI
        loadMap();

        // Draw order puts the group of rectangles and detection points first, then the full-screen
        // drawing canvas, then the buttons, so the buttons sit above the canvas and are hit before
        // it.
        group.toFront();
        canvas.toFront();
        btn_home.toFront();
        btn_replay.toFront();
        btn_tips.toFront();
        btn_next.toFront();
        //过关成功标签
        lab_cross = game.getSLabel("过关成功")
                .setFontScale(1.1f)
                .setOrigin(Align.center)
                .setRotation(-30f)
                .setColor(Color.valueOf("f7577d"))
                .setShadow(Color.BLACK)
                .setPosition(img_wordbg.getRight(), img_wordbg.getTop() - 30f, Align.topRight)
                .show();
        // Kept hidden until playStep detects that the last cell has been filled.
        lab_cross.setVisible(false);
        //答案标签
        lab_tips = game.getLabel("")
                .setColor(Color.BLACK)
                .setPosition(btn_tips.getRight() + 20f, btn_tips.getY(Align.center), Align.left)
                .touchOff()
                .show();
    }

    //碰撞检测
    private void hits(float x, float y) {
        // Each detection point under (x, y) is credited to wordData.childs at the point's id. A
        // point adds its weight only once per stroke, so dragging back and forth over it does not
        // raise the score.
        for (int i = 0; i < imagePoints.size; i++) {
            ImagePoint img_point = imagePoints.get(i);
            if (game.isContains(img_point, x, y)) {
                ChildData childData = wordData.childs.get(img_point.id);
                //未添加过的检测点才计入可信度
                if(!childData.imagePoints.contains(img_point, false)){
                    childData.imagePoints.add(img_point);
                    childData.int_credibility += img_point.int_Weight;
                }
            }
        }
    }

    //清空检测点
    private void clearImagePoints() {
        // wordData is null before the first playStep and whenever the current character has no
        // sub-component data.
        if (wordData == null)
            return;
        for (int i = 0; i < wordData.childs.size; i++) {
            ChildData childData = wordData.childs.get(i);
            childData.imagePoints.clear();
            childData.int_credibility = 0;
        }
    }

    //显示答案
    public void showAnswer() {
        //查询这个字的答案
        Array<Array<String>> answer = jieLongData.answer;
        // The answer is the element after the first occurrence of zi_content in any chain; for
        // example, chains [A, B, C] with current B give C. The labeled break stops at that first
        // match, so if it is the last element of its chain, ans stays empty even when a later
        // chain continues it.
        String ans = "";
        search:
        for (int i = 0; i < answer.size; i++) {
            Array<String> a = answer.get(i);
            for (int j = 0; j < a.size; j++) {
                String s = a.get(j);
                if (s.equals(zi_content)) {
                    if (j + 1 < a.size) {
                        ans = a.get(j + 1);
                    }
                    break search;
                }
            }
        }
        // An empty ans means the current character has no continuation, so a message is shown
        // instead of the label.
        if (ans.equals("")) {
            game.showMessege("这个字已无法再继续接龙，请重新开始");
        } else {
            lab_tips.setText(ans);
        }
    }

    //识别一笔画
    private void identify() {
        // Without sub-component data there are no rectangles or points, so the stroke is ignored.
        if (wordData == null)
            return;
        movePoints.clear();
        //采样间距大于20的点
        Array<Vector2> points = canvas.points;
        // A point is kept only when it is more than 20 units from the last kept point, and its y
        // is flipped back against the canvas height. The first point is always kept, so movePoints
        // has at least one entry.
        Vector2 last = points.first();
        movePoints.add(new Vector2(last.x, canvas.getHeight() - last.y));
        for (int i = 0; i < points.size; i++) {
            Vector2 p = points.get(i);
            if (Vector2.dst(p.x, p.y, last.x, last.y) > 20f) {
                movePoints.add(new Vector2(p.x, canvas.getHeight() - p.y));
                last = p;
            }
        }
        //判断当前是什么笔画 。 拐点
        int turns = 0;
        // t is cos(atan2(-dx, dy)), which equals dy divided by the segment length. The first
        // segment always counts because oldT starts at 100, the last segment always counts, and so
        // does any segment whose t differs from the previous one by more than 0.4. A straight
        // stroke with three or more kept points therefore gives 2 turns, two points give 1, and
        // one point gives 0.
        Vector2 current = movePoints.first();
        float oldT = 100f;
        boolean isHorizontal = false;
        for (int i = 1; i < movePoints.size; i++) {
            Vector2 nextPoint = movePoints.get(i);
            float angle = (float) Math.atan2(current.x - nextPoint.x, nextPoint.y - current.y);
            float t = (float) Math.cos(angle);
            if (i == movePoints.size - 1 || Math.abs(t - oldT) > 0.4f) {//统计拐点
                turns++;
            }
            oldT = t;
            current = nextPoint;
        }
        // Only a two-turn stroke longer than 100 units, with its ends within 30 units vertically
        // and drawn left to right, is treated as horizontal; every other stroke goes to the
        // general scoring.
        if (turns == 2) {
            //直线判断
            Vector2 start = movePoints.first();
            Vector2 end = movePoints.peek();
            float v2d = Vector2.dst(start.x, start.y, end.x, end.y);
            if (v2d > 100f) {
                if (Math.abs(start.y - end.y) < 30f && start.x < end.x)
                    isHorizontal = true;
            } else {
                System.out.println("啥也不是");
            }
        }

        float maxCredibility;
        if (!isHorizontal) {
            //取可信度最高的子结构
            ChildData childData = wordData.childs.first();
            // Each sub-component scores getCredibility() times the share of kept points inside its
            // rectangle, plus 0.1 when its turn count from playStep equals the stroke's, plus 0.2
            // times its similarity. The highest score wins, and ties keep the earlier child.
            // Example: credibility 0.5, region 0.8, matching turns and similarity 0 give 0.5,
            // which passes the 0.40 threshold. If no score exceeds 0, the first child stays
            // selected with 0 and the stroke fails.
            float cur = 0f;
            for (int i = 0; i < wordData.childs.size; i++) {
                ChildData child2 = wordData.childs.get(i);
                float region = getRegionalCredibility(child2);
                float turnBonus = 0;
                if (child2.int_TurningPoint == turns)
                    turnBonus = 0.1f;
                float score = child2.getCredibility() * region + turnBonus + child2.similarity * 0.2f;
                if (score > cur) {
                    childData = child2;
                    cur = score;
                }
            }
            // The score is capped at 1 before it is compared with float_probabilityClearance.
            maxCredibility = cur > 1f ? 1f : cur;
            System.out.println("最有可能的字1=" + childData.child_content + ",可信度=" + maxCredibility);
            if (maxCredibility > float_probabilityClearance) {//认识
                cross(childData);
            } else {//不认识
                wrong();
            }
        } else {
            //虚线段，看一下什么虚线
            strokeArray.clear();
            for (int i = 0; i < wordData.childs.size; i++) {
                ChildData childData = wordData.childs.get(i);
                if (isHorizontal && childData.type == 1) {
                    strokeArray.add(childData);
                }
            }
            //判断这个虚线的字段
            if (strokeArray.size > 0) {
                //算出长度
                Vector2 start = movePoints.first();
                Vector2 end = movePoints.peek();
                // Candidate centers are converted with the same (x - 11)/scale and flipped-y
                // mapping that playStep uses for ps, before they are compared with the stroke's
                // midpoint and length.
                Vector2 center = new Vector2((start.x + end.x) / 2f, (start.y + end.y) / 2f);
                float len = Vector2.dst(start.x, start.y, end.x, end.y);
                // Candidates are sorted in ascending order of squared midpoint distance plus 200
                // times the length difference, so length mismatch weighs heavily. A 10-unit length
                // gap adds 2000, the same as a center about 45 units away.
                strokeArray.sort(new Comparator<ChildData>() {
                    @Override
                    public int compare(ChildData one, ChildData other) {
                        float x1 = (one.getCenter().x - 11) / getRoot().getScaleX();
                        float y1 = (img_wordbg.getTop() - one.getCenter().y) / getRoot().getScaleY();
                        float x2 = (other.getCenter().x - 11) / getRoot().getScaleX();
                        float y2 = (img_wordbg.getTop() - other.getCenter().y) / getRoot().getScaleY();
                        float distance1 = Vector2.dst2(center.x, center.y, x1, y1);
                        float distance2 = Vector2.dst2(center.x, center.y, x2, y2);
                        float score1 = distance1 + Math.abs(one.getLength(getRoot()) - len) * 200f;
                        float score2 = distance2 + Math.abs(other.getLength(getRoot()) - len) * 200f;
                        if (score1 > score2)
                            return 1;
                        if (score2 > score1)
                            return -1;
                        return 0;
                    }
                });
                ChildData childData2 = strokeArray.first();
                // The final score is 0.2 times the region share, plus up to 0.8 for closeness (0.8
                // at zero distance, 0 at 600 units, negative beyond that), plus 0.2 times
                // similarity. It is capped at 1 and must exceed 0.5. Example: a center 150 units
                // away gives 0.6, half the points inside give 0.1, and the total of 0.7 is a
                // match.
                float line_val1 = getRegionalCredibility(childData2) * 0.2f;
                float x1 = (childData2.getCenter().x - 11) / getRoot().getScaleX();
                float y1 = (img_wordbg.getTop() - childData2.getCenter().y) / getRoot().getScaleY();
                float line_val2 = (1f - Vector2.dst(center.x, center.y, x1, y1) / 600f) * 0.8f;
                line_val2 = line_val2 > 0.8f ? 0.8f : line_val2;
                float maxCredibility2 = line_val2 + line_val1 + childData2.similarity * 0.2f;
                maxCredibility = maxCredibility2 > 1f ? 1f : maxCredibility2;
                System.out.println("最有可能的字2=" + childData2.child_content + ",可信度=" + maxCredibility);
                if (maxCredibility > 0.5f) {//认识
                    cross(childData2);
                } else {//不认识
                    wrong();
                }
            } else {
                wrong();
            }
        }
    }

    //错误动作
    void wrong() {
        game.playSound(R.sound.wrong);

        // clearActions restarts the sequence when misses come quickly: the image shows at full
        // alpha for 1 s and then fades out over 1 s.
        img_wrong.clearActions();
        img_wrong.addAction(Actions.sequence(
                Actions.alpha(1),
                Actions.delay(1f),
                Actions.alpha(0, 1f)
        ));
    }

    //匹配成功
    private void cross(ChildData childData) {
        // Every rectangle and detection point of the current character is removed, and each
        // img_rect is nulled, before playStep builds the next set. The matched sub-component's
        // text becomes the next chain character.
        game.playSound(R.sound.right);
        //清空匹配框
        for (int i = 0; i < wordData.childs.size; i++) {
            ChildData childdata2 = wordData.childs.get(i);
            childdata2.img_rect.remove();
            childdata2.img_rect = null;
        }
        //清空匹配点
        for (Image img : imagePoints) {
            img.remove();
        }
        imagePoints.clear();
        //显示下一个阶段的字
        int_step++;
        playStep(childData.child_content);
    }

    /**
     * The level-complete overlay is a dim layer 1.5 times the full size, centered on the screen,
     * with a dialog that grows in through setWindowScaleUpAction.
     */
    void showFinishWindow() {
        game.playSound("sounds/success.mp3");
        //阴影
        Group group1 = new Group();
        game.getImage(getFullWidth() * 1.5f, getFullHeight() * 1.5f, new Color(0f, 0f, 0f, 0.4f))
                .setPosition(game.getCenterX(), game.getCenterY(), Align.center)
                .show(group1);
        //完成关卡界面
        Group dialog = new Group();
        Actor bg = game.getImage("images/dialog_reset.png")
                .show(dialog);
        dialog.setSize(bg.getWidth(), bg.getHeight());
        dialog.setOrigin(Align.center);
        dialog.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
        setWindowScaleUpAction(dialog);
        group1.addActor(dialog);
        //显示对话框
        addActor(group1);
        //成功文字
        game.getImage("images/word_success.png")
                .setPosition(dialog.getWidth() / 2, 200f, Align.bottom)
                .show(dialog);
        //返回首页按钮
        Image btn_menu = game.getImage("images/btn_menu.png")
                .addClicAction()
                .setPosition(dialog.getWidth() / 2 - 20f, 50f, Align.bottomRight)
                .show(dialog);
        btn_menu.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.playSound("sounds/click.mp3");
                game.setNewStage(new StageHead());
            }
        });
        //下一关按钮
        Image btn_next = game.getImage("images/btn_next_diff.png")
                .addClicAction()
                .setPosition(dialog.getWidth() / 2 + 20f, 50f, Align.bottomLeft)
                .show(dialog);
        btn_next.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.playSound("sounds/click.mp3");
                // This follows the same rule as the next button in init: int_level already holds
                // the incremented value.
                if (int_level > 11) {
                    game.setUserData("mode", "jielong");
                    game.showDialog(new DialogResetEnough());
                } else
                    game.setNewStage(new StageGameSolitaire());
            }
        });
    }

    //弹窗策略
    public static void setWindowScaleUpAction(Actor object) {
        // The actor is hidden first so the 0.1 scale is never drawn. It then grows to 1.2 over 0.2
        // s and shrinks by 0.2 over 0.1 s, ending at scale 1.0.
        object.setVisible(false);
        object.addAction(Actions.sequence(
                Actions.scaleTo(0.1f, 0.1f),
                Actions.visible(true),
                Actions.scaleTo(1.2f, 1.2f, 0.2f, Interpolation.sine),
                Actions.scaleBy(-0.2f, -0.2f, 0.1f, Interpolation.sine)
        ));
    }

    //获取区域内的PX比例
    private float getRegionalCredibility(ChildData childData) {
        // Returns the share of kept stroke points inside the sub-component's rectangle, from 0 to
        // 1; for example, 6 of 10 points inside gives 0.6. identify always provides at least one
        // point, and img_rect must have been set by playStep.
        int last = 0;
        for (int i = 0; i < movePoints.size; i++) {
            Vector2 vector2 = movePoints.get(i);
            //进入到范围内
            if (game.isContains(childData.img_rect, vector2.x, vector2.y)) {
                last++;
            }
        }
        return ((float) last / movePoints.size);
    }

    //加载地图UI
    private void loadMap() {
        //读取当前关卡数据
        jieLongData = StageHead.jieLongDatas.get(int_level);
        //接龙地图
        float x = img_wordbg.getX() + 20f;
        // Cells start 70 units below the tips button, aligned with the left of the word
        // background. Each cell is an arrow followed by a button, spaced 20 apart, and a row wraps
        // 120 units down once x passes 150 units from the background's right edge.
        float y = btn_tips.getY() - 70f;
        for (int i = 0; i < jieLongData.length; i++) {
            if (x > img_wordbg.getRight() - 150f) {
                x = img_wordbg.getX() + 20f;
                y -= 120f;
            }
            Image img_arrow = game.getImage(R.images.arrow)
                    .touchOff()
                    .setPosition(x, y, Align.topLeft)
                    .show();
            x += img_arrow.getWidth() + 20f;
            Button btn = game.getButton(R.images.cbg)
                    .setPosition(x, img_arrow.getY(Align.center), Align.left)
                    .show();
            x += btn.getWidth() + 20f;
            //返回到集合里面
            VLabel lab_cell = game.getLabel("?")
                    .touchOff()
                    .setAlignment(Align.center)
                    .setPosition(btn.getWidth() / 2, btn.getHeight() / 2 - 5f, Align.center)
                    .show(btn);
            // Labels are stored in cell order, so a label's index matches int_step.
            texts.add(lab_cell);
        }
        //显示第一个字
        playStep(jieLongData.start);
    }

    //显示下一步
    private void playStep(String str) {
        zi_content = str;
        //移除旧的字并释放纹理
        if (img_word != null) {
            img_word.remove();
            // The previous character image is removed and its texture disposed, so that drawable
            // must not be drawn again.
            TextureRegionDrawable drawable = (TextureRegionDrawable) img_word.getDrawable();
            drawable.getRegion().getTexture().dispose();
        }
        img_word = game.getImageText(str, paint)
                .setColor(Color.valueOf("333333"))
                .setPosition(img_wordbg.getX(Align.center), img_wordbg.getY(Align.center), Align.center)
                .touchOff()
                .show();

        //错误提示
        if (img_wrong == null) {
            // The wrong-stroke image is created once, fully transparent, and reused by wrong.
            img_wrong = game.getImage("images/word_wrong.png")
                    .setPosition(getWidth() / 2, img_wordbg.getTop() + 40f, Align.center)
                    .addAction(Actions.alpha(0))
                    .touchOff()
                    .show();
        }
        //当前字的子结构数据
        wordData = StageHead.wordHashMap.get(str);
        //填入接龙格子，最后一格时过关
        texts.get(int_step).setText(str);
        // With length 6, steps run from 0 to 5, and step 5 (greater than 4) passes the level. The
        // level is reported, incremented and flushed to the save before the finish window opens,
        // and the method returns before any rectangles are built for the final character.
        if (int_step > jieLongData.length - 2) {
            game.var3dListener.gamePause(Settings.GAME_PASS_JIELONG, (int_level + 1) + "");
            int_level++;
            game.save.putInteger(Settings.KEY_JIELONG_LEVEL, int_level).flush();
            lab_cross.setVisible(true);
            btn_tips.setVisible(false);
            showFinishWindow();
            return;
        }
        // Without sub-component data, no rectangles or points are created, and identify ignores
        // every stroke.
        if (wordData == null)
            return;
        //显示矩形框和图片
        for (int i = 0; i < wordData.childs.size; i++) {
            // The random color is only used for the test-mode path line.
            Color vis = game.RandomColor(0, 1);
            ChildData childData = wordData.childs.get(i);
            //局部坐标系统
            Array<Vector2> ps = new Array<Vector2>();
            for (Vector2 vector2 : childData.points) {
                // Each stored point is mapped to group coordinates: x is shifted by 11 and divided
                // by the root's x scale, and y is measured down from the word background's top and
                // divided by the root's y scale.
                ps.add(new Vector2((vector2.x - 11) / getRoot().getScaleX(),//横坐标
                        (img_wordbg.getTop() - vector2.y) / getRoot().getScaleY()));
            }
            //算出拐点
            int turns = 0;
            // This is the same turn count as in identify. It is clamped to at least 2, so a
            // two-point path (1 turn) is matched as a straight stroke.
            Vector2 current = ps.first();
            float oldT = 100f;
            for (int i2 = 1; i2 < ps.size; i2++) {
                Vector2 nextPoint = ps.get(i2);
                float angle = (float) Math.atan2(current.x - (nextPoint.x), (nextPoint.y) - current.y);
                float t = (float) Math.cos(angle);
                if (i2 == ps.size - 1 || Math.abs(t - oldT) > 0.4f) {//统计拐点
                    turns++;
                }
                oldT = t;
                current = nextPoint;
            }
            childData.int_TurningPoint = turns < 2 ? 2 : turns;
            // type 1 marks a long left-to-right horizontal stroke, using the same 100 and 30
            // limits as identify; only these components can be matched by a horizontal stroke.
            childData.type = 0;
            if (childData.int_TurningPoint == 2) {
                //直线判断
                Vector2 start = ps.first();
                Vector2 end = ps.peek();
                float v2d = Vector2.dst(start.x, start.y, end.x, end.y);
                if (v2d > 100f) {
                    if (Math.abs(start.y - end.y) < 30f && start.x < end.x)
                        childData.type = 1;
                }
            }
            //每个子结构的矩形框
            childData.img_rect = game.getImage(childData.tipRect.width / getRoot().getScaleX() + 22f,
                    childData.tipRect.height / getRoot().getScaleY() + 22f)
                    .setAlpha(0)
                    .setPosition((childData.tipRect.x - 11 - 11) / getRoot().getScaleX(),
                            (img_wordbg.getTop() - childData.tipRect.y - childData.tipRect.height - 11) / getRoot().getScaleY())
                    .show(group);
            // The transparent rectangle built above is tipRect padded by 11 on each side. isTest 2
            // outlines it, and any positive isTest also draws the component's path.
            if (Game.isTest == 2)
                childData.img_rect.debug();
            if (Game.isTest > 0) {
                //画轨迹线
                ActorLinePath actor_line = new ActorLinePath(ps);
                actor_line.setStrokeWidth(20f);
                actor_line.setColor(vis);
                group.addActor(actor_line);
            }
            //获取路径上的检测点 初始0
            childData.int_credibilityMax = 0;
            // Each path segment is split into floor(length / 35) + 1 parts, with points at both
            // ends; a segment 80 long gives 4 points, at ratios 0, 1/3, 2/3 and 1. End points
            // weigh 3 and inner points 1, adding 8 to int_credibilityMax in that example. A vertex
            // shared by two segments gets one point from each segment.
            for (int i2 = 0; i2 < childData.points.size - 1; i2++) {
                Vector2 point = ps.get(i2);
                Vector2 point2 = ps.get(i2 + 1);
                float maxLen = 35f;
                int num = (int) (Vector2.dst(point.x, point.y, point2.x, point2.y) / maxLen) + 1;
                for (int j = 0; j < num + 1; j++) {
                    Vector2 vector2 = getMiddlePoint(point, point2, (float) j / num);
                    //打入线段点
                    ImagePoint img_point = game.getUI(new ImagePoint(game.getPointTexture()))
                            .setSize(40f, 40f)
                            .setPosition(vector2.x, vector2.y, Align.center)
                            .setAlpha(0)
                            .show(group);
                    imagePoints.add(img_point);
                    // id is the component's index in wordData.childs, which hits uses to credit
                    // the right component.
                    img_point.id = i;
                    if (j == 0 || j == num)//第一个和最后一个检测点权重高一些
                        img_point.int_Weight = 3;
                    else img_point.int_Weight = 1;
                    childData.int_credibilityMax += img_point.int_Weight;
                }
            }
        }
    }


    @Override
    public Image getAnswer() {
        // Uses the same first-match search as showAnswer and logs each entry it visits. Returns a
        // text image of the next character, or the error image when the current character has no
        // continuation.
        Gdx.app.log("hint", "zi ->" + zi_content);
        //查询这个字的答案
        Array<Array<String>> answer = jieLongData.answer;
        String ans = "";
        search:
        for (int i = 0; i < answer.size; i++) {
            Array<String> a = answer.get(i);
            for (int j = 0; j < a.size; j++) {
                String s = a.get(j);
                Gdx.app.log("hint", i + "," + j + "->" + s);
                if (s.equals(zi_content)) {
                    if (j + 1 < a.size) {
                        ans = a.get(j + 1);
                    }
                    break search;
                }
            }
        }
        if (ans.equals("")) {
            //没有可接的字，显示错误图片
            return game.getImage("images/word_error.png").getActor();
        } else {
            return game.getImageText(ans, paint).setColor(Color.valueOf("333333")).touchOff().getActor();
        }
    }

    @Override
    public void show() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void start() {


    }

    //按比例取两点之间的点
    private Vector2 getMiddlePoint(Vector2 start, Vector2 end, float ratio) {
        // Ratio 0 or 1 returns the input vector itself, not a copy; the only caller reads it for
        // positioning.
        if (ratio == 0f)
            return start;
        if (ratio == 1f)
            return end;
        float x1 = start.x + (end.x - start.x) * ratio;
        float y1 = start.y + (end.y - start.y) * ratio;
        return new Vector2(x1, y1);
    }

    @Override
    public void back() {
        // The back key is handled entirely by the platform listener.
        game.var3dListener.esc();
    }

    @Override
    public void changing(float width, float height) {

    }

    @Override
    public void showHint() {
        //提示
        game.var3dListener.gamePause(Settings.GAME_HINT_JIELONG, (int_level+1)+"_"+int_step+"_"+zi_content);
        game.showDialog(new DialogTips());
    }

    @Override
    public void reStart() {
    }
}
