/*
 * Stand-in for the var3d framework's JSON classes (see var3d/net/center/VListener.java): they
 * hand the parsing on to org.json.
 */
package var3d.net.center.json;

public class JSONException extends Exception {
    public JSONException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
