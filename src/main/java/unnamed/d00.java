package unnamed;

/** A task with a result: the plugin's command bodies, and the clocks read as a Number of milliseconds. */
public interface d00 {
    Object a();
}
