/*
 * Holds the binding and plaintext arguments of an invoked Tauri command. Both fields start as
 * empty strings, and the setters throw NullPointerException on null, so they stay non-null.
 */
package com.lantabex.tv;

import app.tauri.annotation.InvokeArg;

@InvokeArg
public final class ManifestSealArgs {
    private String binding = "";
    private String plaintext = "";

    public final String getBinding() {
        return binding;
    }

    public final void setBinding(final String binding) {
        binding.getClass();
        this.binding = binding;
    }

    public final String getPlaintext() {
        return plaintext;
    }

    public final void setPlaintext(final String plaintext) {
        plaintext.getClass();
        this.plaintext = plaintext;
    }
}
