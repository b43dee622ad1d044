// The phone: a stand-in for a 720x1280 Android phone, for this host (Robolectric) only. It launches
// the app, gives it a GPU that draws nothing, runs frames of 1/60 s, touches the screen and tells
// what the screen shows (actors of the current stage, toasts, the ads SDK's log lines).
package phone;

import static android.view.MotionEvent.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.*;
import android.view.KeyEvent;
import android.widget.Toast;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.*;
import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.*;
import com.badlogic.gdx.scenes.scene2d.ui.*;
import com.badlogic.gdx.scenes.scene2d.utils.*;
import java.lang.reflect.*;
import java.nio.IntBuffer;
import java.time.Duration;
import java.util.List;
import javax.microedition.khronos.opengles.GL10;
import org.robolectric.*;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

public final class Phone {
    static int ids;
    final GL10 gl10 = gpu(GL10.class);
    final AndroidGraphics g;
    final android.app.Activity activity;
    long frames, down;
    int toasts, logs;

    Phone() {
        RuntimeEnvironment.setQualifiers("w360dp-h640dp-port-xhdpi"); // 720x1280 pixels
        activity = Robolectric.buildActivity(com.garronex.game.MainActivity.class).setup().get();
        g = (AndroidGraphics) Gdx.graphics;
        GL20 gl = gpu(GL20.class);
        g.setGL30(null);
        g.setGL20(gl);
        g.onSurfaceCreated(gl10, null); // its setupGL keeps the GL20 it has
        if (Gdx.gl20 != gl) g.setGL20(gl);
        g.onSurfaceChanged(gl10, 720, 1280); // runs the app's create and resize
    }

    /** Launches the app and shows its first frame. */
    public static Phone start() {
        return new Phone().frame();
    }

    /** A GPU that draws nothing: fresh ids, shaders that compile, 0/false/"" for the rest. */
    @SuppressWarnings("unchecked")
    static <T> T gpu(Class<T> c) {
        return (T) Proxy.newProxyInstance(c.getClassLoader(), new Class<?>[] {c}, (p, m, a) -> {
            String n = m.getName();
            Class<?> r = m.getReturnType();
            if (m.getDeclaringClass() == Object.class) return n.equals("equals") ? p == a[0] : n.equals("hashCode") ? 1 : "GPU stand-in";
            if (c == GL10.class && r == String.class) return "OpenGL ES 2.0";
            if (n.startsWith("glGen") || n.startsWith("glCreate")) {
                if (r == int.class) return ++ids;
                IntBuffer b = (IntBuffer) a[1]; // glGenTextures(n, ids)
                for (int i = 0; i < (Integer) a[0]; i++) b.put(b.position() + i, ++ids);
            } else if (n.equals("glGetShaderiv") || n.equals("glGetProgramiv")) {
                int q = (Integer) a[1];
                ((IntBuffer) a[2]).put(0, q == GL20.GL_COMPILE_STATUS || q == GL20.GL_LINK_STATUS ? 1 : 0);
            } else if (n.equals("glGetIntegerv")) {
                ((IntBuffer) a[1]).put(0, (Integer) a[0] == GL20.GL_MAX_TEXTURE_SIZE ? 4096 : 0);
            } else if (n.equals("glCheckFramebufferStatus")) return GL20.GL_FRAMEBUFFER_COMPLETE;
            return r == int.class ? (Object) 0 : r == float.class ? (Object) 0f : r == boolean.class ? (Object) false : r == String.class ? "" : null;
        });
    }

