package unnamed;

import java.util.function.Supplier;

/** Hands the player builder the value it was made with: the media source factory (tag 2) or the load control (tag 1). */
public final class FixedSupplier implements Supplier<Object> {
    private final Object value;

    public FixedSupplier(int tag, Object value) {
        this.value = value;
    }

    @Override
    public Object get() {
        return value;
    }
}
