/*
 * Turns recognized Chinese speech text into one listener call by keyword matching. Text with the
 * navigate keyword leads to onNavi or a two-point route. Otherwise a to/go marker leads to a
 * route, and text with no marker becomes a place search. Each call reports exactly one outcome, or
 * none when the listener is null.
 */
package com.bridevex.birdmap.util.voice;

public class VoiceInterpreter {

    private VoiceInterpreter() {}
    public final static VoiceInterpreter getInstance() {
        // The class holds no fields, so a fresh object on each call behaves the same as a shared
        // one.
        return new VoiceInterpreter();
    }

    public void processVoiceInput(String input, IVoiceInterpertListener listener) {
        if(listener == null) {
            return;
        }

        if (input == null || input.length() == 0) {
            listener.onError(VoiceError.EMPTY_INPUT);
            return;
        }

        int inputLen = input.length();
        int naviNdx = input.indexOf("导航");
        int withNdx;
        if (naviNdx > -1) {
            int ndx = input.indexOf("到");
            if (ndx <= -1) {
                ndx = input.indexOf("去");
            }
            if (ndx <= -1) {
                ndx = input.indexOf("至");
            }

            if (ndx > -1) {
                String dest = input.substring(ndx + 1);
                withNdx = input.indexOf("从");
                // The origin is taken to end two characters before the marker, where the navigate
                // keyword sits. For example, "从A导航到B" gives origin "A" (substring 1..2) and
                // destination "B".
                if (withNdx > -1 && withNdx < ndx && withNdx + 1 <= ndx - 2) {
                    // 起点在"从"与"导航"之间
                    listener.onRouteCalc(
                        input.substring(withNdx + 1, ndx - 2),
                        dest
                    );
                    return;
                }
            }

            //onNavi
            int destStart = (ndx == naviNdx + 2) ? naviNdx + 3 : naviNdx + 2;
            if (inputLen > destStart) {
                String dest = input.substring(destStart);
                listener.onNavi(dest);
                return;
            }
            else {
                listener.onError(VoiceError.NULL_DEST);
                return;
            }
        } else {
            int ndx = input.indexOf("到");
            if (ndx <= -1) {
                ndx = input.indexOf("去");
            }
            if (ndx <= -1) {
                listener.onPoiSearch(input);
                return;
            }
            // Without the keyword, "从A到B" routes from A to B and "到B" calls the one-argument
            // onRouteCalc with "B". A marker with nothing after it reports NULL_DEST.
            if (inputLen > (ndx + 1)) {
                String dest = input.substring(ndx + 1);
                withNdx = input.indexOf("从");
                if (withNdx > -1 && withNdx < ndx) {
                    listener.onRouteCalc(input.substring(withNdx + 1, ndx), dest);
                    return;
                }
                else {
                    listener.onRouteCalc(dest);
                    return;
                }
            }
            else {
                listener.onError(VoiceError.NULL_DEST);
                return;
            }
        }
    }
}
