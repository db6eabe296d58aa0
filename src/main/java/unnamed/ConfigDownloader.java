/*
 * start runs a plain thread that opens the URL and reads the whole body as UTF-8 through
 * CryptoUtil.read. It then hands the text, or the exception's string, to the callback through
 * ConnectionUtil.post.
 */
package unnamed;

import android.content.Context;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the text at a URL off the main thread and hands it, or the error, back on the main
 * thread. execute is start; a DownloadCallback is a Callback whose failure is onError.
 */
public class ConfigDownloader {

	public interface Callback {
		void onSuccess(String content);

		void onFailure(String message);
	}

	public interface DownloadCallback extends Callback {
		void onError(String error);

		/**
		 * DownloadCallback implementers need to write onError only, because onFailure routes
		 * there.
		 */
		default void onFailure(String message) {
			onError(message);
		}
	}

	private final String url;
	private final Callback callback;

	public ConfigDownloader(Context ctx, String url, Callback callback) {
		this.url = url;
		this.callback = callback;
	}

	public void start() {
		new Thread(() -> {
			try {
				HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
				String text = CryptoUtil.read(c.getInputStream());
				// Any exception, including an HTTP error status raised by getInputStream, ends in
				// onFailure.
				ConnectionUtil.post(() -> callback.onSuccess(text));
			} catch (Exception e) {
				ConnectionUtil.post(() -> callback.onFailure(String.valueOf(e)));
			}
		}).start();
	}

	public void execute() {
		start();
	}
}
