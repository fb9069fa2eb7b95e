package com.mobile.shnarped.activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mobile.shnarped.R;

/**
 * Shows the "WebViewUrl" extra (a link or an image) inside the app, titled by "WebViewTitle".
 */
public class WebViewActivity extends UpAsBackActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);

		// The title is optional. The URL extra is required, because it is read without a null
		// check below.
		String title = getIntent().getStringExtra("WebViewTitle");
		if (title != null)
			setTitle(title);

		// The bar is hidden when the first page finishes and is not shown again for later links.
		final View progressBar = findViewById(R.id.progressbar);
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// With a client set, links open in this WebView instead of the browser.
		webView.setWebViewClient(new WebViewClient()
		{
			@Override
			public void onPageFinished(WebView view, String url)
			{
				progressBar.setVisibility(View.GONE);
			}
		});
		// ProfileInfoView passes the URL as a CharSequence, so getStringExtra would give null.
		webView.loadUrl(getIntent().getCharSequenceExtra("WebViewUrl").toString());
	}
}
