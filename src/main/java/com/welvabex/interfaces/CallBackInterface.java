/*
 * Callback that receives a result either as plain text or as a JSONObject.
 */
package com.welvabex.interfaces;

import org.json.JSONObject;

public interface CallBackInterface {
    void callBack(String msg);

    void callBack(JSONObject msg);
}
