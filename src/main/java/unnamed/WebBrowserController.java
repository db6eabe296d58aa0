/*
 * Drives an in-app WebView. setupWebView binds the views, loads the decrypted start URL and
 * installs clients that track loading progress, swap in an inline error page on failure and pass
 * downloads to DownloadManager. setupWebView must run before goBack, goForward or reload, which
 * use the webView field. progress and loadFailed are static, so every controller shares them.
 */
package unnamed;

import android.app.DownloadManager;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import mtk.tunnel.vpn.ph.HarliesApplication;
import mtk.tunnel.vpn.ph.R;

public class WebBrowserController {
	private HostActivity host;
	private SharedPreferences prefs;
	private static boolean loadFailed;
	private RelativeLayout progressBarContainer;
	private WebView webView;
	private AppSettings settings;
	private ProgressBar progressBar;
	private static int progress;
	
	public WebBrowserController(HostActivity act)
	{
		host = act;
		prefs = HarliesApplication.getPrefs();
		settings = AppSettings.getInstance(act);
	}
	
	public void setupWebView()
	{
		webView = (WebView) host.findViewById(R.id.mWebview);
		progressBarContainer = (RelativeLayout) host.findViewById(R.id.webviewProgressBar_bg);
		progressBar = (ProgressBar) host.findViewById(R.id.webviewProgressBar);
		
		// The start URL is decrypted by AppSettings before use.
		String startUrl = settings.getStartUrl();
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		// A prefix is added only when the start URL does not already start with the expected one.
		webView.loadUrl(startUrl.startsWith(StringDecoder.decode(-53454589006750L)) ? startUrl : (StringDecoder.decode(-53476063843230L) + startUrl));

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress)
			{
				// Stored in the static field so onPageFinished can tell whether loading reached
				// 100.
				progress = newProgress;
				// Shows the bar only when it is hidden and loading is incomplete; at exactly 100
				// it is updated and then hidden.
				if (progress<100 && progressBarContainer.getVisibility() == View.GONE) {
					progressBarContainer.setVisibility(View.VISIBLE);
				}
				progressBar.setProgress(progress);
				if(progress==100){
					progressBarContainer.setVisibility(View.GONE);
				}
			}
		});
		
		webView.setWebViewClient(new WebViewClient()
		{
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{	
			}
			
			@Override
			public void onPageFinished(WebView view, String url)
			{
				progressBarContainer.setVisibility(View.GONE);
				// A page that finishes below 100 is treated as failed and replaced with inline
				// error content.
				if (progress!=100) {
					loadFailed = true;
					String errorPage = StringDecoder.decode(-52612775416734L);
					webView.loadData(errorPage, StringDecoder.decode(-53184006067102L), StringDecoder.decode(-53226955740062L));
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
			{
				loadFailed = true;
				// The error page embeds the description passed in by the WebView.
				String errorPage = StringDecoder.decode(-52097379341214L) + description + StringDecoder.decode(-52449566659486L);
				webView.loadData(errorPage, StringDecoder.decode(-52544055939998L), StringDecoder.decode(-52587005612958L));
			}
		});
		
		webView.setDownloadListener(new DownloadListener()
		{
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength)
			{
				// Carries the page's cookies and user agent as request headers, guesses a file
				// name, and saves to the public Downloads directory with a notification on
				// completion.
				DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
				request.setMimeType(mimetype);
				String cookies = CookieManager.getInstance().getCookie(url);
				request.addRequestHeader(StringDecoder.decode(-53252725543838L), cookies);
				request.addRequestHeader(StringDecoder.decode(-53282790314910L), userAgent);
				request.setDescription(StringDecoder.decode(-53330034955166L));
				request.setTitle(URLUtil.guessFileName(url, contentDisposition, mimetype));
				request.allowScanningByMediaScanner();
				request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
				request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, mimetype));
				DownloadManager dm = (DownloadManager) host.getSystemService(StringDecoder.decode(-53415934301086L));
				dm.enqueue(request);
			}
		});
	}
	
	public void goBack()
	{
		if (webView.canGoBack())
		{
			webView.goBack();
		}
	}
	
	public void goForward()
	{
		if (webView.canGoForward())
		{
			webView.goForward();
		}
	}
	
	public void reload()
	{
		// After a failure the WebView shows inline error data, so the whole setup runs again to
		// reload the start URL; otherwise the current page is reloaded. The flag is cleared either
		// way.
		if (loadFailed) {
			setupWebView();
		}
		else {
			webView.reload();
		}
		loadFailed = false;
	}
}
