/*
 * Stand-in for the var3d framework's JSON classes (see var3d/net/center/VListener.java): they
 * hand the parsing on to org.json.
 */
package var3d.net.center.json;

public class JSONArray {
    private final org.json.JSONArray array;

    JSONArray(org.json.JSONArray array) {
        this.array = array;
    }

    public JSONArray(String text) throws JSONException {
        try {
            array = new org.json.JSONArray(text);
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    public JSONArray getJSONArray(int i) throws JSONException {
        try {
            return new JSONArray(array.getJSONArray(i));
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    public JSONObject getJSONObject(int i) throws JSONException {
        try {
            return new JSONObject(array.getJSONObject(i));
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    public String getString(int i) throws JSONException {
        try {
            return array.getString(i);
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    public int length() {
        return array.length();
    }
}
