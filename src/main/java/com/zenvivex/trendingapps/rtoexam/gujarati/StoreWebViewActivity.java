package com.zenvivex.trendingapps.rtoexam.gujarati;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvivex.trendingapps.rtoexam.gujarati.datamodels.shopping.Store;
import com.zenvivex.trendingapps.rtoexam.gujarati.helpers.ToastHelper;

/**
 * Activity to open store in the webview
 */
public class StoreWebViewActivity extends BaseActivity {

    private WebView webView;

    private ProgressBar progressBar;
    private RelativeLayout webViewOuterLayout;
    private LinearLayout webViewInnerLayout;

    // True once the current page has finished loading
    private boolean loadingFinished;
    /**
     * Together with loadingFinished, this keeps the progress bar from being hidden on the first
     * onPageFinished of a redirect chain handled in shouldOverrideUrlLoading.
     */
    private boolean redirectPending;

    private Store store;

    // On create method of the activity
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        if(getIntent().getExtras() != null) {
            // If the "store" extra is missing, store stays null and no page is loaded.
            store = (Store) getIntent().getExtras().getSerializable("store");
        }

        // Initializing the elements
        webView = findViewById(R.id.webview);
        webViewOuterLayout = findViewById(R.id.webviewOuterLayout);
        webViewInnerLayout = findViewById(R.id.webview_relativelayout1);
        TextView webviewTitle = findViewById(R.id.webviewTitle);
        progressBar = findViewById(R.id.webviewProgressbar);
        progressBar.setVisibility(View.GONE);
        findViewById(R.id.webviewCloseImg).setOnClickListener(view -> finish());

        if(store != null) {
            webviewTitle.setText(store.getName());
            loadUrl(store.getUrl());
        }
    }

    private void loadUrl(String url) {
        // The error block starts hidden and is shown again only by onReceivedError.
        webViewInnerLayout.setVisibility(View.GONE);

        CookieManager.getInstance().setAcceptCookie(true);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        webSettings.setDomStorageEnabled(true);

        webView.setWebViewClient(new CustomWebViewClient());

        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        webView.setWebChromeClient(new CustomWebChromeClient());

        // Opening a particular web-url
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored if the web view was never bound.
        if (null == webView) return;

        // Check if web view can navigate back
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            // Let the system handle the back button
            super.onBackPressed();
        }
    }

    private class CustomWebViewClient extends WebViewClient {
        // Handling click events OF various URLs
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // loadingFinished is false while a load is still in progress, so this is a redirect
            if (!loadingFinished) {
                redirectPending = true;
            }
            loadingFinished = false;
            // loading the url page in the web view it was clicked in, which may be a popup
            view.loadUrl(url);
            return true;
        }

        @Override
        @TargetApi(Build.VERSION_CODES.N)
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // On API 24 and above, the request form forwards to the string form so both paths
            // behave the same.
            return shouldOverrideUrlLoading(view, request.getUrl().toString());
        }

        // If error occurred during loading an URL
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            // Show the error block
            webViewInnerLayout.setVisibility(View.VISIBLE);

            // On this error the failing URL is handed to an external app. startActivity throws
            // when no app can handle it.
            if (errorCode == ERROR_UNSUPPORTED_SCHEME && failingUrl != null) {
                // open the url using an external app
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(failingUrl));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    ToastHelper.showToast(StoreWebViewActivity.this, "No browser application found to open this url", true);
                }
            }
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            loadingFinished = false;
        }

        public void onPageFinished(WebView view, String webview_url) {

            // The bar is hidden only when no override-driven load is pending. Otherwise the
            // pending flag is cleared and the next finish hides it.
            if (!redirectPending) {
                loadingFinished = true;
            }

            if (loadingFinished && !redirectPending) {
                // Hide Progress bar
                progressBar.setVisibility(View.GONE);
            } else {
                redirectPending = false;
            }
        }
    }

    private class CustomWebChromeClient extends WebChromeClient {

        private boolean progressChanged = false;

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {

            // Pop-up windows open in a new web view stacked inside the outer layout, handed back
            // through the transport message. Returning true tells the page that the window was
            // created.
            WebView newWebView = new WebView(StoreWebViewActivity.this);
            newWebView.setVerticalScrollBarEnabled(false);
            newWebView.setHorizontalScrollBarEnabled(false);
            newWebView.setWebViewClient(new CustomWebViewClient());
            // The popup's own chrome client is the one told when the page closes it.
            newWebView.setWebChromeClient(this);
            newWebView.getSettings().setJavaScriptEnabled(true);
            newWebView.getSettings().setDomStorageEnabled(true);
            newWebView.getSettings().setSavePassword(true);
            newWebView.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            webViewOuterLayout.addView(newWebView);
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(newWebView);
            resultMsg.sendToTarget();

            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // progressChanged makes the bar show once per load instead of on every progress tick.
            if (newProgress < 100 && !progressChanged) {
                progressBar.setVisibility(View.VISIBLE);
                progressChanged = true;
            } else if (newProgress >= 100) {
                progressBar.setVisibility(View.GONE);
                progressChanged = false;
            }

        }

        @Override
        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);
            // The page closed a popup it opened: it leaves the layout and is released.
            webViewOuterLayout.removeView(window);
            window.destroy();
        }
    }
}
