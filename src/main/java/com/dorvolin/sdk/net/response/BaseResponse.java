/*
 * Parses a reply of the form state, code, msg, data once, inside the constructor. It then passes
 * the data object to the subclass's parseData, or passes an empty object when data is missing or
 * not an object, so parseData never gets null.
 */
package com.dorvolin.sdk.net.response;

import android.text.TextUtils;

import com.dorvolin.sdk.utils.Logger;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseResponse implements Serializable {
    protected int state;
    protected int code;
    protected String msg;
    /**
     * Transient, so it is null after Java deserialization, while rawJson is kept.
     */
    protected transient JSONObject data;
    protected String rawJson;

    public BaseResponse(String rawJson) {
        this.rawJson = rawJson;
        // Set before parsing. An empty or unparsable reply therefore leaves state at -1, the same
        // value a missing state key gives, and leaves msg and data null.
        state = -1;
        parseResponse(rawJson);
    }

    private void parseResponse(String rawJson) {
        try {
            if (TextUtils.isEmpty(rawJson)) {
                Logger.e("parseResponse response = null");
                return;
            }
            JSONObject json = new JSONObject(rawJson);
            state = json.optInt("state", -1);
            code = json.optInt("code", 0);
            msg = json.optString("msg", "");
            data = json.optJSONObject("data");
            if (data == null) {
                data = new JSONObject();
            }
            // Runs inside the super constructor, before subclass field initializers. A subclass
            // field given an initializer would overwrite what parseData stored, so subclass fields
            // here have none.
            parseData(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }
    public JSONObject getData() {
        return data;
    }

    public String getRawJson() {
        return rawJson;
    }

    public int getCode() {
        return code;
    }

    protected abstract void parseData(JSONObject jsonObject);
}
