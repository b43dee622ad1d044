package com.velrotra.squareword.stages;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.velrotra.squareword.Game;
import com.velrotra.squareword.R;
import com.velrotra.squareword.Settings;
import com.velrotra.squareword.dialogs.DialogLock;
import com.velrotra.squareword.dialogs.DialogResetEnough;
import com.velrotra.squareword.jsons.ChildData;
import com.velrotra.squareword.jsons.JieLongData;
import com.velrotra.squareword.jsons.WordData;
import com.velrotra.squareword.jsons.ZiData;

import java.util.ArrayList;
import java.util.HashMap;

import var3d.net.center.VStage;
import var3d.net.center.json.JSONArray;
import var3d.net.center.json.JSONException;
import var3d.net.center.json.JSONObject;

/**
 * Home screen stage. On first init it parses three bundled JSON assets into static collections
 * that other stages share, then builds the menu. init calls loadData before making the mode
 * buttons because their click checks compare saved progress with levList.size. Each mode button
 * checks sign-in first, then opens a game stage or a DialogResetEnough / DialogLock dialog. Which
 * buttons are visible depends on the platform type and on listener flags. The static data outlives
 * each StageHead instance, and the ziMap-empty check in loadData stops later instances from
 * parsing again.
 */
public class StageHead extends VStage {

