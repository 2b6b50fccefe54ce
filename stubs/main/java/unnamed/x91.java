// Stand-in for media3's TransferListener (reached under its obfuscated name).
package unnamed;

/** Told about each data transfer. */
public interface x91 {
    void onTransferInitializing(tm source, wm dataSpec, boolean isNetwork);

    void onTransferStart(tm source, wm dataSpec, boolean isNetwork);

    void onBytesTransferred(tm source, wm dataSpec, boolean isNetwork, int bytesTransferred);

    void onTransferEnd(tm source, wm dataSpec, boolean isNetwork);
}
