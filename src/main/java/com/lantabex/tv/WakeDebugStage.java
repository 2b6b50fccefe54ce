/*
 * Names seven stages, each with a fixed string label read through getLabel. entries lists the
 * stages in declaration order.
 */
package com.lantabex.tv;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

enum WakeDebugStage {
    CommandEnter("wake-command-enter"),
    UiEnter("wake-ui-enter"),
    PolicyApplied("wake-policy-applied"),
    ResolveBefore("wake-resolve-before"),
    ResolveAfter("wake-resolve-after"),
    SpeechShutdownUiEnter("speech-shutdown-ui-enter"),
    SpeechShutdownUiAfter("speech-shutdown-ui-after");

    /**
     * Built once from values() and shared by every getEntries call.
     */
    private static final EnumEntries entries = EnumEntriesKt.enumEntries(WakeDebugStage.values());
    private final String label;

    private WakeDebugStage(String label) { this.label = label; }

    public static EnumEntries getEntries() { return entries; }

    public final String getLabel() { return label; }
}
