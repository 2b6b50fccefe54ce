/*
 * Carries the code argument of a Tauri plugin command, empty by default.
 */
package com.lantabex.tv;

import app.tauri.annotation.InvokeArg;

@InvokeArg public final class TvCodeArgs {
    public TvCodeArgs() {}
    public String getCode() { return code; }
    public void setCode(String value) { code = value; }
    private String code = "";
}
