/*
 * Builds a full-screen translucent layer that holds a title image, a close button and a WebView
 * loading a remote list of games, then attaches it to and detaches it from a parent layout. build
 * must run before display or hide, since both use the static parent and container that build sets.
 * display adds the container and sets shown; hide removes it and clears shown. The request carries
 * this app's shortened package name, a '~'-joined list of matching installed packages and the
 * window width. When the page moves to a store web link, the package id is handed to the store app
 * and the list page is reloaded.
 */
package board;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ralrozo.jewelmagic.AppContext;
import com.ralrozo.jewelmagic.GameActivity;

import java.util.List;

// Overlay showing a web page with more games
public class MoreGamesOverlay {
    /**
     * Set false by build and hide and true by display; callers read it through isShown.
     */
    private static boolean shown;
    /**
     * Ends in '?', so build appends its parameters straight after it.
     */
    private static final String BASE_URL = "https://studio.example/mobileads/moregames/an/an_moregames_v2.php?";
    private static String url;
    // installed related apps, sent along with the request
    private static String installedApps;
    /**
     * Reassigned by each build call; the page-started handler reloads the list through this field.
     */
    static WebView webView;

    private static RelativeLayout container;
    private static RelativeLayout parent;

    /**
     * Worked example: for "x?id=com.example.game&ref=y", everything up to and including "?id=" is
     * removed, giving "com.example.game&ref=y". The first '&' is at index 16, and the part from
     * there on is cut off, leaving "com.example.game". If there is no '&', the rest is returned
     * whole.
     */
    private static String extractId(String str) {
        // "..?id=com.example.game&referrer=utm_source..." should output "com.example.game"
        String id = str.replace(str.substring(0, str.indexOf("?id=") + 4), "");
        int end = id.indexOf("&");
        if (end < 0) {
            return id;
        }
        return id.replace(id.substring(end, id.length()), "");
    }

    /**
     * Needs build to have run, so that parent and container are set.
     */
    public static void hide() {
        // Requires build first. The close button's click handler calls this.
        parent.removeView(container);
        container.setVisibility(View.INVISIBLE);
        shown = false;
    }

    /**
     * Each call creates new views and overwrites the static container, web view, installed list
     * and URL. All sizes derive from windowW and windowH.
     */
    public static void build(Context context, int closeRes, int titleRes, RelativeLayout parent, int windowW, int windowH) {
        MoreGamesOverlay.parent = parent;

        // Worked numbers for a 1000x2000 window: the panel is 840x1600, the title is 840 wide and
        // round(840*132/1024)=108 high, the left margin is 80, the top margin is
        // round(400/2+54)=254, and the close button is round(100.8)=101.
        int PANEL_WIDTH = Math.round(windowW * 0.840f);
        int PANEL_HEIGHT = Math.round(windowH * 0.800f);

        int TITLE_SIZE = Math.round(PANEL_WIDTH);
        int TITLE_HEIGTH =  Math.round(TITLE_SIZE * 132.0f / 1024.0f );
        int MARGIN_LEFT = Math.round(windowW * 0.08f);
        int MARGIN_TOP = Math.round((windowH - PANEL_HEIGHT) / 2.0f + TITLE_HEIGTH * 0.50f );
        int CLOSE_SIZE = Math.round(TITLE_SIZE * 0.12f);

        container = new RelativeLayout(context);

        ViewGroup webViewHolder = new RelativeLayout(context);
        ImageView title = new ImageView(context);
        installedApps = "";
        // Package names containing either of the two substrings have one prefix removed and are
        // each followed by '~', so a non-empty list ends in '~'.
        List<ApplicationInfo> packages = context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo packageInfo : packages) {
            String packageName = packageInfo.packageName;
            if (packageName.contains("ralrozo") || packageName.contains("igt")) {
                packageName = packageName.replace("com.ralrozo.an.", "");
                installedApps += packageName + "~";
            }
        }


