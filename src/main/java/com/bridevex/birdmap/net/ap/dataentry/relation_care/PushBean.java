/*
 * Nested holder for a message: a type string and a Params object, where Params wraps a Response
 * carrying pri_stats, child, nickname, relationId and warnId strings. Reaching a response value
 * takes three steps, getParams().getResponse() and then a getter, and each step returns null if
 * that level was never set.
 */
package com.bridevex.birdmap.net.ap.dataentry.relation_care;

public class PushBean {
    String type;

    Params params;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Params getParams() {
        return params;
    }

    public void setParams(Params params) {
        this.params = params;
    }

    /**
     * Params and Response are inner, non-static classes, so code that creates one directly needs
     * an enclosing PushBean instance, as in pushBean.new Params().
     */
    public class Params {
        Response response;

        public Response getResponse() {
            return response;
        }

        public void setResponse(Response response) {
            this.response = response;
        }
    }

    public class Response {
        String pri_stats;
        String child;
        String nickname;
        String relationId;
        String warnId;

        public String getPri_stats() {
            return pri_stats;
        }

        public void setPri_stats(String pri_stats) {
            this.pri_stats = pri_stats;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getChild() {
            return child;
        }

        public void setChild(String child) {
            this.child = child;
        }

        public String getRelationId() {
            return relationId;
        }

        public void setRelationId(String relationId) {
            this.relationId = relationId;
        }

        public String getWarnId() {
            return warnId;
        }

        public void setWarnId(String warnId) {
            this.warnId = warnId;
        }
    }
}
