package com.welvabex.toolsClass;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RepelDataDeal {
    /**
     * Reads an asset holding a JSON array of objects and maps each object's keyName text to its
     * valueName array, in file order. An unreadable asset gives an empty map.
     */
    public static Map<String, JSONArray> Map(String asset, String keyName, String valueName, Context context) {
        Map<String, JSONArray> map = new LinkedHashMap<>();
        try (InputStream in = context.getAssets().open(asset)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            JSONArray array = new JSONArray(out.toString("UTF-8"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                map.put(item.getString(keyName), item.getJSONArray(valueName));
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return map;
    }
}
