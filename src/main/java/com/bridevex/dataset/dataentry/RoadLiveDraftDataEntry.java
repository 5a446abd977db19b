/*
 * Holds integer codes for a draft's publish state.
 */
package com.bridevex.dataset.dataentry;

public class RoadLiveDraftDataEntry {
    /**
     * Codes start at 1, so 0 matches none of the states.
     */
    public static class DRAFT_STATE {
        public final static int WAIT_SEND = 1; // 准备发布
        public final static int SENDED = 2; // 已发布
        public final static int SEND_FAILED = 3; // 发布失败
    }
}
