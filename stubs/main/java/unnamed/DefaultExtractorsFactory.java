// Stand-in for media3's DefaultExtractorsFactory.
package unnamed;

/** The container formats are found by media3 itself, which this stand-in does not load. */
public final class DefaultExtractorsFactory {
}
