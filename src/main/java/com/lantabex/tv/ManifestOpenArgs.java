/*
 * Holds the binding and ciphertext arguments of an invoked Tauri command. Both fields start as
 * empty strings, and the setters throw NullPointerException on null, so they stay non-null.
 */
package com.lantabex.tv;

import app.tauri.annotation.InvokeArg;

@InvokeArg
public final class ManifestOpenArgs {
    private String binding = "";
    private String ciphertext = "";

    public final String getBinding() {
        return binding;
    }

    public final void setBinding(final String binding) {
        binding.getClass();
        this.binding = binding;
    }

    public final String getCiphertext() {
        return ciphertext;
    }

    public final void setCiphertext(final String ciphertext) {
        ciphertext.getClass();
        this.ciphertext = ciphertext;
    }
}
