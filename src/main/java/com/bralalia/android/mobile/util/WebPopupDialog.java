/*
 * Shows a web page in a dialog, taking the address from the src attribute of an HTML embed snippet
 * given at construction. onCreate builds a title-less window and configures a WebView for
 * JavaScript, zoom and a wide viewport. It then loads the extracted address, logging each link
 * navigation while letting the WebView follow it.
 */
package com.bralalia.android.mobile.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bralalia.android.library.ttc.utils.DebugUtils;
import com.white.sony.hamari_ak.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebPopupDialog extends Dialog {

    private WebView webView;
    private Context context;
    private String url;

    public WebPopupDialog(Context context, String embedCode) {
        super(context);
        this.context = context;
        // Takes the first double-quoted src value, so src="a/b" yields a/b; with no such attribute
        // find() fails and group(1) throws IllegalStateException.
        Matcher matcher = Pattern.compile("src=\"([^\"]+)\"").matcher(embedCode);
        matcher.find();
        url = matcher.group(1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android refuses window features once content has
        // been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_interact_action_window);

        webView = findViewById(R.id.web_view_popup);

        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true); //this will enable javascript
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON); //to enable plugins
        // Sets the starting zoom to 500 percent.
        webView.setInitialScale(500);
        webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);

        webView.setWebViewClient(new WebViewClient() {
            // Returning the default result, false, keeps the navigation inside this WebView
            // instead of handing it to another app; the URL is only logged.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                DebugUtils.log("abc" + url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.loadUrl(url);

    }

}
