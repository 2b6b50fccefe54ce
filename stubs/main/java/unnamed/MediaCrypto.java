// Stand-in for media3's CryptoConfig: the decryption settings of a format; no content here is encrypted.
package unnamed;

public interface MediaCrypto {
}
