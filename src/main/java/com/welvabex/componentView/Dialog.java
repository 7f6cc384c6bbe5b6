/*
 * Builds AlertDialogs from caller-supplied layouts with the app's dialog style, in three forms: a
 * title-only dialog, an update prompt and a status dialog with an icon and a button. The update
 * and status forms report button taps through the CallBackInterface taken from the context, so
 * they need the one-argument constructor and a context that implements that interface. Each method
 * looks up views by fixed ids, so a layout lacking one of them fails when its text is set.
 */
package com.welvabex.componentView;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvabex.R;
import com.welvabex.interfaces.CallBackInterface;

public class Dialog {
    private Context context;
    private CallBackInterface callBackInterface;

    public Dialog(Context context) {
        this.context = context;
        // The cast throws ClassCastException during construction if the context does not implement
        // CallBackInterface.
        callBackInterface = (CallBackInterface) context;
    }

    /**
     * Keeps only the context; the callback stays unset and tip is not stored, which suits the
     * title-only dialog.
     */
    public Dialog(Context context, String tip){
        this.context = context;
    }

    public AlertDialog buildDiaLog(int layout,String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.dialog);
        View dialogView = LayoutInflater.from(context).inflate(layout, null);
        builder.setView(dialogView);
        builder.setCancelable(false);

        TextView textView = dialogView.findViewById(R.id.title);
        textView.setText(title);

        return builder.create();
    }

    /**
     * When isCompel is true, the back key can't dismiss the dialog and the cancel button is
     * hidden, so the sure button is the only way out.
     */
    public AlertDialog buildDiaLog(int layout, String title, String version, Boolean isCompel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.dialog);
        View dialogView = LayoutInflater.from(context).inflate(layout, null);
        builder.setView(dialogView);
        builder.setCancelable(!isCompel);
        TextView titleText = dialogView.findViewById(R.id.title);
        TextView versionText = dialogView.findViewById(R.id.version);
        TextView cancelButton = dialogView.findViewById(R.id.cancel_button);
        TextView sureButton = dialogView.findViewById(R.id.sure_button);
        versionText.setText("V" + version);
        titleText.setText(title);
        AlertDialog alertDialog = builder.create();

        if(isCompel){
            cancelButton.setVisibility(View.GONE);
        }
        cancelButton.setOnClickListener(v ->{
            alertDialog.dismiss();
        });
        sureButton.setOnClickListener(v ->{
            alertDialog.dismiss();
            // Dismisses first, then reports "强制更新" for a forced update or "软更新" otherwise, so the
            // callback can tell the two cases apart.
            callBackInterface.callBack(isCompel?"强制更新":"软更新");
        });

        return alertDialog;
    }

    /**
     * The button text is passed back unchanged to the callback when the button is tapped.
     */
    public AlertDialog buildDiaLog(int layout, int icon, String title, String buttonText){
        AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.dialog);
        View dialogView = LayoutInflater.from(context).inflate(layout,null);
        builder.setView(dialogView);
        ImageView statusIcon = dialogView.findViewById(R.id.statusIcon);
        TextView statusText = dialogView.findViewById(R.id.statusText);
        TextView statusBtn = dialogView.findViewById(R.id.statusBtn);
        statusIcon.setImageResource(icon);
        statusText.setText(title);
        statusBtn.setText(buttonText);
        statusBtn.setOnClickListener(v ->{
            callBackInterface.callBack(buttonText);
        });

        return builder.create();
    }

}
