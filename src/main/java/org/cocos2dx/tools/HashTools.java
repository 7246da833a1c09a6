package org.cocos2dx.tools;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

/**
 * Key-value pairs kept as a JSON object in a file of the app's private files folder, so that they
 * outlive the process.
 */
public class HashTools {

    private static final String LOCAL_FILE_NAME = "localFile.json";
    private static Map<String, Object> s_localValues = null;

    private static File localFile() {
        return new File(Cocos2dxActivity.getContext().getFilesDir(), LOCAL_FILE_NAME);
    }

    /**
     * Reads the file again; a missing or unreadable file gives an empty map.
     */
    public static Map<String, Object> readLocalFile() {
        s_localValues = new HashMap<>();
        File file = localFile();
        if (!file.isFile()) {
            return s_localValues;
        }
        try (FileInputStream fis = new FileInputStream(file)) {
            byte[] buf = new byte[(int) file.length()];
            int len = fis.read(buf);
            JSONObject json = new JSONObject(new String(buf, 0, Math.max(len, 0), "utf-8"));
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                s_localValues.put(key, json.get(key));
            }
        } catch (Exception e) {
            Log.d("ddt2", "HashTools readLocalFile error: " + e.getMessage());
        }
        return s_localValues;
    }

    /**
     * Changes the map only; saveLocalFile writes it.
     */
    public static void updateLocalFileByKey(String key, Object value) {
        if (s_localValues == null) {
            readLocalFile();
        }
        s_localValues.put(key, value);
    }

    public static void saveLocalFile() {
        if (s_localValues == null) {
            return;
        }
        try (FileOutputStream fos = new FileOutputStream(localFile())) {
            fos.write(new JSONObject(s_localValues).toString().getBytes("utf-8"));
        } catch (Exception e) {
            Log.d("ddt2", "HashTools saveLocalFile error: " + e.getMessage());
        }
    }
}
