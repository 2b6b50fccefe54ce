package unnamed;

/** Two values, read through public fields by Java and destructured by Kotlin. */
public final class Pair {
    public final Object first;
    public final Object second;

    public Pair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    public Object component1() {
        return first;
    }

    public Object component2() {
        return second;
    }
}
