package org.cocos2dx.tools;

import android.util.Log;

import java.lang.reflect.Field;
import java.util.Map;

import org.json.JSONObject;

public class QJson {

    /**
     * A map as a JSON object.
     */
    public static String ObjtoJson(Object obj) {
        return new JSONObject((Map<?, ?>) obj).toString();
    }

    /**
     * An object's public fields as the keys of a JSON object.
     */
    public String toJson(Object obj) {
        JSONObject json = new JSONObject();
        try {
            for (Field field : obj.getClass().getFields()) {
                // the fields are public, but their class may not be
                field.setAccessible(true);
                json.put(field.getName(), field.get(obj));
            }
        } catch (Exception e) {
            Log.d("ddt2", "QJson toJson error: " + e.getMessage());
        }
        return json.toString();
    }
}
