/*
 * Wraps the list of rewards. Each Reward gives a name, a flow amount and a time, all as strings
 * returned unchanged.
 */
package com.bridevex.birdmap.net.ap.dataentry.red_envelope;

import java.util.List;

/**
 * The rewards a user won.
 */
public class FlowHistoryBean {

    /**
     * This field has no initializer, so it is null until something assigns it; code that loops
     * over getList() needs a list to be present.
     */
    private List<Reward> list;

    public List<Reward> getList() {
        return list;
    }

    public static class Reward {

        private String name;
        private String flow;
        private String time;

        public String getName() {
            return name;
        }

        public String getFlow() {
            return flow;
        }

        public String getTime() {
            return time;
        }
    }
}
