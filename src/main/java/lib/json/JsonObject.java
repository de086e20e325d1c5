package lib.json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * org.json's JSONObject without checked exceptions: a missing key is thrown as a RuntimeException.
 */
public class JsonObject {

    private JSONObject object;

    JsonObject(JSONObject object) {
        this.object = object;
    }

    public int getInt(String key) {
        try {
            return object.getInt(key);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public String getString(String key) {
        try {
            return object.getString(key);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public int optInt(String key) {
        return object.optInt(key);
    }

    public String optString(String key) {
        return object.optString(key);
    }
}
