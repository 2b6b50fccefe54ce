package unnamed;

/** An action whose result is ignored. */
public interface LossHandler {
    Object run();
}