    public static Data allImage;
    public static String[] levelData;
    /**
     * Words in play order, including the extra copies that loadData inserts for multi-part words;
     * the normal mode's saved level is checked against its size.
     */
    public static Array<WordData> levList = new Array<>();
    public static HashMap<String, ZiData> ziMap = new HashMap<>();
    /**
     * Both maps point to the same WordData objects: this one is keyed by zi_content and
     * wordIdHashMap by zi_id, so a duplicate key keeps only the last word parsed.
     */
    public static HashMap<String, WordData> wordHashMap = new HashMap<>();
    public static HashMap<String, WordData> wordIdHashMap = new HashMap<>();
    public static Array<JieLongData> jieLongDatas = new Array<>();
    @Override
    public void init() {
        game.var3dListener.initAd();
        game.var3dListener.hideBanner();
        setBackground(new Color(0.93333334f, 0.92941177f, 0.8745098f, 1f));
        loadData();
        // On iOS the user, privacy and feedback buttons below are hidden.
        boolean isIos=false;
        if (Gdx.app.getType() == Application.ApplicationType.iOS){
            isIos=true;
        }

         // btn_user sits 50 in from the left and 70 down from the top. Each following top button
         // is placed 20 to the right of the previous one and shares btn_user's y.
         Image btn_user= game.getImage("images/btn_user.png").addClicAction().setPosition(getLeft()+50,getTop()-70,Align.topLeft).setVisible(!isIos).show();
        btn_user.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y){
                game.playSound("sounds/click.mp3");
                // Each top button passes its own code to showPrivacy: 0, 1, -1 and 2 in turn.
                game.var3dListener.showPrivacy(0);
            }
        });

         Image btn_private= game.getImage("images/btn_private.png").addClicAction().setPosition(btn_user.getRight()+20,btn_user.getY()).setVisible(!isIos).show();
        btn_private.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y){
                game.playSound("sounds/click.mp3");
                game.var3dListener.showPrivacy(1);
            }
        });

        Image btn_feed= game.getImage("images/btn_feed.png").addClicAction().setPosition(btn_private.getRight()+20,btn_user.getY()).setVisible(!isIos).show();
        btn_feed.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y){
                game.playSound("sounds/click.mp3");
                game.var3dListener.showPrivacy(-1);
            }
        });

        // btn_more and btn_del use the same position, right of btn_feed. Only their isOppo /
        // isHuawei flags decide which one shows.
        Image btn_more= game.getImage("images/btn_more.png").addClicAction().setPosition(btn_feed.getRight()+20,btn_user.getY()).setVisible(game.var3dListener.isOppo()).show();
        btn_more.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y){
                game.var3dListener.rate();
            }
        });

        Image btn_del= game.getImage("images/btn_del.png").addClicAction().setPosition(btn_feed.getRight()+20,btn_user.getY()).setVisible(game.var3dListener.isHuawei()).show();
        btn_del.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y){
                game.playSound("sounds/click.mp3");
                game.var3dListener.showPrivacy(2);
            }
        });


        Image logo=game.getImage(R.images.logo2).touchOff().setPosition(getRateX(0.5f),getRateY(0.8f),Align.center).show();

        // The bottom of modeEasy is at half the screen height. Each button under it is anchored by
        // its top 100 below the y of the button above.
        Button modeEasy=game.getButton("images/btn_mode0.png",22).addClicAction().setPosition(getRateX(0.5f),getRateY(0.5f),Align.bottom).show();
        modeEasy.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y){
                game.playSound("sounds/click.mp3");
                if(game.var3dListener.isSignIn()) {
                    // levList includes the repeated copies, so progress is measured against the
                    // expanded list. Past its end, the reset dialog opens instead of a game.
                    if (game.save.getInteger(Settings.KEY_LEVEL, 1) > levList.size) {
                        // The mode name is stored as game user data before the reset dialog opens:
                        // "normal" here, "jielong" in the modeMid branch.
                        game.setUserData("mode", "normal");
                        game.showDialog(new DialogResetEnough());
                    } else {
                        game.setNewStage(new StageGame());
                    }
                }
            }
        });
        // True only on iOS with ads off. In that case modeMid opens the lock dialog, modeHard is
        // shown, and lock icons are drawn on both buttons.
        final boolean isIosAudit=Gdx.app.getType() == Application.ApplicationType.iOS && !game.var3dListener.isAdOpen();
        Button modeMid=game.getButton("images/btn_mode1.png",22).addClicAction().setPosition(getRateX(0.5f),modeEasy.getY()-100,Align.top).show();
        modeMid.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y){
                game.playSound("sounds/click.mp3");
                if(game.var3dListener.isSignIn()) {
                    if (isIosAudit) {
                        game.showDialog(new DialogLock());
                        return;
                    }
                    // The saved jielong level defaults to 0. Up to level 11 a new
                    // StageGameSolitaire opens; at 12 or more the reset dialog opens instead.
                    if (game.save.getInteger(Settings.KEY_JIELONG_LEVEL,0) > 11) {//用户等级
                        game.setUserData("mode", "jielong");

                        game.showDialog(new DialogResetEnough());
                    } else {
                        game.setNewStage(new StageGameSolitaire());
                    }
                }
            }
        });

        if (isIosAudit)game.getImage("images/icon_lock.png").setPosition(20,15).show(modeMid);

        // modeHard and modeLook share the same spot under modeMid, and modeHard is visible only
        // when isIosAudit is true.
        Button modeHard=game.getButton("images/btn_mode2.png",22).addClicAction().setPosition(getRateX(0.5f),modeMid.getY()-100,Align.top).setVisible(isIosAudit).show();
        modeHard.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.showDialog(new DialogLock());
            }
        });


        Button modeLook=game.getButton("images/btn_mode3.png",22).addClicAction().setPosition(getRateX(0.5f),modeMid.getY()-100,Align.top).show();
        modeLook.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y){
                game.playSound("sounds/click.mp3");
                if(game.var3dListener.isSignIn()) {
                    // Starts the spot game at the saved diff level, which is 1 if none is saved.
                    game.setNewStage(new StageSpot5Game(Settings.getCurrentDiffLevel(game)));
                }
            }
        });

        // Shown if comments are open, or if ads are open and either the level is above 20 or diff
        // mode is unlocked. For example, with ads open, level 21 shows it, while level 20 with
        // diff locked hides it unless comments are open. The Huawei check below then hides it in
        // every case.
        if ((game.var3dListener.isAdOpen() && (game.save.getInteger(Settings.KEY_LEVEL,1)>20 || Settings.isDiffUnlock(game))) || game.var3dListener.isCommentOpen()) {
            modeLook.setVisible(true);
        } else {
            modeLook.setVisible(false);
        }

        if (game.var3dListener.isHuawei()) {
            modeLook.setVisible(false);
        }

        if (isIosAudit)game.getImage("images/icon_lock.png").setPosition(20,15).show(modeHard);


    }

    /**
     * Reads the external gdx/lvData.json and takes its "LevelConfig" array. Each entry is split on
     * "$", and the second part is split on "|" to find the largest piece count, which is printed.
     * An entry with no "$" throws, and the generic catch prints the message, which ends the scan.
     */
    void test(){
        FileHandle fileHandle=Gdx.files.external("gdx/lvData.json");
        ArrayList<Integer> temp=new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(fileHandle.readString());
            JSONArray jsonArray=jsonObject.getJSONArray("LevelConfig");
            int maxLength=0;
            for (int i=0;i<jsonArray.length();i++){
                String levListStr=jsonArray.getString(i);
                String[] levListStrs = levListStr.split("\\$");
                String levStr=levListStrs[1];
                String[] levStrs=levStr.split("\\|");
                if(maxLength<levStrs.length){
                    maxLength=levStrs.length;
                }
            }
            System.out.println(" devtag max length:"+maxLength);
        } catch (Exception e) {
            System.out.println("error=>"+e.getMessage());
        }
    }
    /**
     * Only ziMap is checked. The three parses run one after another, each in its own try, so a
     * JSONException in one still lets the next file load.
     */
    void  loadData(){
        if (ziMap.size()==0)
        {
            String ziJson=Gdx.files.internal(R.jsons.zi).readString("utf-8");
            try {
                // The zi file is a top-level array whose element at index 2 holds objects with
                // zi_content and comma-separated "word" and "tips" strings.
                JSONArray ziArray=new JSONArray(ziJson).getJSONArray(2);
                for (int i=0;i<ziArray.length();i++){
                    ZiData zi=new ZiData();
                    JSONObject data=ziArray.getJSONObject(i);
                    String zi_content=data.getString("zi_content");
                    String[] wordStr=data.getString("word").split(",");
                    for (int j=0;j<wordStr.length;j++){
                        zi.words.add(wordStr[j]);
                    }
                    String[] tipsStr=data.getString("tips").split(",");
                    for (int j=0;j<tipsStr.length;j++){
                        zi.tips.add(tipsStr[j]);
                    }
                    ziMap.put(zi_content,zi);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The raw suanfa text is kept in Game.suanfaJson as well as being parsed here.
            Game.suanfaJson=Gdx.files.internal(R.jsons.suanfa).readString("utf-8");
            try {
                // The words sit in an object at [5][0][2], keyed by decimal strings.
                JSONObject tempJson=new JSONArray(Game.suanfaJson).getJSONArray(5).getJSONArray(0).getJSONObject(2);
                // Only the keys "0" to "249" are tried, in numeric order, so levList follows key
                // order. Missing keys are skipped and any key from 250 up is never read.
                for (int i=0;i<250;i++){
                    if (tempJson.has(""+i)){
                        JSONObject temp=tempJson.getJSONObject(""+i);
                        WordData  word=new WordData();
                        word.zi_content=temp.getString("zi_content");
                        word.zi_id=temp.getString("zi_id");
                        String[] childs_id=temp.getString("child_id").split(",");
                        String[] childs_content=temp.getString("child").split(",");
                        JSONArray childPointArray=temp.getJSONArray("points");
                        if (childs_id.length>1){
                            Settings.multiId.add(word.zi_id+","+childs_id.length);
                        }
                        // child_id, child and the points array are matched by index j. A child
                        // list shorter than child_id, or fewer point arrays, throws and stops the
                        // suanfa parse.
                        for (int j=0;j<childs_id.length;j++){
                            ChildData child=new ChildData();
                            child.child_id=childs_id[j];
                            child.child_content=childs_content[j];
                            word.childs.add(child);
                            JSONArray childPoint=childPointArray.getJSONArray(j);
                            // minx and miny use -1 to mean unset, while maxx and maxy start at 0.
                            // For example, points (10,20) and (30,20) give minx 10, maxx 30 and
                            // miny = maxy = 20, so the rectangle is (10,20,20,10).
                            float minx=-1,miny=-1,maxx=0,maxy=0;
                            for (int k=0;k<childPoint.length();k++){
                                JSONObject p=childPoint.getJSONObject(k);
                                Vector2 v=new Vector2(p.getInt("x"),p.getInt("y"));
                                if (minx==-1||v.x<minx)minx=v.x;
                                if (miny==-1||v.y<miny)miny=v.y;
                                if (v.x>maxx)maxx=v.x;
                                if (v.y>maxy)maxy=v.y;
                                child.points.add(v);
                            }

                            // A width or height of 0, as from a single point or a straight line,
                            // is replaced with 10, so the tip rectangle always has some area.
                            child.tipRect=new Rectangle(minx,miny,maxx-minx==0?10:maxx-minx,maxy-miny==0?10:maxy-miny);
                        }
                        wordHashMap.put(word.zi_content,word);
                        wordIdHashMap.put(word.zi_id,word);
                        levList.add(word);
                    }
                }

                // spread the repeated levels of multi-part words over the rest of the list
                for (int i=0;i<Settings.multiId.size();i++){
                    String[] values=Settings.multiId.get(i).split(",");
                    // Finds the first occurrence of the id. For an id being handled here, that is
                    // always the original entry, because it is the first time any copies of that
                    // id are inserted.
                    WordData word=wordIdHashMap.get(values[0]);
                    int partCount=Integer.parseInt(values[1]);

                    int insertIndex=-1;
                    for (int j=0;j<levList.size;j++){
                        if (levList.get(j).zi_id.equals(values[0])){
                            insertIndex=j;
                            break;
                        }
                    }
                   if (insertIndex==-1){
                       Gdx.app.log("devtag","level error:id:"+values[0]);
                       // break, not continue, so one missing id also skips every later multiId
                       // entry.
                       break;
                   }
                   // Integer division. For example, with size 100, insertIndex 40 and partCount 3,
                   // space is 20 and copies go to 61 and then 82, so the three occurrences are 21
                   // apart. When fewer items remain than partCount, space is 0 and the copies
                   // follow the original directly.
                   int space=(levList.size-insertIndex)/partCount;
                   for (int j=1;j<partCount;j++){
                       levList.insert((space+1)*j+insertIndex,word);
                   }
                }



                Gdx.app.log("devtag","end=="+ levList.size);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String jielongJson=Gdx.files.internal(R.jsons.jielong).readString("utf-8");
           try {
               // Jielong records sit at [5][0][2]. Each "answer" is split on "/" into
               // alternatives, and each alternative is split on "," into its own Array<String>.
               JSONArray jielongArray=new JSONArray(jielongJson).getJSONArray(5).getJSONArray(0).getJSONArray(2);
               for (int i=0;i<jielongArray.length();i++){
                    JieLongData temp=new JieLongData();
                   JSONObject data=jielongArray.getJSONObject(i);
                   temp.id=data.getString("id");
                   temp.start=data.getString("start");
                   temp.length=data.getInt("length");
                   String[] answers=data.getString("answer").split("/");
                   for (int j=0;j<answers.length;j++){
                       Array<String> answer=new Array<>();
                       temp.answer.add(answer);
                       String[] tempAnswer=answers[j].split(",");
                       for (int k=0;k<tempAnswer.length;k++){
                           answer.add(tempAnswer[k]);
                       }
                   }
                   jieLongDatas.add(temp);
               }
           }catch (JSONException e){
               e.printStackTrace();
           }
        }

    }
    /**
     * Nested holders for image layout: Data wraps AllImages, whose SingleImage entries each carry
     * an id and an array of Point rectangles (x, y, w, h, id).
     */
    public static class Point{
        int x,y,w,h,id;
    }
    public static class SingleImage{
        int id;
        Point[] point;
    }
    public static class AllImages{
        SingleImage[] image;
    }
    public static class Data{
        AllImages images;
    }


    class NewWordData{
        String strokeName;
        int x,y;
        float scale;
        /**
         * Expects at least four values: name, int x, int y and float scale. A shorter array throws
         * ArrayIndexOutOfBoundsException, and non-numeric text throws NumberFormatException.
         */
        public NewWordData(String[] value){
            strokeName=value[0];
            x=Integer.parseInt(value[1]);
            y=Integer.parseInt(value[2]);
            scale=Float.parseFloat(value[3]);
        }
    }
    @Override
    public void back() {
        // On the home screen the back key goes to the listener's esc instead of switching to
        // another stage.
        game.var3dListener.esc();
    }

    /**
     * The remaining lifecycle overrides do nothing; all setup happens in init.
     */
    @Override
    public void start() {

    }



    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void changing(float width, float height) {

    }

    @Override
    public void reStart() {

    }

    @Override
    public void show() {

    }

}
