/*
 * Wraps the user's message list. Each Msgs entry holds an id, title, body and update time as
 * strings, read back only through getters.
 */
package com.bridevex.birdmap.net.ap.dataentry.my_message;

import java.util.List;

/**
 * The messages of the user.
 */
public class MessageInfo {

    private List<Msgs> msgs;

    public List<Msgs> getMsgs() {
        return msgs;
    }

    public static class Msgs {

        private String msgid;
        private String title;
        private String content;
        /**
         * updatetime is kept as raw text; this class does no date parsing or ordering.
         */
        private String updatetime;

        public String getMsgid() {
            return msgid;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getUpdatetime() {
            return updatetime;
        }
    }
}
