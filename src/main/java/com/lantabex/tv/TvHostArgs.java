/*
 * Carries the host and name arguments of a Tauri plugin command; each starts as an empty string
 * rather than null.
 */
package com.lantabex.tv;

import app.tauri.annotation.InvokeArg;

@InvokeArg public final class TvHostArgs {
    public TvHostArgs() {}
    public String getHost() { return host; }
    public String getName() { return name; }
    public void setHost(String value) { host = value; }
    public void setName(String value) { name = value; }
    private String host = "";
    private String name = "";
}
