/*
 * One listener can serve several requests and tell them apart by url or requestId, since every
 * response arrives through this single method.
 */
package com.fentadex.nutrifi.util;

/**
 * Receives VolleyRequester responses: url is the relative path the request was sent to and
 * requestId the id the caller gave it.
 */
public interface TaskListner {
    void onTaskFinished(String url, String response, int requestId);
}
