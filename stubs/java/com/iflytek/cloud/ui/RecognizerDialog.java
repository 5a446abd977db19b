// Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which is not served: instead of listening, the
// dialog lets the user type the words and returns them as the recognition result.
package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class RecognizerDialog extends Dialog {
    private RecognizerDialogListener listener;
    private final Map<String, String> params = new HashMap<String, String>();
    final EditText input;

    public RecognizerDialog(Context context, InitListener initListener) {
        super(context);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        input = new EditText(context);
        Button ok = new Button(context);
        ok.setText(android.R.string.ok);
        box.addView(input);
        box.addView(ok);
        setContentView(box);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deliver(input.getText().toString());
            }
        });
        if (initListener != null) {
            initListener.onInit(0);
        }
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    /**
     * The stored parameters are never read, so language or punctuation settings change nothing in
     * this stub.
     */
    public boolean setParameter(String key, String value) {
        params.put(key, value);
        return true;
    }

    /** Hands typed words to the listener in the result format the callers parse ({"ws":[{"cw":[{"w":..}]}]}). */
    void deliver(String text) {
        dismiss();
        if (listener == null) {
            return;
        }
        if (text.trim().length() == 0) {
            listener.onError(new SpeechError(10118, "no speech"));
            return;
        }
        try {
            JSONObject w = new JSONObject().put("w", text.trim());
            JSONObject ws = new JSONObject().put("cw", new JSONArray().put(w));
            // This stub gives one result per dialog, with isLast true, where the SDK can deliver
            // several partial results before the last.
            listener.onResult(new RecognizerResult(new JSONObject().put("ws", new JSONArray().put(ws)).toString()), true);
        } catch (Exception e) {
            listener.onError(new SpeechError(20999, e.getMessage()));
        }
    }
}
