/*
 * Builds speech-recognition dialogs from the app's saved preferences, through one shared factory
 * instance. Each dialog is created with the caller's init and result listeners. It then gets a
 * sample rate and a domain read from the private preferences file named "SharedPreferences", plus
 * a fixed Chinese language and display flags. A stored rate outside the four known values leaves
 * sample_rate unset. Callers get the factory from instance() and call getDefaultVoiceDailog once
 * for each dialog they need.
 */
package com.bridevex.birdmap.util.voice;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;

/**
 * @Description 语音识别控件工厂类声明
 */
public class VoiceInputFactory {
    private VoiceInputFactory() {
    }

    /**
     * The JVM creates _INSTANCE when this holder class is first initialized, on the first
     * instance() call, and class initialization is thread-safe, so no locking is needed.
     */
    static final class VoiceInputManagerHolder {
        public static final VoiceInputFactory _INSTANCE = new VoiceInputFactory();
    }

    /**
     * 返回语音识别控件工厂类的唯一实例
     */
    public static VoiceInputFactory instance() {
        return VoiceInputManagerHolder._INSTANCE;
    }

    public RecognizerDialog getDefaultVoiceDailog(Context context, InitListener initListener, RecognizerDialogListener recognizerDialogListener) {
        RecognizerDialog iatDialog = new RecognizerDialog(context, initListener);
        iatDialog.setListener(recognizerDialogListener);
        String language = "zh_cn";

        SharedPreferences pref = context.getSharedPreferences("SharedPreferences", Activity.MODE_PRIVATE);
        String recognize_engine = pref.getString("iat_engine", "poi");
        String recognize_rate = pref.getString("iat_rate", "rate16k");

        // 设置采样率8k、11k、16k、22k
        if (recognize_rate.equals("rate8k")) {
            iatDialog.setParameter("sample_rate", "rate8k");
        } else if (recognize_rate.equals("rate11k")) {
            iatDialog.setParameter("sample_rate", "rate11k");
        } else if (recognize_rate.equals("rate16k")) {
            iatDialog.setParameter("sample_rate", "rate16k");
        } else if (recognize_rate.equals("rate22k")) {
            iatDialog.setParameter("sample_rate", "rate22k");
        }
        // 设置语言
        iatDialog.setParameter("language", language);
        // 设置听写引擎
        iatDialog.setParameter("domain", recognize_engine); // 听写

        // 如果share pref有改变过的情况，还可以添加其他的设置
        iatDialog.setParameter("view_tips_plain", "true");
        iatDialog.setParameter("ars_nme", "true");
        return iatDialog;
    }
}
