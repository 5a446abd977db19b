/*
 * Formats a throwable as text: the caller's class and method, then the message, then the stack
 * trace.
 */
package com.bridevex.birdmap.net;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ThrowableHelper {
    public static String getThrowableString(Throwable ex) {
        // A null throwable yields an empty string.
        if(ex == null) {
            return "";
        }
        String callChain = null;
        // Element 0 of a fresh exception's trace is this method, so element 1 is its caller.
        Exception e = new Exception();
        StackTraceElement[] stes = e.getStackTrace();
        if(stes.length > 1) {
            StackTraceElement ste1 = stes[1];
            callChain = ste1.getClassName() + "." + ste1.getMethodName();
        }

        StringWriter  sw = new StringWriter ();
        PrintWriter pw = new PrintWriter(sw);
        if(callChain != null) {
            pw.println(callChain);
        }
        pw.println(ex.getMessage());
        ex.printStackTrace(pw);
        return sw.toString();
    }
}
