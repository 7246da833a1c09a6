// Stand-in for the Cocos2d-x engine's Lua bridge (no Lua here). Whoever plays the Lua side puts
// its functions into globals (by name) and functions (by handler id), as the game's scripts would
// define them; a call runs the function, and a missing one gives -1 like a failed Lua call.
package org.cocos2dx.lib;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.function.ToIntFunction;

public class Cocos2dxLuaJavaBridge {

    private static final String TAG = "Cocos2dxLuaJavaBridge";

    public static final Map<String, ToIntFunction<String>> globals = new HashMap<>();
    public static final Map<Integer, ToIntFunction<String>> functions = new HashMap<>();

    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        Log.d(TAG, "callLuaFunctionWithString " + luaFunctionId + ": " + value);
        ToIntFunction<String> function = functions.get(luaFunctionId);
        return function == null ? -1 : function.applyAsInt(value);
    }

    public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        Log.d(TAG, "callLuaGlobalFunctionWithString " + luaFunctionName + ": " + value);
        ToIntFunction<String> function = globals.get(luaFunctionName);
        return function == null ? -1 : function.applyAsInt(value);
    }

    // The Lua side owns its functions here, so retain and release only log.
    public static void retainLuaFunction(int luaFunctionId) {
        Log.d(TAG, "retainLuaFunction " + luaFunctionId);
    }

    public static void releaseLuaFunction(int luaFunctionId) {
        Log.d(TAG, "releaseLuaFunction " + luaFunctionId);
    }
}
