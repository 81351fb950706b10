/*
 * Full-screen activity that opens the URL passed in the launching intent's "url" extra in a
 * WebView. A progress bar above the page fills as it loads and is removed when loading reaches
 * 100. A WebViewClient intercepts navigation. A URL matching the stored OAuth callback ends the
 * activity with the oauth_verifier as its result. Custom prefixes launch other apps or build SMS,
 * email or dial intents, and web URLs load in place.
 */
package com.bralalia.android.library.ttc.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.bralalia.android.mobile.app.R;

public class TTWebViewActivity extends Activity
{
	Context context;

	/**
	 * Starts the launcher activity of an installed package and returns true, or returns false when
	 * the package manager has no launch intent for that name.
	 */
	boolean launchPackage(Context context, String packageName) throws PackageManager.NameNotFoundException
	{
		Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (launchIntent == null)
		{
			return (false);
		}
		else
		{
			launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			context.startActivity(launchIntent);

			return (true);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must run before setContentView, which is why it comes ahead of the view setup.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		context = this;
		LinearLayout layout = new LinearLayout(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		final SeekBar seekBar = new SeekBar(context);

		LinearLayout.LayoutParams seekBarLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.web_view_progress_height));
		seekBarLayoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen.web_view_progress_margin), 0, getResources().getDimensionPixelSize(R.dimen.web_view_progress_margin), 0);
		seekBar.setLayoutParams(seekBarLayoutParams);

		// The range 0-100 matches WebChromeClient progress values, and starting at 5 shows some
		// fill before the first callback arrives.
		seekBar.setMax(100);
		seekBar.setProgress(5);
		seekBar.setThumb(null);
		seekBar.setProgressDrawable(getResources().getDrawable(R.drawable.web_view_seekbar_progress));
		layout.addView(seekBar);

		final WebView webView = new WebView(context);
		LinearLayout.LayoutParams webViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		webView.setLayoutParams(webViewLayoutParams);
		layout.addView(webView);

		setContentView(layout, layoutParams);

		// the progress bar is display-only, swallow touches
		seekBar.setOnTouchListener((v, event) -> true);

		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setBuiltInZoomControls(true);

		// read bundle
		final Intent intent = getIntent();
		// The start page comes only from the "url" extra.
		Bundle bundle = intent.getExtras();

		final String url = (String) bundle.get("url");

		webView.setWebChromeClient(new WebChromeClient()
		{
			@Override
			public void onProgressChanged(WebView view, int newProgress)
			{
				seekBar.setProgress(newProgress);

				// Hiding the bar with GONE lets the WebView take over its space once loading
				// finishes.
				if (newProgress == 100)
				{
					seekBar.setVisibility(View.GONE);
				}
				super.onProgressChanged(view, newProgress);
			}
		});

		webView.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				try
				{
					String callbackUrl = UserPreferences.getInstance(context).getTwitterCallbackUrl();
					// The empty check matters because every string contains the empty string, so
					// without it the default "" would treat every URL as the callback.
					if (!callbackUrl.isEmpty() && url.contains(callbackUrl))
					{
						Uri uri = Uri.parse(url);
						String oauthVerifier = uri.getQueryParameter("oauth_verifier");

						// The launching intent is reused as the result data and carries the
						// verifier, which is null if the query lacks it.
						intent.putExtra("oauth_verifier", oauthVerifier);
						setResult(RESULT_OK, intent);
						finish();

						return (true);
					}

					// Order matters here: a value starting with "com." is taken as a package name
					// and launched, and returning true stops the WebView from navigating to it.
					if (url.startsWith("com."))
					{
						// launch package
						try
						{
							DebugUtils.log("LAUNCH " + launchPackage(context, url));
						}
						catch (PackageManager.NameNotFoundException e)
						{
							e.printStackTrace();

							DebugUtils.log("LAUNCH Exception " + e.getLocalizedMessage());
						}

						return (true);
					}
					else if (url.startsWith("app://"))
					{
						try
						{
							String packageName = url.replace("app://", "");
							boolean result = launchPackage(context, packageName);

							DebugUtils.log("LAUNCH " + result);
						}
						catch (PackageManager.NameNotFoundException e)
						{
							e.printStackTrace();

							DebugUtils.log("LAUNCH Exception " + e.getLocalizedMessage());
						}

						return (true);
					}
					else if (url.startsWith("weblink://"))
					{
						url = url.replace("weblink://", "");
						view.loadUrl(url);

						return (true);
					}
					else if (url.startsWith("http://") || url.startsWith("https://"))
					{
						view.loadUrl(url);

						return (false);
					}
					else if (url.contains("twitter"))
					{
						url = url.replace("twitter://", "");
					}
					else if (url.startsWith("sms"))
					{
						String[] splitParts = url.split("://")[1].split("/");
						Intent sendIntent = null;

						if (splitParts.length > 0)
						{
							Uri uri = Uri.parse("smsto:" + splitParts[0]);
							sendIntent = new Intent(Intent.ACTION_SENDTO, uri);
						}

						if (splitParts.length > 1)
							sendIntent.putExtra("sms_body", splitParts[1]);

						if (sendIntent == null)
							return (false);

						startActivity(sendIntent);

						return (false);
					}
					else if (url.startsWith("email"))
					{
						// Segments are recipient, subject and body, in that order, and an extra is
						// added only when its segment is present.
						String[] splitParts = url.split("://")[1].split("/");
						Intent sendIntent = null;

						if (splitParts.length > 0)
						{
							Uri uri = Uri.parse("mailto:" + splitParts[0]);
							sendIntent = new Intent(Intent.ACTION_SENDTO, uri);
						}

						if (splitParts.length > 1)
							sendIntent.putExtra(Intent.EXTRA_SUBJECT, splitParts[1]);

						if (splitParts.length > 2)
							sendIntent.putExtra(Intent.EXTRA_TEXT, splitParts[2]);

						if (sendIntent == null)
							return (false);

						startActivity(sendIntent);

						return (false);
					}
					else if (url.startsWith("tel"))
					{
						String uri = url.replace("//", "");

						Intent intent = new Intent(Intent.ACTION_DIAL);
						intent.setData(Uri.parse(uri));
						startActivity(intent);

						return (false);
					}
					else
					{
						view.loadUrl(url);

						return (false);
					}
				}
				catch (IndexOutOfBoundsException e)
				{
					e.printStackTrace();
				}

				return (false);
			}
		});

		// JavaScript is enabled and both clients are installed before the first load, so progress
		// updates cover the start page too.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(url);
	}
}
