/*
 * A process-wide singleton that collects one-shot listeners and reports a single success or
 * failure outcome to each of them.
 */
package com.bridevex.birdmap.locversion;

import java.util.ArrayList;

public class RegisterNotice {
    private static RegisterNotice mInstance = new RegisterNotice();
    private static ArrayList<TokenListener> mListenerList = new ArrayList<TokenListener>();

    public interface TokenListener{
        public void onSucceed();
        public void onFailed();
    }

    private RegisterNotice(){

    }

    public static RegisterNotice getInstance(){
        return mInstance;
    }

    /**
     * Listeners that are equal to one already stored are ignored. After onSucceed or onFailed has
     * notified each listener in registration order, the list is emptied, so a listener must
     * register again to hear the next outcome.
     */
    public synchronized void addTokenListener(TokenListener listener){
        if(!mListenerList.contains(listener)){
            mListenerList.add(listener);
        }
    }

    public synchronized void onSucceed(){
        for(TokenListener l : mListenerList){
            l.onSucceed();
        }
        mListenerList.clear();
    }

    public synchronized void onFailed(){
        for(TokenListener l : mListenerList){
            l.onFailed();
        }
        mListenerList.clear();
    }
}
