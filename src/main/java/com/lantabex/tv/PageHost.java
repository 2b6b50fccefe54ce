/*
 * Callbacks a hosted page uses; keepAwake defaults to doing nothing.
 */
package com.lantabex.tv;

import org.json.JSONObject;

public interface PageHost {
    default void keepAwake(boolean awake) {}
    void genxEvent(String event, JSONObject detail);
    void left(String url);
    void toggleFullscreen();
}
