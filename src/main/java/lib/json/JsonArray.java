package lib.json;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * org.json's JSONArray without checked exceptions: a parse error is thrown as a RuntimeException.
 */
public class JsonArray {

    private JSONArray array;

    public JsonArray(String json) {
        try {
            array = new JSONArray(json);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public int length() {
        return array.length();
    }

    public JsonObject getObject(int index) {
        try {
            return new JsonObject(array.getJSONObject(index));
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    // null when the entry is not an object
    public JsonObject optObject(int index) {
        return array.optJSONObject(index) == null ? null : new JsonObject(array.optJSONObject(index));
    }
}
