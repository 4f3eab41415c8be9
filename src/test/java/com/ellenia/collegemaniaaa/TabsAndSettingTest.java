/*
 * Tests challengetab, which shows a WebView page chosen by the pge extra, and the Setting screen
 * with its profile, share, social links, support pages and logout. tab seeds a home profile and
 * starts challengetab. challenge writes the Challenges record the tab listens to, with cactive Y
 * or N switching its timer on or off. The download test pushes a file through the WebView's
 * DownloadListener, grants storage through Dexter's own activity and reads the queue from the
 * DownloadManager shadow. The logout tests count Login rows before and after the dialog.
 */
package com.ellenia.collegemaniaaa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.webkit.WebView;

import com.karumi.dexter.DexterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDownloadManager;

import java.util.HashMap;
import java.util.Map;

public class TabsAndSettingTest extends AppTest {

    private static challengetab tab(String page) {
        // home with BCA and Sem 3 runs before the tab starts, so the screen opens with a profile
        // already in place.
        home("BCA", "Sem 3");
        return start(challengetab.class, new Intent(context(), challengetab.class).putExtra("pge", page));
    }

    /**
     * The record holds a name, a duration in minutes as a string and the active flag; writing it
     * replaces the whole Challenges node.
     */
    private static void challenge(String active) {
        Map<String, Object> challenge = new HashMap<>();
        challenge.put("cname", "Weekly quiz");
        challenge.put("ctimemin", "3");
        challenge.put("cactive", active);
        put("Challenges", challenge);
    }

    /**
     * Screens of earlier tests still listen to Challenges, as the real client's listeners would,
     * so only this screen's own dialog and page count here.
     */
    @Test
    public void anActiveChallengeWarnsTwoMinutesBeforeItsEndThenReloads() {
        // A first challengetab is built and destroyed before the challenge goes live, so the test
        // can later show that a destroyed screen gets no dialog from the listener it left behind.
        ActivityController<challengetab> gone = Robolectric.buildActivity(challengetab.class,
                new Intent(context(), challengetab.class).putExtra("pge", "c")).setup();
        gone.pause().stop().destroy();
        challenge("Y");
        try {
            challengetab tab = tab("c");
            WebView web = tab.findViewById(R.id.cweb);
            assertEquals("https://collegeapp.example/challenges", shadowOf(web).getLastLoadedUrl());
            PagesTest.loaded(web);
            assertEquals(View.VISIBLE, web.getVisibility());
            // Moving to a question page starts the countdown. With ctimemin 3 the warning comes
            // two minutes before the end, about 60 seconds in: none has shown at 50 seconds, and
            // one shows by 65. After 120 more seconds, past the three minutes, the page is back at
            // the challenge list.
            web.loadUrl("https://collegeapp.example/challenges/question-2");
            idle(50);
            assertNull(dialogOf(tab));
            idle(15);
            assertTrue(dialogOf(tab).isShowing());
            idle(120);
            assertEquals("https://collegeapp.example/challenges", shadowOf(web).getLastLoadedUrl());

            challengetab left = tab("c");
            // A tab that is left with back must neither warn nor reload: its WebView still holds
            // the elsewhere page after 200 seconds.
            left.onBackPressed();
            assertTrue(left.isFinishing());
            WebView leftWeb = left.findViewById(R.id.cweb);
            leftWeb.loadUrl("https://collegeapp.example/elsewhere");
            idle(200);
            assertNull(dialogOf(left));
            assertEquals("https://collegeapp.example/elsewhere", shadowOf(leftWeb).getLastLoadedUrl());
            assertNull(dialogOf(gone.get()));
        } finally {
            challenge("N");
        }
    }

