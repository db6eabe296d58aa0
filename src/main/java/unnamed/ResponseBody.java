/*
 * A closeable response body whose subclasses supply a source, a length and an optional media type.
 * The factories wrap an existing source or a byte array. string() reads the whole source using a
 * charset derived from the media type, and it closes the source even when reading throws.
 */
package unnamed;

import java.io.Closeable;
import java.nio.charset.Charset;
import java.util.Objects;

import javax.annotation.Nullable;

public abstract class ResponseBody implements Closeable {

  /**
   * The media type may be null, but a null source throws NullPointerException. The length is
   * returned as given, without being checked against the source.
   */
  public static ResponseBody fromSource(@Nullable final MediaType mediaType, final long length, final BufferedSource source) {
    Objects.requireNonNull(source, "source == null");
    return new ResponseBody() {
      @Override @Nullable public MediaType contentType() {
        return mediaType;
      }

      @Override public long contentLength() {
        return length;
      }

      @Override public BufferedSource source() {
        return source;
      }
    };
  }

  public static ResponseBody fromBytes(@Nullable MediaType mediaType, byte[] content) {
    Buffer buffer = new Buffer().write(content);
    // The length reported is the array length, so a 3-byte array reports 3.
    return fromSource(mediaType, content.length, buffer);
  }

  public abstract BufferedSource source();
  private Charset charset() {
    MediaType contentType = contentType();
    // Falls back to UTF-8 when there is no media type, and otherwise passes UTF-8 as the default
    // to MediaType.charset.
    return contentType != null ? contentType.charset(Util.UTF_8) : Util.UTF_8;
  }

  /** Returns the number of bytes in this body. */
  public abstract long contentLength();

  /** Returns the media type of this body, or null if there is none. */
  @Nullable public abstract MediaType contentType();
  @Override public void close() {
    Util.closeQuietly(source());
  }

  public final String string() {
    BufferedSource source = source();
    try {
      // Util.bomAwareCharset gets both the source and the media-type charset before the read.
      return source.readString(Util.bomAwareCharset(source, charset()));
    } finally {
      Util.closeQuietly(source);
    }
  }
}
