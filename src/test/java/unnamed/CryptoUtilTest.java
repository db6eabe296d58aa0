/*
 * Round-trips a JSON string through CryptoUtil.encrypt and decrypt. It also checks that decrypt
 * and decode hand back unchanged any text they did not produce: plain JSON, a colour string and a
 * Base64 string.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CryptoUtilTest {
    @Test
    public void decryptsWhatItEncryptsAndReturnsForeignTextAsIs() {
        String secret = CryptoUtil.encrypt("{\"Version\":\"2\"}");
        assertNotEquals("{\"Version\":\"2\"}", secret);
        assertEquals("{\"Version\":\"2\"}", CryptoUtil.decrypt(secret));
        assertEquals("{\"Version\":\"2\"}", CryptoUtil.decrypt("{\"Version\":\"2\"}"));
        assertEquals("#FF12AB34", CryptoUtil.decode("#FF12AB34"));
        // Valid Base64 that encrypt did not produce must come back as the same text, not as
        // decoded bytes.
        assertEquals("QUJDREVGR0hJSktMTU5PUA==", CryptoUtil.decrypt("QUJDREVGR0hJSktMTU5PUA=="));
    }
}
