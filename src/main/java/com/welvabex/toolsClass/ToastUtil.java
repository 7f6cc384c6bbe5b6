package com.welvabex.toolsClass;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    private Context context;
    public ToastUtil(Context context){
       this.context= context;
    }
    public  void sendMsg(String msg,int time){
       // time is the Toast duration, LENGTH_SHORT or LENGTH_LONG; call on the main thread.
       Toast.makeText(context,msg,time).show();
    }
}
