// Stand-in for media3's DefaultExtractorsFactory: the container formats are found by media3 itself,
// which this stand-in does not load.
package unnamed;

public final class so {
}
