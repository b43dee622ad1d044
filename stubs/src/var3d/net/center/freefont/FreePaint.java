/*
 * Stand-in for the var3d framework (see var3d/net/center/VListener.java): a text paint, drawn
 * with gdx-freetype from the TTF it names.
 */
package var3d.net.center.freefont;

public class FreePaint {
    public static final String DEFAULT_TTF = "font/font.ttf";
    private final int size;
    private String ttfName = DEFAULT_TTF;

    public FreePaint(int size) {
        this.size = size;
    }

    public void setTTFName(String name) {
        ttfName = name;
    }

    public int getSize() {
        return size;
    }

    public String getTTFName() {
        return ttfName;
    }
}
