// Stand-in for media3's TransferListener: told about each data transfer.
package unnamed;

public interface x91 {
    void onTransferInitializing(tm source, wm dataSpec, boolean isNetwork);

    void onTransferStart(tm source, wm dataSpec, boolean isNetwork);

    void onBytesTransferred(tm source, wm dataSpec, boolean isNetwork, int bytesTransferred);

    void onTransferEnd(tm source, wm dataSpec, boolean isNetwork);
}
