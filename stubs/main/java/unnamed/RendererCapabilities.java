// Stand-in for media3's RendererCapabilities.create.
package unnamed;

public final class RendererCapabilities {
    private RendererCapabilities() {
    }

    /** One value holding the four supports, each already in its own bits. */
    public static int create(int formatSupport, int adaptiveSupport, int tunnelingSupport, int audioOffloadSupport) {
        return formatSupport | adaptiveSupport | tunnelingSupport | audioOffloadSupport;
    }
}