    static Object at(Class<?> c, String name, Object o, Object set) { // reads a field, or sets it to set
        try {
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            if (set != null) f.set(o, set);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** One frame: libGDX's runnables, input and render with a delta time of 1/60 s; Android's clock moves as much. */
    public Phone frame() {
        at(AndroidGraphics.class, "lastFrameTime", g, System.nanoTime() - 16_666_667L);
        // onDrawFrame measures the delta time, then runs the runnables, input, render
        Gdx.app.postRunnable(() -> at(AndroidGraphics.class, "deltaTime", g, 1 / 60f));
        g.onDrawFrame(gl10);
        frames++;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(frames * 50 / 3 - (frames - 1) * 50 / 3));
        return this;
    }

    public Phone wait(int n) {
        for (int i = 0; i < n; i++) frame();
        return this;
    }

    void touch(int action, float... xy) { // x,y of each finger in screen pixels, then a frame
        long now = SystemClock.uptimeMillis();
        if (action == ACTION_DOWN) down = now;
        int k = xy.length / 2;
        PointerProperties[] pp = new PointerProperties[k];
        PointerCoords[] pc = new PointerCoords[k];
        for (int i = 0; i < k; i++) {
            (pp[i] = new PointerProperties()).id = i;
            pp[i].toolType = TOOL_TYPE_FINGER;
            (pc[i] = new PointerCoords()).x = xy[2 * i];
            pc[i].y = xy[2 * i + 1];
            pc[i].pressure = pc[i].size = 1;
        }
        g.getView().dispatchTouchEvent(obtain(down, now, action, k, pp, pc, 0, 0, 1, 1, 0, 0, 0x1002 /* touchscreen */, 0));
        frame();
    }

    public Phone tap(float x, float y) {
        touch(ACTION_DOWN, x, y);
        touch(ACTION_UP, x, y);
        return this;
    }

    /** Down at the first point, moving through the others in steps of at most 15 px, up at the last. */
    public Phone drag(float... xy) {
        int l = xy.length;
        touch(ACTION_DOWN, xy[0], xy[1]);
        for (int i = 2; i + 1 < l; i += 2) {
            float x = xy[i - 2], y = xy[i - 1], dx = xy[i] - x, dy = xy[i + 1] - y;
            int n = (int) Math.ceil(Math.hypot(dx, dy) / 15);
            for (int s = 1; s <= n; s++) touch(ACTION_MOVE, x + dx * s / n, y + dy * s / n);
        }
        touch(ACTION_UP, xy[l - 2], xy[l - 1]);
        return this;
    }

    /** Two fingers side by side around x,y, from d1 apart to d2. */
    public Phone pinch(float x, float y, float d1, float d2) {
        int second = 1 << ACTION_POINTER_INDEX_SHIFT, n = Math.max(1, (int) Math.ceil(Math.abs(d2 - d1) / 15));
        touch(ACTION_DOWN, x - d1 / 2, y);
        touch(ACTION_POINTER_DOWN | second, x - d1 / 2, y, x + d1 / 2, y);
        for (int s = 1; s <= n; s++) {
            float d = d1 + (d2 - d1) * s / n;
            touch(ACTION_MOVE, x - d / 2, y, x + d / 2, y);
        }
        touch(ACTION_POINTER_UP | second, x - d2 / 2, y, x + d2 / 2, y);
        touch(ACTION_UP, x - d2 / 2, y);
        return this;
    }

    /** The back key, pressed and released. */
    public Phone back() {
        for (int a : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            long t = SystemClock.uptimeMillis();
            g.getView().dispatchKeyEvent(new KeyEvent(t, t, a, KeyEvent.KEYCODE_BACK, 0));
            frame();
        }
        return this;
    }

    static List<Toast> toasts() {
        return shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
    }

    static List<ShadowLog.LogItem> logs() {
        return ShadowLog.getLogsForTag("HuaweiAds");
    }

    /** Each visible, not fully transparent actor of the current stage: kind, x,y from the top left and size in pixels, text or image; whether the activity finished; the toasts and "HuaweiAds" log lines since the last print. */
    public String screen() {
        StringBuilder b = new StringBuilder();
        Stage st = ((var3d.net.center.VGame) Gdx.app.getApplicationListener()).getStage();
        if (st != null) walk(st, st.getRoot(), 1, b);
        if (activity.isFinishing()) b.append("activity finished\n");
        List<Toast> ts = toasts();
        for (int i = toasts; i < ts.size(); i++) b.append("toast ").append(q(at(ShadowToast.class, "text", Shadow.extract(ts.get(i)), null))).append('\n');
        List<ShadowLog.LogItem> ls = logs();
        for (int i = logs; i < ls.size(); i++) b.append("log HuaweiAds: ").append(ls.get(i).msg.replace("\n", "\\n")).append('\n');
        return b.toString();
    }

    /** Prints the screen under a heading; toasts and log lines are told once. */
    public Phone print(String heading) {
        System.out.print("== " + heading + "\n" + screen());
        toasts = toasts().size();
        logs = logs().size();
        return this;
    }

    public boolean shows(String s) {
        return screen().contains(s);
    }

    /** Taps the middle of the first actor on the screen whose line contains what (an image file or a quoted text). */
    public Phone tapOn(String what) {
        for (String line : screen().split("\n")) {
            if (!line.contains(what)) continue;
            String[] p = line.split(" ");
            String[] xy = p[1].split(","), wh = p[2].split("x");
            return tap(Float.parseFloat(xy[0]) + Float.parseFloat(wh[0]) / 2, Float.parseFloat(xy[1]) + Float.parseFloat(wh[1]) / 2);
        }
        throw new AssertionError("not on the screen: " + what + "\n" + screen());
    }

    public String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static void walk(Stage st, Group g, float alpha, StringBuilder b) {
        for (Actor a : g.getChildren()) {
            float al = alpha * a.getColor().a, x0 = 1e9f, y0 = 1e9f, x1 = -1e9f, y1 = -1e9f;
            if (!a.isVisible() || al <= 0) continue; // fully transparent ones (and their children) show nothing
            String what = what(a);
            boolean plain = a instanceof Group && what == null && a.getClass().getName().startsWith("com.badlogic");
            if (!plain && a.getWidth() != 0 && a.getHeight() != 0) {
                for (int c = 0; c < 4; c++) {
                    Vector2 v = st.stageToScreenCoordinates(a.localToStageCoordinates(new Vector2(c % 2 * a.getWidth(), c / 2 * a.getHeight())));
                    x0 = Math.min(x0, v.x); x1 = Math.max(x1, v.x); y0 = Math.min(y0, v.y); y1 = Math.max(y1, v.y);
                }
                b.append(a.getClass().getSimpleName()).append(' ').append(Math.round(x0)).append(',').append(Math.round(y0))
                        .append(' ').append(Math.round(x1 - x0)).append('x').append(Math.round(y1 - y0))
                        .append(what == null ? "" : " " + what).append(al < 1 ? String.format(" alpha=%.2f", al) : "").append('\n');
            }
            if (a instanceof Group) walk(st, (Group) a, al, b);
        }
    }

    static String what(Actor a) {
        if (a instanceof Label) return q(((Label) a).getText());
        if (a instanceof Image) return a.getName() != null ? q(a.getName()) : file(((Image) a).getDrawable());
        return a instanceof Button ? file(((Button) a).getStyle().up) : null;
    }

    static String q(Object text) { // quoted, on one line
        return "\"" + String.valueOf(text).replace("\n", "\\n") + "\"";
    }

    static String file(Drawable d) {
        Texture t = d instanceof TextureRegionDrawable ? ((TextureRegionDrawable) d).getRegion().getTexture()
                : d instanceof NinePatchDrawable ? ((NinePatchDrawable) d).getPatch().getTexture()
                : d instanceof SpriteDrawable ? ((SpriteDrawable) d).getSprite().getTexture() : null;
        return t == null ? null : t.getTextureData() instanceof FileTextureData ? ((FileTextureData) t.getTextureData()).getFileHandle().path() : "color";
    }
}
