/*
 * Voice-command parse failures, each holding the string resource id that describes it.
 */
package com.bridevex.birdmap.util.voice;

import com.bridevex.birdmap.R;

public enum VoiceError {
    EMPTY_INPUT (R.string.vcer_empty),
    NULL_DEST (R.string.vcer_no_dest);

    public int descId;

    VoiceError(int descId) {
        this.descId = descId;
    }
}
