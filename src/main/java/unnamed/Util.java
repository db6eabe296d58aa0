/*
 * Small I/O helpers: a UTF-8 constant, a close that drops IOException, and charset detection from
 * a byte-order mark at the head of a buffered source.
 */
package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class Util {
  public static final Charset UTF_8 = StandardCharsets.UTF_8;

  public static void closeQuietly(Closeable closeable) {
    try {
      // Only IOException is swallowed; a null closeable or an unchecked exception still
      // propagates.
      closeable.close();
    } catch (IOException ignored) {
    }
  }

  /**
   * A byte-order mark at the head of source picks its charset and is consumed; without one the
   * given charset stays. UTF-32LE comes before UTF-16LE, whose mark starts the same way.
   */
  public static Charset bomAwareCharset(BufferedSource source, Charset charset) {
    for (String name : new String[] {"UTF-8", "UTF-32BE", "UTF-32LE", "UTF-16BE", "UTF-16LE"}) {
      Charset candidate = Charset.forName(name);
      // Encoding U+FEFF in each candidate gives that charset's mark, for example EF BB BF for
      // UTF-8 and FF FE for UTF-16LE.
      byte[] bom = "\uFEFF".getBytes(candidate);
      if (source.rangeEquals(0, new ByteString(bom))) {
        // Skipping the mark keeps it out of the decoded text.
        source.skip(bom.length);
        return candidate;
      }
    }
    return charset;
  }
}
