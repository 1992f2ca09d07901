/*
 * Opens an image file from the app's files directory in a zoomable WebView inside a CustomDialog.
 * The file name gets ".png" appended unless it already ends with .png or .jpg. The image size is
 * read without decoding pixels, and a small HTML page with an img tag for the file is loaded using
 * the files directory as base URL. When both sizes exceed 1, a chrome client calls
 * centerImageInWebView with half of each size once loading reaches 100.
 */
package net.welbevio.ratp.tourisme.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.io.File;

import net.welbevio.ratp.tourisme.MainApplication;
import net.welbevio.ratp.tourisme.R;
import net.welbevio.ratp.tourisme.util.FileUtils;

public class DetailDialog extends CustomDialog {

	private WebView webView;
	private int width = 0;
	private int height = 0;

	/**
	 * Create custom dialog
	 */
	public DetailDialog(Context context, String fileName) {
		super(context);
		
		// For example "plan" becomes "plan.png" while "plan.jpg" is kept; a null name is left
		// unchanged.
		if (fileName!=null && !fileName.endsWith(".png") && !fileName.endsWith(".jpg")){
			fileName+=".png";
		}

		final String basePath = FileUtils.getFilesDir(MainApplication.get());

		final LayoutInflater inflater = getLayoutInflater();
		final View contentView = inflater.inflate(R.layout.detail_dialog, null);

		webView = (WebView) contentView.findViewById(R.id.webview);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.scrollTo(1299, 1476);

		width = 0;
		height = 0;

		try {
			final BitmapFactory.Options opt = new BitmapFactory.Options();
			// Only the bounds are decoded. outWidth and outHeight stay -1 when the file can't be
			// decoded, so the size check below then fails.
			opt.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(basePath + File.separator + fileName, opt);

			width = opt.outWidth;
			height = opt.outHeight;
		} catch (Exception e) {
		}

		// Requires both sizes to be at least 2, so a missing or unreadable file gets no centering
		// client.
		if ((width > 1) && (height > 1)) {
			webView.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int progress) {
					// Reads the progress from the view rather than from the progress argument.
					if (view.getProgress() == 100) {
						centerImageInWebView(width / 2, height / 2);
					}
				}
			});
		}

		// The img src is the bare file name, so it is resolved against the base URL given to
		// loadDataWithBaseURL.
		final String content = "<" +
						"html><" +
							"head><" +
							"style " +
								"Type='text/css'></style> " +
							"</head> <" +
							"body> <" +
								"img " +
								"src='" + fileName + "'" +
							"></" +
								"body" +
							"></" +
						"html" +
						">";

		webView.getSettings().setLoadWithOverviewMode(true);
		webView.loadDataWithBaseURL("file:///" + basePath, content, "text/html", null, null);

		// Removes CustomDialog's padding around its content area so the WebView uses all of it.
		findViewById(R.id.relativeLayoutContent).setPadding(0, 0, 0, 0);

		addContentView(contentView, null);
	}

	private void centerImageInWebView(int logicalX, int logicalY) {
	}
}
