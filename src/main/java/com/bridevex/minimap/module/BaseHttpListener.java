/*
 * Callbacks for an HTTP job's start, its end, and a failure with a message.
 */
package com.bridevex.minimap.module;

public interface BaseHttpListener {
     void onStart();

     void onEnd();

     void onError(final String errorMessage);
}
