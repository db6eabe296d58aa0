/*
 * Each start call spawns a worker that fetches url through HttpURLConnection and counts the body's
 * bytes until end of stream. It turns that count and the elapsed nanoseconds into a rate and
 * formats it with R.string.speed_test_result. It then hands the text to the activity's UI thread
 * for the dialog.
 */
package unnamed;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import mtk.tunnel.vpn.ph.R;

/**
 * Downloads the file at url on a worker thread, times it and shows the speed (or the error) in a
 * dialog.
 */
public class SpeedTest {
    /** The file downloaded; a setting, so a run can point it elsewhere. */
    public static String url = "https://speed.cloudflare.com/__down?bytes=5000000";

    private final Activity activity;

    public SpeedTest(Activity activity) {
        this.activity = activity;
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result;
                try {
                    // The clock starts before the connection opens, so connect and request time
                    // count against the rate.
                    long start = System.nanoTime(), bytes = 0;
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    try (InputStream in = conn.getInputStream()) {
                        byte[] buf = new byte[8192];
                        // The buffer's contents are discarded; only the count matters.
                        for (int n; (n = in.read(buf)) > 0; ) bytes += n;
                    }
                    conn.disconnect();
                    // bytes * 8000.0 over nanoseconds is megabits per second: 5,000,000 bytes in
                    // 2,000,000,000 ns gives 20.0, the resource's format argument.
                    result = activity.getString(R.string.speed_test_result, bytes * 8000.0 / (System.nanoTime() - start));
                } catch (Exception e) {
                    // Any failure, including an HTTP error status that getInputStream throws,
                    // becomes the dialog text via toString.
                    result = String.valueOf(e);
                }
                final String message = result;
                // The dialog must be built on the UI thread, so the worker posts it there and
                // holds activity until then.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new AlertDialog.Builder(activity).setTitle(R.string.speed_test).setMessage(message)
                                .setPositiveButton(android.R.string.ok, null).show();
                    }
                });
            }
        }).start();
    }
}
