/*
 * Runs ConfigDownloader against a local HttpServer and waits for its answer. One run uses a plain
 * Callback, and one uses a DownloadCallback, which reports errors through onError. The callbacks
 * write into result, and download polls it for at most 100 rounds of 50 ms, idling the main looper
 * each round so that anything posted there runs.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigDownloaderTest {
    /**
     * A one-element array lets the anonymous callbacks hand back their text; null means no answer
     * has arrived yet.
     */
    private final String[] result = new String[1];

    private void download(String url, boolean legacy) throws Exception {
        // Cleared so that the second download's wait does not end at once on the first download's
        // answer.
        result[0] = null;
        // A DownloadCallback can be assigned to Callback, so both ways of receiving an error go
        // through the same downloader.
        ConfigDownloader.Callback callback = legacy ? new ConfigDownloader.DownloadCallback() {
            public void onSuccess(String content) {
                result[0] = "ok " + content;
            }

            public void onError(String error) {
                result[0] = "error " + error;
            }
        } : new ConfigDownloader.Callback() {
            public void onSuccess(String content) {
                result[0] = "ok " + content;
            }

            public void onFailure(String message) {
                result[0] = "error " + message;
            }
        };
        new ConfigDownloader(null, url, callback).start();
        for (int i = 0; i < 100 && result[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void handsBackTheTextOrTheError() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/config", ex -> {
            byte[] body = "{\"Version\":\"3\"}".getBytes();
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            download(base + "/config", false);
            assertEquals("ok {\"Version\":\"3\"}", result[0]);
            download(base + "/missing", true);
            // Only /config has a handler, so /missing gets a 404. HttpURLConnection reports a 404
            // on reading the body as FileNotFoundException, and the error text is expected to
            // start with it.
            assertTrue(result[0], result[0].startsWith("error java.io.FileNotFoundException"));
        } finally {
            // stop(0) shuts the server down at once, even when an assertion failed.
            server.stop(0);
        }
    }
}
