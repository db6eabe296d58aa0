/*
 * Checks how ResponseBody.string picks a charset: it uses the media type's charset unless the
 * bytes start with a byte order mark, in which case the mark chooses the charset and is dropped
 * from the text.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class ResponseBodyTest {
  @Test public void readsInMediaTypeCharset() {
    byte[] body = "hé".getBytes(StandardCharsets.UTF_16BE);
    assertEquals("hé", ResponseBody.fromBytes(new MediaType(StandardCharsets.UTF_16BE), body).string());
  }

  @Test public void byteOrderMarkPicksCharsetAndIsConsumed() {
    // A UTF-32LE mark must win over the ISO-8859-1 media type.
    byte[] body = "\uFEFFhé".getBytes(Charset.forName("UTF-32LE"));
    assertEquals("hé", ResponseBody.fromBytes(new MediaType(StandardCharsets.ISO_8859_1), body).string());
  }
}
