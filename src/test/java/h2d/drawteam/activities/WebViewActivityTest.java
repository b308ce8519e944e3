/*
 * Checks that WebViewActivity loads the page named by web_unlock_url, which points to a file in
 * the app's assets.
 */
package h2d.drawteam.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void theWebPageLoadsItsAddress() {
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        // setContentView makes the WebView the only child of the content frame.
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("file:///android_asset/unlock.html", shadowOf(webView).getLastLoadedUrl());
    }
}
