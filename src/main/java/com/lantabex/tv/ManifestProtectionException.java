/*
 * Checked exception that carries one ManifestProtectionFailure. Its message is the failure's code
 * string, and a null failure throws NullPointerException while that message is built.
 */
package com.lantabex.tv;

public final class ManifestProtectionException extends Exception {
    private final ManifestProtectionFailure failure;

    public ManifestProtectionException(final ManifestProtectionFailure value) {
        super(value.getCode());
        value.getClass();
        this.failure = value;
    }

    public final ManifestProtectionFailure getFailure() {
        return failure;
    }
}