    @Test
    public void aDownloadAsksForStorageAndIsQueued() {
        challengetab tab = tab("c");
        WebView web = tab.findViewById(R.id.cweb);
        shadowOf(web).getDownloadListener().onDownloadStart("https://collegeapp.example/files/answers.pdf",
                "Android", "attachment; filename=answers.pdf", "application/pdf", 1000);
        // The listener first starts Dexter's permission activity; the download reaches the queue
        // only after the permission is granted and that activity has run.
        idle(0.1);
        shadowOf(tab.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildActivity(DexterActivity.class, next(tab)).setup();
        idle(0.5);
        ShadowDownloadManager downloads = shadowOf(context().getSystemService(DownloadManager.class));
        assertEquals(1, downloads.getRequestCount());
        // The request title is answers.pdf, the file name given in both the URL and the
        // Content-Disposition header.
        assertEquals("answers.pdf", shadowOf(downloads.getRequest(0)).getTitle().toString());
        assertEquals("Downloading File...", toast());
    }

    @Test
    public void theJobsTabLoadsItsLinkAndBackWalksItsHistory() {
        challengetab tab = tab("g");
        WebView web = tab.findViewById(R.id.cweb);
        assertEquals("https://collegeapp.example/gov-job-updates", shadowOf(web).getLastLoadedUrl());
        // Same back rule as the other web pages: goBack while history exists, finish once it does
        // not.
        shadowOf(web).setCanGoBack(true);
        tab.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(tab.isFinishing());
        shadowOf(web).setCanGoBack(false);
        tab.onBackPressed();
        assertTrue(tab.isFinishing());
    }

    @Test
    public void settingsShowTheProfileAndOpenEachPage() {
        home("BCA", "Sem 3");
        Setting setting = start(Setting.class);
        // The name shows upper-cased, and setting_nameL holds a single letter, S here, the first
        // letter of the shown name.
        assertEquals("STU", text(setting, R.id.setting_name));
        assertEquals("S", text(setting, R.id.setting_nameL));
        assertEquals("+919876543210 stu@college.example Marwari College BCA Sem 3", text(setting, R.id.setting_phnumber) + " "
                + text(setting, R.id.emailt) + " " + text(setting, R.id.setting_College) + " " + text(setting, R.id.setting_dep));

        click(setting, R.id.sharebuttono);
        // Share goes through a chooser, so the text sits in the wrapped Intent under EXTRA_INTENT.
        Intent share = next(setting).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://collegeapp.example/download", share.getStringExtra(Intent.EXTRA_TEXT));
        click(setting, R.id.facebook);
        assertEquals("https://facebook.example/app-page/", next(setting).getDataString());
        click(setting, R.id.instagram);
        assertEquals("https://instagram.example/app-profile", next(setting).getDataString());
        click(setting, R.id.setting_reportTeacher);
        // Report and query both open the Message screen and are told apart only by the page extra,
        // R or Q.
        assertEquals("R", next(setting).getStringExtra("page"));
        click(setting, R.id.setting_complainquery);
        assertEquals("Q", next(setting).getStringExtra("page"));
        click(setting, R.id.setting_aboutus);
        assertEquals("aboutus", nextScreen(setting));
    }

    private static int logins() {
        // Rows are counted rather than read, because logout removes the row instead of resetting
        // its values.
        try (Cursor c = loginTable().rawQuery("select * from Login", null)) {
            return c.getCount();
        }
    }

    @Test
    public void logoutAsksAndYesDropsTheLogin() {
        loginRow("S", "+919876543210", "Stu", "stu@college.example", MARWARI, "BCA", "Sem 3");
        Setting setting = start(Setting.class);
        click(setting, R.id.setting_logout);
        // The negative button keeps the row and starts nothing; the positive one deletes the row,
        // restarts at splash_screen, finishes Setting and clears the static settingname.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, logins());
        assertNull(shadowOf(setting).getNextStartedActivity());
        click(setting, R.id.setting_logout);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, logins());
        assertEquals("splash_screen", nextScreen(setting));
        assertTrue(setting.isFinishing());
        assertNull(Setting.settingname);
    }

    @Test
    public void aTeacherHasNoLogout() {
        loginRow("T", "+919123456780", "Asha", "ak@college.example", MARWARI, "BCA", "Sem 3");
        Setting setting = start(Setting.class);
        // For a login of kind T the logout button is GONE.
        assertEquals(View.GONE, setting.findViewById(R.id.setting_logout).getVisibility());
    }
}
