package unnamed;

/**
 * The level a state comes with, as the status callbacks receive it; ConnectionStatus holds the
 * levels.
 */
public interface StatusLevel {
}
