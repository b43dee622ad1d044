/*
 * Stand-in for the var3d framework that the game is written on (not served by any registry):
 * a small working replacement written from its callers, handing the real work to libGDX.
 */
package var3d.net.center;

import com.velrotra.squareword.VideoAction;

/** What the game asks of the platform shell (the Android activity). */
public interface VListener {
    boolean isSignIn();

    boolean isAdOpen();

    boolean isChildMode();

    boolean isOppo();

    boolean isHuawei();

    boolean isChinese();

    void gamePause(int code, String data);

    boolean splashFinished();

    void initAd();

    void showBanner();

    void hideBanner();

    boolean isCommentOpen();

    void esc();

    void showPrivacy(int type);

    boolean playVideoAd(VideoAction action);

    void rate();
}
