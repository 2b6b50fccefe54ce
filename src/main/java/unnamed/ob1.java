package unnamed;

/** The one result of a task that has nothing to return. */
public final class ob1 {
    public static final ob1 a = new ob1();

    private ob1() {
    }

    @Override
    public String toString() {
        return "kotlin.Unit";
    }
}
