/*
 * Serves 1 MiB of zeros from a local HttpServer, points the static SpeedTest.url at it and starts
 * a SpeedTest on a set-up AppCompat activity. The test polls for up to 5 s, idling the main
 * looper, until a dialog appears. It then expects the dialog's message to read Download speed:
 * followed by a number and Mbit/s.
 */
package unnamed;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SpeedTestTest {
    /** A 1 MB download from a loopback server ends in a dialog showing the speed. */
    @Test
    public void showsDownloadSpeed() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // 1 << 20 is 1,048,576 bytes; sending the length first gives the client a known end to
            // read to.
            ex.sendResponseHeaders(200, 1 << 20);
            ex.getResponseBody().write(new byte[1 << 20]);
            ex.close();
        });
        server.start();
        try {
            ActivityController<AppCompatActivity> c = Robolectric.buildActivity(AppCompatActivity.class);
            // The AppCompat theme must be set before setup, because AppCompat views and dialogs
            // throw under a theme that is not AppCompat.
            c.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat);
            // url is static, so it must be set before start, which reads it.
            SpeedTest.url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            new SpeedTest(c.setup().get()).start();
            for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // android.R.id.message is the text view that holds an AlertDialog's message.
            TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
            // The pattern allows only digits and dots before the unit, so the speed must be
            // printed with no grouping marks.
            assertTrue(message.getText().toString(), message.getText().toString().matches("Download speed: [0-9.]+ Mbit/s"));
        } finally {
            server.stop(0);
        }
    }
}
