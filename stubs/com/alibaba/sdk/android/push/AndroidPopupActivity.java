/* Stand-in for the Aliyun push SDK (not served by any registry): only the members this app calls. */
package com.alibaba.sdk.android.push;

import android.app.Activity;
import android.os.Bundle;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Opened from a notification. onCreate hands the launching Intent's "title", "summary" and
 * "extraMap" extras to onSysNoticeOpened; a missing extraMap arrives as an empty map.
 */
public abstract class AndroidPopupActivity extends Activity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = null;
        String summary = null;
        Map<String, String> extraMap = null;
        Bundle extras = getIntent() != null ? getIntent().getExtras() : null;
        if (extras != null) {
            title = extras.getString("title");
            summary = extras.getString("summary");
            Serializable map = extras.getSerializable("extraMap");
            if (map instanceof Map) {
                extraMap = (Map<String, String>) map;
            }
        }
        if (extraMap == null) {
            extraMap = new HashMap<>();
        }
        onSysNoticeOpened(title, summary, extraMap);
    }

    protected abstract void onSysNoticeOpened(String title, String summary, Map<String, String> extraMap);
}
