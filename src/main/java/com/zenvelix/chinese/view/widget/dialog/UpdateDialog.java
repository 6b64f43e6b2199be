/*
 * Shows an update prompt with a store button and "next"/"skip" buttons. The message is kept in a
 * field so createView can display it and setMessage can replace it, and setForceUpdate hides the
 * two dismissive buttons. Every click is logged as an "update_app" event and closes the dialog,
 * and the two dismissive buttons also notify a NoCareClickListener.
 */
package com.zenvelix.chinese.view.widget.dialog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;

public class UpdateDialog extends BaseDialog implements View.OnClickListener{
    private TextView messageView;
    private String message;
    private TextView nextView;
    private TextView skipView;
    private NoCareClickListener noCareListener;

    public UpdateDialog(Context context, String message){
        super(context);
        setMessage(message);
    }

    @Override
    protected View createView() {
        // Connects the store, next and skip views to this dialog's onClick. messageView and the
        // two button fields are assigned here and later used by setMessage, setForceUpdate and
        // onClick.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_update,null);
        messageView = view.findViewById(R.id.msg);
        messageView.setText(message);
        view.findViewById(R.id.google).setOnClickListener(this);
        nextView = view.findViewById(R.id.next);
        nextView.setOnClickListener(this);
        skipView = view.findViewById(R.id.skip);
        skipView.setOnClickListener(this);
        return view;
    }

    public void setMessage(String msg){
        message = msg;
        messageView.setText(msg);
    }

    @Override
    public void onClick(View v) {
        Bundle bundle =  new Bundle();
        switch (v.getId()){
            case R.id.next:
            case R.id.skip:
                // Next and skip share this path: the listener is notified and the event is logged
                // with update "0".
                noCareListener.onNoCare();
                bundle.putString("from",PandaApplication.referer);
                // focus is "1" when the next button is hidden, as it is after
                // setForceUpdate(true), and "0" otherwise.
                bundle.putString("focus",(nextView.getVisibility()!= View.VISIBLE ?1:0)+"");
                bundle.putString("update","0");
                logEvent("update_app",bundle);
                break;
            case R.id.google:
                final String packageName = PandaApplication.getInstance().getPackageName();
                // Tries the store app through a market URI first. If no activity handles it, falls
                // back to the store web page, and if that also fails shows a toast. The event is
                // logged with update "1" whatever the outcome.
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + packageName)));
                } catch (ActivityNotFoundException e) {
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                    }catch (Exception q){
                        Toast.makeText(PandaApplication.getInstance(),R.string.open_browser_error_hint,Toast.LENGTH_LONG).show();
                    }
                }
                bundle.putString("from",PandaApplication.referer);
                bundle.putString("focus",(nextView.getVisibility()!= View.VISIBLE ?1:0)+"");
                bundle.putString("update","1");
                logEvent("update_app",bundle);
                break;
        }
        // Every click path reaches this line, so the dialog closes after any button press.
        dismiss();
    }

    public void setOnNoCareClickListener(NoCareClickListener l){
        noCareListener = l;
    }

    public void clearNoCareClickListener(){
        if(noCareListener!=null){
            noCareListener = null;
        }
    }

    public void setForceUpdate(boolean isForced) {
        // A forced update hides both next and skip, leaving only the store button. The non-forced
        // branch makes next visible but leaves skip as it was.
        if (isForced){
            nextView.setVisibility(View.GONE);
            skipView.setVisibility(View.GONE);
        }else{
            nextView.setVisibility(View.VISIBLE);
        }
    }

    public interface NoCareClickListener{
        void onNoCare();
    }

    @Override
    protected int getThemeResId() {
        return 0;
    }
}
