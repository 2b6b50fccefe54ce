/*
 * Turns a package's signing certificates into a set of digests made by UpdateRules.digest, so the
 * installed app and a downloaded archive can be compared. getFlags picks the PackageManager flag
 * that fits the signing API signers reads on the running SDK.
 */
package com.lantabex.tv;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;

public final class AppSigning {
    public static final AppSigning INSTANCE = new AppSigning();

    private AppSigning() {}

    public static void getFlags$annotations() {
    }

    public final int getFlags() {
        return Build.VERSION.SDK_INT >= 28 ? PackageManager.GET_SIGNING_CERTIFICATES : PackageManager.GET_SIGNATURES;
    }

    public final Set<String> signers(PackageInfo info) throws IOException, NoSuchAlgorithmException {
        if (info == null) return SetsKt.emptySet();
        Signature[] signatures;
        if (Build.VERSION.SDK_INT >= 28) {
            SigningInfo signing = info.signingInfo;
            if (signing == null) return SetsKt.emptySet();
            // With a single signer, the whole certificate history is used, so a rotated key still
            // matches earlier digests; with several signers, only the current signers count.
            if (!signing.hasMultipleSigners())
                signatures = signing.getSigningCertificateHistory();
            else
                signatures = signing.getApkContentsSigners();
        } else {
            signatures = info.signatures;
        }
        // Null info, null signing info or null signatures each give an empty set.
        if (signatures == null) return SetsKt.emptySet();
        List<String> values = new ArrayList<>(signatures.length);
        for (Signature signature : signatures) {
            UpdateRules rules = UpdateRules.INSTANCE;
            byte[] raw = signature.toByteArray();
            raw.getClass();
            values.add(rules.digest(raw));
        }
        // Repeated certificates collapse into one digest.
        return CollectionsKt.toSet(values);
    }
}
