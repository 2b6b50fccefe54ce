/*
 * Holds the title and text parsed from a share command; both are empty strings when the caller
 * omits them.
 */
package com.lantabex.tv;

import app.tauri.annotation.InvokeArg;

@InvokeArg
public final class ShareArgs {
    private String title = "";
    private String text = "";

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String value) {
        title = value;
    }

    public final String getText() {
        return text;
    }

    public final void setText(String value) {
        text = value;
    }
}
