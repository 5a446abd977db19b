/*
 * Receives VoiceInterpreter's parse result: a route, a place search, a navigation target or an
 * error.
 */
package com.bridevex.birdmap.util.voice;

public interface IVoiceInterpertListener {
    void onRouteCalc(String dest);
    void onRouteCalc(String orig, String dest);
    void onPoiSearch(String keyWords);
    void onNavi(String dest);
    void onError(VoiceError error);
}
