/*
 * Pairs one topic with an int status; status reads 0 when unset.
 */
package com.fentadex.nutrifi.vo;

public class FirebaseSubscribedTopics {
    FirebaseTopics topic;
    int status;

    public FirebaseTopics getTopic() {
        return topic;
    }

    public int getStatus() {
        return status;
    }
}
