/*
 * Holds an optional charset and falls back to the caller's default when it is null, as when a
 * content type names no charset.
 */
package unnamed;

import java.nio.charset.Charset;

import javax.annotation.Nullable;

/**
 * A content type, as far as its charset.
 */
public final class MediaType {
  @Nullable private final Charset charset;

  public MediaType(@Nullable Charset charset) {
    this.charset = charset;
  }

  /** Returns the charset this type names, or defaultValue when it names none. */
  public Charset charset(Charset defaultValue) {
    return charset != null ? charset : defaultValue;
  }
}
