/*
 * Defines the contract each vendor dual-SIM SMS backend implements; every method mirrors an
 * SmsManager call and adds a SIM index that picks the card. SmsManagerEx calls these methods first
 * and falls back to the platform manager when one throws a RuntimeException.
 */
package com.bridevex.baselib.os;

import android.app.PendingIntent;

import java.util.ArrayList;

public interface SmsManagerExpand {
    void sendMultipartTextMessage(String destinationAddress, String scAddress,
                                  ArrayList<String> parts, ArrayList<PendingIntent> sentIntents,
                                  ArrayList<PendingIntent> deliveryIntents, int ivSimID);

    void sendTextMessage(String destinationAddress, String scAddress, String text, PendingIntent sentIntent, PendingIntent deliveryIntent, int simId);

    ArrayList<String> divideMessage(String text, int simId);

    void sendDataMessage(String destinationAddress, String scAddress, short destinationPort, byte[] data, PendingIntent sentIntent, PendingIntent deliveryIntent, int simId);
}
