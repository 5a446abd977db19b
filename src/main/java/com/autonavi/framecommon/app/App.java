package com.autonavi.framecommon.app;

import com.autonavi.framecommon.dialog.DialogFactory;

/**
 * Application-wide registry of the dialog factory the screens ask for their dialogs.
 */
public class App {

    private static DialogFactory sDialogFactory = new DialogFactory();

    public static DialogFactory getDialogFactory() {
        return sDialogFactory;
    }

    public static void setDialogFactory(DialogFactory factory) {
        sDialogFactory = factory;
    }
}
