/*
 * String constants for feedback: a request type, a function name that fetches feedback
 * configuration, and one that binds a picture.
 */
package com.bridevex.birdmap.net.ap.dataentry.feedback;

public class FeedBackDataEntry {

    public static final String REQUEST_TYPE = "feedback";

    public static final String FUNCTION_FETCH = "get_feedback_config";

    public static final String FUNCTION_BIND_PIC = "bind_pic";
}
