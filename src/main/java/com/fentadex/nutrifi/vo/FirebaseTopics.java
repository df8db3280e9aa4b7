/*
 * Describes one topic: a numeric id, its name and whether it is mandatory, which reads false when
 * unset.
 */
package com.fentadex.nutrifi.vo;

public class FirebaseTopics {
    int id;
    String topicName;
    boolean mandatory;

    public int getId() {
        return id;
    }

    public String getTopicName() {
        return topicName;
    }

    public boolean isMandatory() {
        return mandatory;
    }
}
