// Stand-in for media3's CryptoConfig.
package unnamed;

/** The decryption settings of a format; no content here is encrypted. */
public interface MediaCrypto {
}
