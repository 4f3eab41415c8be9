/*
 * Tests how splash_screen routes at start-up. routed starts a fresh splash, lets its three-second
 * wait pass and returns the Intent it fired. One test can therefore reshape the Login and Teacher
 * tables between calls and check each branch in turn. Other tests cover the no-network dialog and
 * the version check with its notification; remote values are changed inside try blocks and
 * restored in finally so later tests see the usual data.
 */
package com.ellenia.collegemaniaaa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class StartTest extends AppTest {

    private static Intent routed() {
        splash_screen splash = start(splash_screen.class);
        idle(3);
        return next(splash);
    }

    @Test
    public void firstStartWithNoLoginReachesLogin() {
        splash_screen splash = start(splash_screen.class);
        idle(3);
        assertEquals("Login", nextScreen(splash));
        // When no Login row exists, the static logincheck field is set to new.
        assertEquals("new", splash_screen.logincheck);
    }

    @Test
    public void aStoredLoginRoutesEachKindOfUser() {
        loginRow("T", "+919123456780", "no", "no", "no", "no", "no");
        Intent registration = routed();
        // A teacher login with no local Teacher row goes to TeacherReg with the phone number
        // attached; once a Teacher row with that number exists, the same login goes to
        // MainActivity.
        assertEquals(TeacherReg.class.getName(), registration.getComponent().getClassName());
        assertEquals("+919123456780", registration.getStringExtra("phnumber"));

        db().execSQL("create table if not exists Teacher(name varchar,Emailname varchar,phnumber varchar,email varchar,college varchar,shortname varchar);");
        db().execSQL("insert into Teacher values('Asha Kumari','Asha','+919123456780','ak@college.example','Marwari College','AK')");
        assertEquals(MainActivity.class.getName(), routed().getComponent().getClassName());

        loginRow("S", "+919876543210", "no", "no", "no", "no", "no");
        // A student row that still holds no values is sent to profile setup in mode S. Once name,
        // college, department and semester are filled in, it goes to subjects with login yes and
        // the choice copied into splash_screen's static fields.
        Intent profile = routed();
        assertEquals(Select_college.class.getName(), profile.getComponent().getClassName());
        assertEquals("S", profile.getStringExtra("profile"));

        db().execSQL("update Login set name='Stu',college='Marwari College',dep='BCA',sem='Sem 3' where user='S'");
        Intent home = routed();
        assertEquals(subjects.class.getName(), home.getComponent().getClassName());
        assertEquals("yes", home.getStringExtra("login"));
        assertEquals("Marwari College BCA Sem 3", splash_screen.college + " " + splash_screen.department + " " + splash_screen.semester);
    }

    @Test
    public void withoutANetworkTheDialogShowsAndTheStartIsRetried() {
        shadowOf(context().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        splash_screen splash = start(splash_screen.class);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        idle(1);
        // Without a network the dialog shows at once; a second later the splash restarts itself
        // and finishes, and the later idle checks that the old instance starts nothing more.
        assertEquals("splash_screen", nextScreen(splash));
        assertTrue(splash.isFinishing());
        idle(3);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void aNewerVersionOffersTheUpdateAndANoticeIsPosted() {
        // A remote version of 3.0 makes the update dialog show while routing waits, and the notice
        // title is posted as notification 999. The negative button dismisses the dialog, and
        // routing then resumes to Login.
        put("Version/version", "3.0");
        put("Version/notify/title", "Exam dates");
        try {
            splash_screen splash = start(splash_screen.class);
            idle(3);
            Notification notice = shadowOf(context().getSystemService(NotificationManager.class)).getNotification(999);
            assertEquals("Exam dates", notice.extras.getString(Notification.EXTRA_TITLE));
            assertTrue(dialog().isShowing());
            assertNull(shadowOf(splash).getNextStartedActivity());
            press(DialogInterface.BUTTON_NEGATIVE);
            assertEquals("Login", nextScreen(splash));
        } finally {
            put("Version/version", "2.0");
            put("Version/notify/title", "no");
        }
    }
}
