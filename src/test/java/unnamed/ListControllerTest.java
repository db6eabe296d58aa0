/*
 * Checks that a ListController reads [] when nothing is stored under its name. After putData, a
 * new instance must give the stored text back, so the data outlives the object that wrote it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ListControllerTest {
    @Test
    public void readsWhatWasWrittenAndEmptyAsEmptyArray() {
        android.content.Context ctx = RuntimeEnvironment.getApplication();
        assertEquals("[]", new ListController(ctx, "servers").getData());
        new ListController(ctx, "servers").putData("1", "[{\"Name\":\"a\"}]");
        // getJson returns the same stored text that getData would.
        assertEquals("[{\"Name\":\"a\"}]", new ListController(ctx, "servers").getJson());
        // A different name has its own store, which is still empty.
        assertEquals("[]", new ListController(ctx, "networks").getText());
    }
}
