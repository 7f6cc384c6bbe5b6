package com.welvabex.toolsClass;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.welvabex.interfaces.CallBackInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server for the current app version. The context must implement CallBackInterface: it
 * gets callBack(JSONObject) with the server's reply, or callBack("检查更新失败"), on the main thread.
 */
public class CheckUpdate {
    private final CallBackInterface callBackInterface;

    public CheckUpdate(Context context) {
        callBackInterface = (CallBackInterface) context;
    }

    public void getCheck() {
        Handler handler = new Handler(Looper.getMainLooper(), msg -> {
            try {
                callBackInterface.callBack(new JSONObject(msg.obj.toString()));
            } catch (JSONException e) {
                callBackInterface.callBack("检查更新失败");
            }
            return true;
        });
        new NetRequest(handler).request(DataStatic.checkVersion, "", "GET", 0);
    }
}
