package com.lantabex.tv;

import app.tauri.annotation.InvokeArg;

/** Arguments of the complete command: the loss token and whether the renderer joined. */
@InvokeArg
public final class RendererSettlementArgs {
    /**
     * A missing token stays empty and a missing joined stays false; complete rejects both.
     */
    private String token = "";
    private boolean joined;

    public final String getToken() { return token; }
    public final void setToken(String value) { token = value; }
    public final boolean getJoined() { return joined; }
    public final void setJoined(boolean value) { joined = value; }
}
