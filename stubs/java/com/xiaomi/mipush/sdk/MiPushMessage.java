/* Stand-in for the Mi push SDK message (com.xiaomi.mipush.sdk.MiPushMessage), not served. */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.Map;

/**
 * Unlike the SDK's MiPushMessage, this one has no message id or content, only the five fields
 * below.
 */
public class MiPushMessage implements Serializable {
    private final String title;
    private final String description;
    private final String topic;
    private final String alias;
    private final Map<String, String> extra;

    MiPushMessage(String title, String description, String topic, String alias, Map<String, String> extra) {
        this.title = title;
        this.description = description;
        this.topic = topic;
        this.alias = alias;
        this.extra = extra;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getTopic() {
        return topic;
    }

    public String getAlias() {
        return alias;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    @Override
    public String toString() {
        return "MiPushMessage{title=" + title + ", description=" + description + ", topic=" + topic
                + ", alias=" + alias + ", extra=" + extra + "}";
    }
}
