/*
 * Drives the update installer end to end through Host.call, with Robolectric's package manager
 * shadow reporting whatever package name, version code and signer each test sets for a four-byte
 * file written into the cache "updates" folder. start() must run before archive(), because archive
 * registers that info under apk's path and also sets the running app's own signer to SIGNER. The
 * last tests call UpdateRules and AppSigning directly. Their refusal rows show the order of
 * checks: not an app, wrong app, unverifiable, signature mismatch, not newer.
 */
package com.lantabex.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;

import com.lantabex.tv.host.Host;

import java.io.File;
import java.nio.file.Files;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** AppUpdatePlugin.installUpdate as the start runs it, and the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdatePluginTest {
    /**
     * The app's own signer: archive() installs it as the running package's signer, so an archive
     * signed with it matches and any other signature does not.
     */
    private static final Signature SIGNER = new Signature(new byte[] {1, 2, 3});
    private Host host;
    private File apk;

    @Before
    public void start() throws Exception {
        host = Host.start();
        // The file sits directly in cache/updates because ownFile accepts only an .apk directly
        // inside that folder, as onlyAnApkDirectlyInUpdatesIsOwn shows.
        File updates = new File(host.activity.getCacheDir(), "updates");
        updates.mkdirs();
        apk = new File(updates, "next.apk");
        // Only these few bytes are written, so unless archive() registers info the shadow reports
        // nothing for the path, which is what anUnparseableFileIsNotAnApp relies on.
        Files.write(apk.toPath(), new byte[] {'P', 'K', 3, 4});
    }

    /**
     * The shadow fills the certificate list that AppSigning.signers digests.
     */
    private static SigningInfo signedBy(Signature signature) {
        SigningInfo info = new SigningInfo();
        shadowOf(info).setSignatures(new Signature[] {signature});
        return info;
    }

    /** What Android's package parser reports for the file. */
    private void archive(String packageName, long versionCode, Signature signature) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.setLongVersionCode(versionCode);
        info.signingInfo = signedBy(signature);
        shadowOf(host.activity.getPackageManager()).setPackageArchiveInfo(apk.getPath(), info);
        // Both steps are needed: the first describes the file being installed, and the second
        // fixes the installed app's signer that the file is compared against.
        shadowOf(host.activity.getPackageManager()).getInternalMutablePackageInfo(host.activity.getPackageName()).signingInfo = signedBy(SIGNER);
    }

    private String install() {
        // The answer's toString is "resolve ..." or "reject ..." followed by the data, so each
        // test compares the whole string.
        return host.call("AppUpdatePlugin", "installUpdate", "{\"path\":\"" + apk.getPath() + "\"}").toString();
    }

    @Test
    public void aNewerUpdateBySameSignerOpensTheInstaller() {
        // 1034 has to be above the running app's version code for the call to resolve.
        archive("com.lantabex.tv", 1034, SIGNER);
        assertEquals("resolve {\"installerOpened\":true,\"restartRequired\":false}", install());
        // The installer is the most recently started intent, and it carries a content URI from the
        // app's file provider rather than the raw cache path.
        Intent installer = host.started.get(host.started.size() - 1);
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals("content://com.lantabex.tv.fileprovider/updates/next.apk", installer.getDataString());
    }

    @Test
    public void refusedUpdatesAreDeleted() {
        archive("com.lantabex.tv", 1034, new Signature(new byte[] {9}));
        assertEquals("reject update-signature-mismatch", install());
        assertFalse(apk.exists());
        // The second call fails with update-file-missing, showing the refused file was already
        // deleted before the first answer.
        assertEquals("reject update-file-missing", install());
    }

    @Test
    public void anUnparseableFileIsNotAnApp() {
        assertEquals("reject update-not-an-app", install());
    }

    @Test
    public void theInstallerOpensOnlyInTheForeground() {
        archive("com.lantabex.tv", 1034, SIGNER);
        // A pause event moves the activity to the background. This refusal keeps the file, unlike
        // the signature refusal.
        host.event("pause", "");
        assertEquals("reject update-background", install());
        assertTrue(apk.exists());
    }

    @Test
    public void refusalsComeInOrder() {
        UpdateRules rules = UpdateRules.INSTANCE;
        Set<String> mine = Set.of("a");
        // Each row passes every earlier check and fails exactly one. A null archive package comes
        // first, then a package that differs from the expected one, then empty signer sets.
        assertEquals("update-not-an-app", rules.refusal("p", null, 1, 2, mine, mine));
        assertEquals("update-wrong-app", rules.refusal("p", "q", 1, 2, mine, mine));
        assertEquals("update-unverifiable", rules.refusal("p", "p", 1, 2, Set.of(), Set.of()));
        // Signer sets must be equal: {a} against {a, b} is refused even though the two share "a".
        assertEquals("update-signature-mismatch", rules.refusal("p", "p", 1, 2, mine, Set.of("a", "b")));
        // The third argument is the installed version and the fourth the file's, so equal codes
        // (2, 2) are refused while (1, 2) passes.
        assertEquals("update-not-newer", rules.refusal("p", "p", 2, 2, mine, mine));
        assertNull(rules.refusal("p", "p", 1, 2, mine, mine));
    }

    @Test
    public void onlyAnApkDirectlyInUpdatesIsOwn() throws Exception {
        File cache = host.activity.getCacheDir();
        // The ".." path resolves to the same canonical file as apk, so ownFile compares canonical
        // paths.
        assertEquals(apk.getCanonicalFile(), UpdateRules.INSTANCE.ownFile(cache, new File(cache, "updates/../updates/next.apk").getPath()));
        File nested = new File(cache, "updates/sub/next.apk");
        nested.getParentFile().mkdirs();
        Files.write(nested.toPath(), new byte[1]);
        assertNull(UpdateRules.INSTANCE.ownFile(cache, nested.getPath()));
        // The extension match is case-sensitive, and a file that does not exist is refused too.
        assertNull(UpdateRules.INSTANCE.ownFile(cache, new File(cache, "updates/next.APK").getPath()));
        assertNull(UpdateRules.INSTANCE.ownFile(cache, new File(cache, "updates/missing.apk").getPath()));
    }

    @Test
    public void signersAreTheDigestsOfTheCertificates() throws Exception {
        PackageInfo info = new PackageInfo();
        info.signingInfo = signedBy(SIGNER);
        // One 64-hex-digit digest is expected per certificate. A null PackageInfo gives an empty
        // set, which refusal reports as update-unverifiable when both sets are empty.
        assertEquals(Set.of("039058c6f2c0cb492c533b0a4d14ef77cc0f78abccced5287d84a1a2011cfb81"), AppSigning.INSTANCE.signers(info));
        assertTrue(AppSigning.INSTANCE.signers(null).isEmpty());
    }
}
