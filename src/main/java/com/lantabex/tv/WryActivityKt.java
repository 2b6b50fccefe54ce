package com.lantabex.tv;

public final class WryActivityKt {
    // Key under which the activity id is stored.
    static final String ACTIVITY_ID_KEY;

    static {
        // Fixed at class load; storing and reading the id must share it.
        ACTIVITY_ID_KEY = "__wryActivityId";
    }
}
