package org.cocos2dx.lua.utils;

import android.util.Log;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class TsixiUtils {

    /**
     * Writes JSON text as the same value in Lua table-constructor source, e.g. {"a":[1,"x"]}
     * becomes {["a"]={1,"x"}}; null becomes nil. Text that is no JSON gives "nil".
     */
    public static String convertJsonStringToLua(String json) {
        StringBuilder lua = new StringBuilder();
        try {
            appendLua(lua, new JSONTokener(json).nextValue());
        } catch (JSONException e) {
            Log.d("ddt2", "convertJsonStringToLua error: " + e.getMessage());
            return "nil";
        }
        return lua.toString();
    }

    private static void appendLua(StringBuilder lua, Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            lua.append('{');
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                lua.append('[');
                appendLuaString(lua, key);
                lua.append("]=");
                appendLua(lua, object.get(key));
                lua.append(keys.hasNext() ? "," : "");
            }
            lua.append('}');
        } else if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            lua.append('{');
            for (int i = 0; i < array.length(); i++) {
                appendLua(lua, array.get(i));
                lua.append(i + 1 < array.length() ? "," : "");
            }
            lua.append('}');
        } else if (value instanceof String) {
            appendLuaString(lua, (String) value);
        } else if (value == null || value == JSONObject.NULL) {
            lua.append("nil");
        } else {
            // numbers and booleans are written the same in Lua
            lua.append(value);
        }
    }

    private static void appendLuaString(StringBuilder lua, String text) {
        lua.append('"');
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '"' || c == '\\') {
                lua.append('\\').append(c);
            } else if (c < 0x20) {
                // Lua's decimal escape, three digits so that a following digit is not taken in
                lua.append(String.format("\\%03d", (int) c));
            } else {
                lua.append(c);
            }
        }
        lua.append('"');
    }
}
