/*
 * Lays out a RecyclerView around a LogAdapter by hand and checks that lines added with
 * ConnectionUtil.log become rows. It then checks that clear on a second, never-attached adapter
 * empties the list on screen, so the adapters share the static ConnectionUtil.logLines.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View.MeasureSpec;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import mtk.tunnel.vpn.ph.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogAdapterTest {
    /** The list shows the log's lines; clear through an older adapter empties the list shown. */
    @Test
    public void showsLogLinesAndClears() {
        Context ctx = RuntimeEnvironment.getApplication();
        // logLines is static and keeps lines between tests, so it is emptied first to make the row
        // count start at 0.
        ConnectionUtil.logLines.clear();
        // This adapter is never attached; clearing through it must still empty the attached list.
        LogAdapter older = new LogAdapter(ctx);
        RecyclerView list = new RecyclerView(ctx);
        list.setLayoutManager(new LinearLayoutManager(ctx));
        list.setAdapter(new LogAdapter(ctx));
        ConnectionUtil.log("first");
        ConnectionUtil.log("second");
        // Rows exist only after measure and layout, so these are called by hand at a fixed 400 by
        // 800 size.
        layout(list);
        assertEquals(2, list.getChildCount());
        // Row 1 holds the second line logged, so rows follow the order of logging.
        assertEquals("second", ((TextView) list.getChildAt(1).findViewById(R.id.item_text)).getText().toString());
        older.clear();
        layout(list);
        assertEquals(0, list.getChildCount());
    }

    private static void layout(RecyclerView list) {
        list.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 800);
    }
}
