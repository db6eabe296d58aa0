package unnamed;

import java.io.Closeable;

/**
 * A source of bytes; BufferedSource declares how they are read.
 */
public interface Source extends Closeable {
}
