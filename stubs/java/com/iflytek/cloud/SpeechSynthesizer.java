// Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which is not served: hands the text to speak to
// Android's TextToSpeech and reports begin/completion to the listener.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
    private final TextToSpeech tts;
    private final Map<String, String> params = new HashMap<String, String>();
    private final Map<String, SynthesizerListener> pending = new HashMap<String, SynthesizerListener>();
    private int seq;

    private SpeechSynthesizer(Context context, final InitListener listener) {
        tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (listener != null) {
                    listener.onInit(status == TextToSpeech.SUCCESS ? 0 : status);
                }
            }
        });
        // Only onSpeakBegin and onCompleted are ever reported; this stub never calls
        // onBufferProgress, onSpeakProgress or the pause and resume callbacks, which the iFlytek
        // SDK reports while it synthesises and plays.
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String id) {
                SynthesizerListener l = pending.get(id);
                if (l != null) {
                    l.onSpeakBegin();
                }
            }

            @Override
            public void onDone(String id) {
                SynthesizerListener l = pending.remove(id);
                if (l != null) {
                    l.onCompleted(null);
                }
            }

            @Override
            public void onError(String id) {
                SynthesizerListener l = pending.remove(id);
                if (l != null) {
                    l.onCompleted(new SpeechError(20001, "tts error"));
                }
            }
        });
    }

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        return new SpeechSynthesizer(context, listener);
    }

    /** A null value for "params" clears every parameter, as the callers expect. */
    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            params.clear();
        } else {
            params.put(key, value);
        }
        return true;
    }

    public String getParameter(String key) {
        return params.get(key);
    }

    /** Returns 0 when the text was queued, an error code otherwise. */
    public int startSpeaking(String text, SynthesizerListener listener) {
        if (text == null || text.length() == 0) {
            return 20009;
        }
        String id = "utt" + (++seq);
        if (listener != null) {
            pending.put(id, listener);
        }
        Bundle b = new Bundle();
        // Parameters kept by setParameter never reach the speech engine, so voice, speed and
        // volume settings have no effect here, unlike in the iFlytek SDK.
        int r = tts.speak(text, TextToSpeech.QUEUE_ADD, b, id);
        if (r != TextToSpeech.SUCCESS) {
            pending.remove(id);
            return 20010;
        }
        return 0;
    }

    public void stopSpeaking() {
        tts.stop();
        pending.clear();
    }

    public boolean isSpeaking() {
        return tts.isSpeaking();
    }

    public boolean destroy() {
        tts.shutdown();
        return true;
    }
}
