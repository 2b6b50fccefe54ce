package unnamed;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class Nodes {
    public static final List NONE = CollectionsKt.emptyList();

    private Nodes() {
    }
}
