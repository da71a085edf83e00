/*
 * Shows a remote privacy policy page in an overlay. build creates a full-screen translucent
 * container with a WebView panel and a close button, and stores it with the parent in public
 * statics. display and hide attach and detach the container, and visible tracks which happened
 * last. Links containing "support" open through an external ACTION_VIEW intent while the WebView
 * goes back to the policy page. Load errors show a bundled error page.
 */
package board;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.ralrozo.jewelmagic.GameActivity;
import com.ralrozo.jewelmagic.R;

public class PrivacyPolicyOverlay {
    public static RelativeLayout container;
    public static RelativeLayout parent;
    public static boolean visible;

    /**
     * Requires build, because it dereferences parent and container. It is called by display and by
     * the close button.
     */
    public static void hide() {
        visible = false;
        parent.removeView(container);
        container.setVisibility(View.INVISIBLE);
    }


    public static void build(final Context context, RelativeLayout parent, int width, int height) {
        PrivacyPolicyOverlay.parent = parent;

        // Worked numbers for a 1000x2000 view: the panel is 840x1680 at margins 80 and 160, and
        // the close button is round(93.75)=94. That puts the button at left 80+840-47=873 and top
        // 160-47=113, centred on the panel's top-right corner.
        int PANEL_WIDTH = Math.round(width * 0.840f);
        int PANEL_HEIGHT = Math.round(height * 0.840f);

        int MARGIN_LEFT = Math.round(width * 0.08f);
        int MARGIN_TOP = Math.round(height * 0.08f);

        int CLOSE_SIZE = Math.round(width * 0.09375f);

        container = new RelativeLayout(context);

        ViewGroup webViewHolder = new RelativeLayout(context);
        View btnClose = new Button(context);
        btnClose.setBackgroundResource(R.drawable.btn_close);
        RelativeLayout.LayoutParams paramsClose = new RelativeLayout.LayoutParams(CLOSE_SIZE, CLOSE_SIZE);
        paramsClose.leftMargin = (MARGIN_LEFT +  PANEL_WIDTH - CLOSE_SIZE / 2 );
        paramsClose.topMargin = (MARGIN_TOP - CLOSE_SIZE / 2);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click sound plays only when GameActivity.musicEnabled is set; the overlay
                // closes either way.
                if (GameActivity.musicEnabled) {
                    SoundManager.playSound(R.raw.button_21);
                }
                hide();
            }
        });

        container.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        container.setBackgroundColor(Color.argb(180, 0, 0, 0));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(PANEL_WIDTH, PANEL_HEIGHT);
        params.leftMargin = (MARGIN_LEFT);
        params.topMargin = (MARGIN_TOP);

        WebView webView = new WebView(context);
        String url = "https://www.studio.example/fb/app_privacy_policy_noscores.html";
        webView.loadUrl(url);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the support link itself; the link
                // goes to the external intent instead.
                if (url.contains("support")) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    context.startActivity(browserIntent);

                    // Reloads the policy page so the panel shows it again after the external app
                    // is launched.
                    webView.loadUrl("https://www.studio.example/fb/app_privacy_policy_noscores.html");

                    return true;
                }

                // Every other URL falls back to the default WebViewClient handling.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                webView.loadUrl("file:///android_asset/errorpage.html");
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {}


        });

        // The WebView is 0.9 of each dimension, larger than the 0.84 holder it sits in.
        webViewHolder.addView(webView, new RelativeLayout.LayoutParams((int) (width * 0.800f) + (int) (width * 0.100f), (int) (height * 0.800f) + (int) (height * 0.100f) ));

        container.addView(webViewHolder, params);
        // Added after the panel, so the close button draws over it.
        container.addView(btnClose, paramsClose);
    }


    /**
     * Needs build() to have run first, because hide() dereferences parent and container. Removing
     * first means a second display() does not add the container twice.
     */
    public static void display() {
        hide();
        visible = true;
        // add to parent
        parent.addView(container);
        container.setVisibility(View.VISIBLE);
    }
}
