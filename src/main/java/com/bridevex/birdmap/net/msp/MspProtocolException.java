package com.bridevex.birdmap.net.msp;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * An MSP reply that breaks the protocol: a result header that is not a number, or a body that
 * can't be parsed.
 */
public class MspProtocolException extends IOException {

    public MspProtocolException(String message) {
        super(message);
    }

    public static String getStackTraceString(Throwable t) {
        StringWriter sw = new StringWriter();
        t.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }
}