        // make sure the panel takes all the space
        container.setLayoutParams(new RelativeLayout.LayoutParams(windowW, windowH));
        // semi-transparent backdrop
        container.setBackgroundColor(Color.argb(180, 0, 0, 0));

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(PANEL_WIDTH, PANEL_HEIGHT);
        params.leftMargin = (MARGIN_LEFT);
        params.topMargin = (MARGIN_TOP);

        title.setImageResource(titleRes);
        RelativeLayout.LayoutParams paramsTitle = new RelativeLayout.LayoutParams(TITLE_SIZE, TITLE_HEIGTH);
        paramsTitle.leftMargin = (MARGIN_LEFT);
        // Places the title's bottom edge on the panel's top edge; with the numbers above the
        // title's top is 254-108=146.
        paramsTitle.topMargin = MARGIN_TOP - TITLE_HEIGTH ;


        View btnClose = new Button(context);
        btnClose.setBackgroundResource(closeRes);
        RelativeLayout.LayoutParams paramsClose = new RelativeLayout.LayoutParams(CLOSE_SIZE, CLOSE_SIZE);
        // Centres the close button on the panel's top-right corner: left 80+840-50=870 and top
        // 254-50=204, using integer halving of 101.
        paramsClose.leftMargin = (MARGIN_LEFT  + PANEL_WIDTH - CLOSE_SIZE / 2);
        paramsClose.topMargin = (MARGIN_TOP  - CLOSE_SIZE / 2);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MoreGamesOverlay.hide();
            }
        });

        webView = new WebView(context);
        String packageName = context.getPackageName();
        packageName = packageName.replace("com.ralrozo.an.", "");
        // Parameter values are joined without URL encoding.
        url = BASE_URL + "src=" + packageName + "&insts=" +  installedApps  +"&w=" + windowW;
        webView.loadUrl(url);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Any page whose URL contains "play.google" becomes a market intent built from
                // extractId. If starting it throws, a toast tells apart a store that is installed
                // from one that is missing.
                if (url.contains("play.google")) {
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + extractId(url)));
                        AppContext.getContext().startActivity(i);
                    } catch (Exception e) {
                        // ACTION_VIEW not working - no Playstore ?!?
                        if (GameActivity.isPlayStoreInstalled(AppContext.getContext()) ){
                            Toast.makeText(AppContext.getContext(), "Can't open Playstore", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(AppContext.getContext(), "Playstore not Installed", Toast.LENGTH_SHORT).show();
                        }
                    }
                    // just to be able to do it again ..
                    webView.loadUrl(MoreGamesOverlay.url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load every URL itself, so store links still
                // reach onPageStarted above.
                return false;
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {

                // Loads a blank page first, then the bundled error page from the app's assets.
                webView.loadUrl("about:blank");

                webView.loadUrl("file:///android_asset/errorpage.html");

            }

        });

        // The WebView is 0.8 plus 0.1 of each window dimension; a 1000x2000 window gives 900x1800,
        // which is wider and taller than the 840x1600 holder.
        RelativeLayout.LayoutParams paramsWebView = new RelativeLayout.LayoutParams(  (int)(windowW * 0.800f)   + (int)(windowW * 0.1f)  ,   (int) (windowH * 0.800f) + (int)(windowH * 0.1f)    ) ;
        webViewHolder.addView(webView, paramsWebView);
        // Children added later draw on top, so the close button sits over the panel and the title.
        container.addView(title, paramsTitle);
        container.addView(webViewHolder, params);
        container.addView(btnClose, paramsClose);
        // build only prepares the views; nothing is attached until display.
        shown = false;
    }


    public static boolean isShown() {
        return shown;
    }

    /**
     * Requires build first; it is undone by hide.
     */
    public static void display() {
        parent.addView(container);
        container.setVisibility(View.VISIBLE);
        shown = true;
    }
}
