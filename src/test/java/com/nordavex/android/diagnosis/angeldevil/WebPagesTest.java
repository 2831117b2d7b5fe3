/*
 * Checks the two web-page screens, Information and Wall, under Robolectric. openPages reaches them
 * as a user would, by clicking a button on Title or on Menu and building each page from the intent
 * that click started. Robolectric's WebView loads nothing, so the tests call the WebViewClient and
 * WebChromeClient callbacks by hand through the shadow. They assert on the last loaded URL,
 * intents started for outside links, the progress bar, finishing on error and the toast shown
 * afterwards.
 */
package com.nordavex.android.diagnosis.angeldevil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    /** Opens Information from Title's bottom menu and the Wall from Menu's button. */
    private static Activity[] openPages() {
        TitleActivity title = Robolectric.buildActivity(TitleActivity.class).setup().get();
        title.informationButton.performClick();
        // getNextStartedActivity removes the captured intent as it returns it, so it is read once.
        // Passing it to buildActivity gives the page the same extras the button sent.
        Intent information = shadowOf(title).getNextStartedActivity();
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.findViewById(R.id.menu_wall).performClick();
        Intent wall = shadowOf(menu).getNextStartedActivity();
        return new Activity[] {
                Robolectric.buildActivity(InformationActivity.class, information).setup().get(),
                Robolectric.buildActivity(WallActivity.class, wall).setup().get()};
    }

    private static WebView webView(Activity page) {
        return (WebView)page.findViewById(R.id.web_view);
    }

    @Test
    public void informationAndWallLoadTheirPages() {
        Activity[] pages = openPages();
        assertEquals("https://app-server.example/info/android/", shadowOf(webView(pages[0])).getLastLoadedUrl());
        assertEquals("https://app-server.example/wall/android/", shadowOf(webView(pages[1])).getLastLoadedUrl());
    }

    @Test
    public void ownServerLinksStayInsideAndOthersOpenOutside() {
        Activity[] pages = openPages();
        for (Activity page : pages) {
            WebView view = webView(page);
            android.webkit.WebViewClient client = shadowOf(view).getWebViewClient();

            // Returning false lets the WebView load the link itself, so no activity may be
            // started. This holds on the Wall page too, even though the link points into the info
            // folder.
            assertFalse(client.shouldOverrideUrlLoading(view, "https://app-server.example/info/android/more.html"));
            assertNull(shadowOf(page).getNextStartedActivity());

            // The last link is on the app server's own host but must still go outside, so the
            // decision is not made by host alone.
            String[] outside = {
                    "market://details?id=com.example.app",
                    "https://example.org/",
                    "https://app-server.example/go?to=https://play.google.com/store/apps"};
            for (String url : outside) {
                assertTrue(url, client.shouldOverrideUrlLoading(view, url));
                // Each true result must have started an ACTION_VIEW intent that carries the URL
                // unchanged. Reading it also clears it for the next URL.
                Intent intent = shadowOf(page).getNextStartedActivity();
                assertEquals(Intent.ACTION_VIEW, intent.getAction());
                assertEquals(url, intent.getDataString());
            }
        }

        // A link that no installed app opens leaves the page as it is.
        shadowOf(pages[0].getApplication()).checkActivities(true);
        // With checkActivities on, Robolectric throws when no activity resolves an intent. The
        // client must handle that, still return true and leave the page open.
        for (Activity page : pages) {
            assertTrue(shadowOf(webView(page)).getWebViewClient()
                    .shouldOverrideUrlLoading(webView(page), "unknown-scheme://page"));
            assertFalse(page.isFinishing());
        }
    }

    @Test
    public void progressBarFollowsThePageLoad() {
        for (Activity page : openPages()) {
            WebView view = webView(page);
            ProgressBar bar = (ProgressBar)page.findViewById(R.id.progress_bar);
            String url = shadowOf(view).getLastLoadedUrl();

            // The bar must become visible on page start, take the progress value from the chrome
            // client and be hidden on page finish.
            shadowOf(view).getWebViewClient().onPageStarted(view, url, null);
            assertEquals(View.VISIBLE, bar.getVisibility());
            shadowOf(view).getWebChromeClient().onProgressChanged(view, 40);
            assertEquals(40, bar.getProgress());
            shadowOf(view).getWebViewClient().onPageFinished(view, url);
            assertEquals(View.GONE, bar.getVisibility());
        }
    }

    @Test
    public void aLoadErrorClosesThePageAndTheScreenBelowSaysSoOnce() {
        ActivityController<TitleActivity> title = Robolectric.buildActivity(TitleActivity.class).setup();
        // Title is paused and stopped first so that it lies below Information, as after real
        // navigation. The message is expected only when Title comes back.
        title.pause().stop();
        ActivityController<InformationActivity> information =
                Robolectric.buildActivity(InformationActivity.class).setup();
        WebView view = webView(information.get());
        // Any load error reported through the four-argument onReceivedError must finish the page.
        shadowOf(view).getWebViewClient().onReceivedError(view, -2, "offline", "https://app-server.example/info/android/");
        assertTrue(information.get().isFinishing());

        // Resuming Title must show exactly one toast with the load-failure text. The pause and
        // resume that follow must not show it again.
        title.restart().start().resume();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("ページを読み込めませんでした", ShadowToast.getTextOfLatestToast());
        title.pause().resume();
        assertEquals(1, ShadowToast.shownToastCount());

        // The same holds for Wall over Menu. ShadowToast counts toasts across the whole test, so a
        // total of 2 means Menu showed its own single toast.
        ActivityController<MenuActivity> menu = Robolectric.buildActivity(MenuActivity.class).setup();
        menu.pause().stop();
        WallActivity wall = Robolectric.buildActivity(WallActivity.class).setup().get();
        shadowOf(webView(wall)).getWebViewClient().onReceivedError(webView(wall), -2, "offline", "x");
        assertTrue(wall.isFinishing());
        menu.restart().start().resume();
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
