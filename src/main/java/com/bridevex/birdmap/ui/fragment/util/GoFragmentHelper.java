/*
 * Static helpers that run fragment transactions on a FragmentManager and walk its back stack.
 * Forward navigation replaces or adds a fragment in a container, recording it on the back stack
 * only when a back-stack name is given, and can first pop back to a named entry. Backward
 * navigation pops to a named entry if it exists; otherwise it steps back one entry. When at most
 * one entry remains, it instead injects a back key press for the activity to handle.
 */
package com.bridevex.birdmap.ui.fragment.util;

import android.app.Instrumentation;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.bridevex.birdmap.ui.interfaces.IFragmentRouter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GoFragmentHelper {

    private static final Logger logger = LoggerFactory.getLogger("GoFragmentHelper");


    public static void goFragment(FragmentActivity activity, int mainFrame, Fragment f, String tag, String FragmentTag) {

        FragmentManager fm = activity.getSupportFragmentManager();

        goFragment(fm, mainFrame, f, tag, FragmentTag);
    }

    public static void goFragment(FragmentManager fragmentManager, int mainFrame, Fragment f, String tag, String FragmentTag) {
        if (fragmentManager == null)
            return;
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // A null FragmentTag leaves the replace unrecorded, so pressing back will not undo it.
        if (FragmentTag == null) {
            transaction.replace(mainFrame, f, tag);
        } else {
            transaction.replace(mainFrame, f, tag)
                    .addToBackStack(FragmentTag);
        }
        commitTransaction(transaction);
    }

    public static void addFragment(FragmentManager fragmentManager, int mainFrame, Fragment f, String tag, String FragmentTag) {

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (FragmentTag == null)
            transaction.add(mainFrame, f, tag);
        else {
            transaction.add(mainFrame, f, tag)
                    .addToBackStack(FragmentTag);
        }
        commitTransaction(transaction);

    }

    private static void commitTransaction(FragmentTransaction transaction) {
        if (transaction != null) {
            // Unlike commit, this does not throw once the activity state is saved, but the
            // transaction may then be lost if that state is restored.
            transaction.commitAllowingStateLoss();
        }
    }

    public static void backFragmentByBackStack(FragmentManager fragmentManager, String FragmentTag, int gotag) {
        if (fragmentManager == null)
            return;
        boolean isExist = false;
        // With an empty back stack there is nothing to search, so it falls back to goBackFragment.
        int count = fragmentManager.getBackStackEntryCount();
        if (count<=0){
            goBackFragment(fragmentManager);
            return;
        }
        for (int i = 0; i < count; ++i) {
            FragmentManager.BackStackEntry entry = fragmentManager.getBackStackEntryAt(i);
            if (entry.getName().equals(FragmentTag)) {
                isExist = true;
                break;
            }
        }

        // An unknown name also falls back to a single step back.
        if (!isExist) {
            goBackFragment(fragmentManager);
            return;
        }

        // For a stack A, B, C with FragmentTag B, CLEARTOP pops C and B, leaving A.
        // CLEARTOP_SAVECURENT pops only C, leaving B on top. Any other gotag pops nothing.
        if (gotag == IFragmentRouter.GOTAG_CLEARTOP)
            fragmentManager.popBackStack(FragmentTag, 1);
        else if (gotag == IFragmentRouter.GOTAG_CLEARTOP_SAVECURENT)
            fragmentManager.popBackStack(FragmentTag, 0);
    }

    public static void goBackFragment(FragmentManager fragmentManager) {
        // Pops only while more than one entry exists; with exactly one, the stack is kept and a
        // back key is sent instead.
        if (fragmentManager != null && fragmentManager.getBackStackEntryCount() > 1) {
            fragmentManager.popBackStackImmediate();
        } else { // 栈中没有退出的碎片，则退出应用
                // Any exception from the key injection is discarded.
                new Thread(new Runnable() {
                    @Override
                    public void run() {// 模拟按返回键，sendKeyDownUpSync 不能在主线程中调用
                        try {
                            Instrumentation mInstrumentation = new Instrumentation();
                            mInstrumentation.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
                        } catch (Exception e) {
                        }
                    }
                }).start();
        }
    }

    public static void goFragment(FragmentManager fragmentManager, int mainFrame, Fragment f, String tag, String FragmentTag, int gotag) {
        if (fragmentManager == null)
            return;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The pop is enqueued before this transaction is committed, so it runs first and the new
        // fragment lands on the trimmed stack. Only the CLEARTOP pop is wrapped: an exception
        // there is logged at debug level and the new fragment is still committed.
        if (gotag == IFragmentRouter.GOTAG_CLEARTOP){
            try {
                fragmentManager.popBackStack(FragmentTag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }catch (Exception ignored){
                logger.debug("IllegalStateException has happended at FragmentManager.popBackStack()");
            }
        }
        else if (gotag == IFragmentRouter.GOTAG_CLEARTOP_SAVECURENT)
            fragmentManager.popBackStack(FragmentTag, 0);
        if (FragmentTag == null) {
            transaction.replace(mainFrame, f, tag);
        } else {
            transaction.replace(mainFrame, f, tag)
                    .addToBackStack(FragmentTag);
        }
        commitTransaction(transaction);
    }

}
