/*
 * Keeps one Context so callers can show a Toast by passing only a message and a duration.
 */
package com.welvabex.toolsClass;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    private Context context;
    public ToastUtil(Context context){
       this.context= context;
    }
    public  void sendMsg(String msg,int duration){
       // Call on the main thread.
       Toast.makeText(context,msg,duration).show();
    }
}
