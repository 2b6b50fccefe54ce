/*
 * Carries the link argument of a Tauri plugin command, empty by default.
 */
package com.lantabex.tv;

import app.tauri.annotation.InvokeArg;

@InvokeArg public final class TvLinkArgs {
    public TvLinkArgs() {}
    public String getLink() { return link; }
    public void setLink(String value) { link = value; }
    private String link = "";
}
