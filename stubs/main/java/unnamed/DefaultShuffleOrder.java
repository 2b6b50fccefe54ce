// Stand-in for media3's ShuffleOrder.DefaultShuffleOrder.
package unnamed;

import java.util.ArrayList;
import java.util.Random;

/** A random order of the playlist's items. */
public final class DefaultShuffleOrder {
    public final Random random;
    private final int[] order;

    public DefaultShuffleOrder(Random random) {
        this(random, new int[0]);
    }

    private DefaultShuffleOrder(Random random, int[] order) {
        this.random = random;
        this.order = order;
    }

    /** This order with count new items at the front of the playlist, each put at a random place. */
    public DefaultShuffleOrder cloneAndInsert(int count) {
        ArrayList<Integer> items = new ArrayList<>();
        for (int item : order) {
            items.add(item + count);
        }
        for (int item = 0; item < count; item++) {
            items.add(random.nextInt(items.size() + 1), item);
        }
        return new DefaultShuffleOrder(new Random(random.nextLong()), items.stream().mapToInt(Integer::intValue).toArray());
    }

    /** The first item in this order, -1 when empty. */
    int first() {
        return order.length == 0 ? -1 : order[0];
    }
}
