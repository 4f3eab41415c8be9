/*
 * Drives the in-app browser screens through Robolectric: webview, the Message support page,
 * aboutus and Supportteam are each started from an Intent carrying the extras they read. Each
 * screen's WebView shadow is then checked for the URL passed to loadUrl. Loading is finished by
 * hand through loaded, which reports full progress to the chrome client and then lets time pass,
 * because the pages stay hidden until then. Back handling is tested by toggling the shadow's
 * canGoBack flag, so the same press either steps back through history or finishes the screen.
 */
package com.ellenia.collegemaniaaa;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

public class PagesTest extends AppTest {

    /**
     * Every page is opened with the same uploadedBy extra; only the url changes between tests.
     */
    private static webview page(String url) {
        return start(webview.class, new Intent(context(), webview.class).putExtra("url", url).putExtra("uploadedBy", "-by AK"));
    }

    /** The page finishes loading, as the web engine would report it. */
    static void loaded(WebView web) {
        // The chrome client is taken from the shadow, so this reaches the progress handling the
        // screen itself installed; 100 is the value that marks a complete load.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        // The 1.6 lets delayed work after the load run before callers check visibility, as the
        // first test does right after calling this.
        idle(1.6);
    }

    @Test
    public void theWebViewShowsThePageOnceLoadedAndBackWalksItsHistory() {
        webview page = page("https://notes.example/sorting");
        WebView web = page.findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(web);
        assertEquals("https://notes.example/sorting", shadow.getLastLoadedUrl());
        // Until the load completes the WebView stays GONE, so a visible view here would mean the
        // page was shown too early.
        assertEquals(View.GONE, web.getVisibility());
        loaded(web);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.loading_web).getVisibility());

        // With history available, back must call goBack once and keep the screen open; with no
        // history, the second press finishes it.
        shadow.setCanGoBack(true);
        page.onBackPressed();
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(page.isFinishing());
        shadow.setCanGoBack(false);
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void youtubeLinksGoOutsideAndBareLinksGetHttp() {
        webview video = page("https://youtu.be/abc123");
        Intent outside = next(video);
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://youtu.be/abc123", outside.getDataString());
        // No URL is loaded for a youtu.be link; the screen only starts an ACTION_VIEW Intent for
        // it.
        assertNull(shadowOf((WebView) video.findViewById(R.id.webview)).getLastLoadedUrl());

        webview bare = page("notes.example/sorting");
        assertEquals("http://notes.example/sorting", shadowOf((WebView) bare.findViewById(R.id.webview)).getLastLoadedUrl());
        webview plain = page("http://notes.example/sorting");
        assertEquals("http://notes.example/sorting", shadowOf((WebView) plain.findViewById(R.id.webview)).getLastLoadedUrl());
        // Rewriting a bare link must not start any other screen.
        assertNull(shadowOf(bare).getNextStartedActivity());
    }

    private static Message message(String page) {
        return start(Message.class, new Intent(context(), Message.class).putExtra("page", page));
    }

    private static String loadedUrl(Message message) {
        return shadowOf((WebView) message.findViewById(R.id.supportweb)).getLastLoadedUrl();
    }

    @Test
    public void aboutUsAndMessageOpenTheSupportWriteAndReportPages() {
        aboutus about = start(aboutus.class);
        click(about, R.id.supportTeamid);
        // The Intent that aboutus fires is started as a real Message, so this checks both the
        // routing and the default page, whose heading is hidden.
        Message support = start(Message.class, next(about));
        assertEquals("https://support.example/home", loadedUrl(support));
        assertEquals(View.GONE, support.findViewById(R.id.heading_support).getVisibility());

        // The page extra picks both the heading and the form: Q gives the write page and R the
        // report page.
        Message write = message("Q");
        assertEquals("Write Us Here", text(write, R.id.heading_support));
        assertEquals("https://forms.example/write", loadedUrl(write));
        Message report = message("R");
        assertEquals("Report Us Here", text(report, R.id.heading_support));
        assertEquals("https://forms.example/report", loadedUrl(report));
        WebView web = report.findViewById(R.id.supportweb);
        loaded(web);
        assertEquals(View.VISIBLE, web.getVisibility());

        // With no active network, a Message that is built and torn down at once must leave no
        // dialog behind once five seconds have passed.
        shadowOf(context().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ActivityController<Message> left = Robolectric.buildActivity(Message.class, report.getIntent()).setup();
        left.pause().stop().destroy();
        idle(5);
        assertNull(dialogOf(left.get()));
    }

    @Test
    public void theSupportTeamIsListedFromTeam() {
        Supportteam team = start(Supportteam.class);
        // The three column lists must line up row by row, in the same order, so each row binds its
        // name, signature and college together.
        assertEquals(asList("Asha Kumari", "Ravi Singh"), rows(team, R.id.supportrecycle, R.id.supportname));
        assertEquals(asList("AK", "RS"), rows(team, R.id.supportrecycle, R.id.supportsignature));
        assertEquals(asList("Marwari College", "Ranchi College"), rows(team, R.id.supportrecycle, R.id.supportrepresent));
    }
}
