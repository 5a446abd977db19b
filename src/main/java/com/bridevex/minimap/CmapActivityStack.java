/*
 * Keeps a stack of activity names in one lazily created, process-wide instance. addActivity pushes
 * a name, popActivity removes the newest, and getCurrentActivity returns it, or an empty string
 * when the stack is empty.
 */
package com.bridevex.minimap;

import java.util.Stack;

public class CmapActivityStack {

    static class CmapActivityStackHolder {
        public static final CmapActivityStack INSTANCE = new CmapActivityStack();

        private CmapActivityStackHolder() {}
    }

    public static CmapActivityStack get() {
        return CmapActivityStackHolder.INSTANCE;
    }

    Stack<String> mActStack = new Stack<>();

    public String getCurrentActivity() {
        if(!mActStack.isEmpty()){
            return mActStack.peek();
        }
        else {
            return "";
        }
    }

    public void addActivity(String actName) {
        mActStack.push(actName);
    }

    public void popActivity() {
        // Calling this on an empty stack throws EmptyStackException.
        mActStack.pop();
    }
}
