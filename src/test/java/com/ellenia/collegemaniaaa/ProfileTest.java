/*
 * Covers Select_college, the screen where a user picks a college, department and semester and
 * types a name and email. Each test seeds a Login row, starts the screen in a profile mode and
 * sets the spinners through choose. The result is read back from the Login table through stored
 * and from the Intent the screen starts. Tests cover how the college choice fills the department
 * list, the order of validation, back on a first login, and an edit round trip from splash_screen
 * through subjects and Setting and back.
 */
package com.ellenia.collegemaniaaa;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ProfileTest extends AppTest {

    /**
     * The profile extra selects the mode: the tests use S for a student's first login and edit
     * when the screen is reached from Setting.
     */
    private static Select_college profile(String mode) {
        return start(Select_college.class, new Intent(context(), Select_college.class).putExtra("profile", mode));
    }

    private static String stored() {
        // Columns 2 to 6 of the first Login row are joined with bars, so an untouched row reads
        // no|no|no|no|no and a saved one gives name, email, college, department and semester in
        // that order.
        try (Cursor c = loginTable().rawQuery("select * from Login", null)) {
            c.moveToFirst();
            return c.getString(2) + "|" + c.getString(3) + "|" + c.getString(4) + "|" + c.getString(5) + "|" + c.getString(6);
        }
    }

    /**
     * The college is chosen first because choosing it rebuilds the department list, which the
     * department choice then picks from.
     */
    private static void fill(Select_college screen, String college, String dep, String sem) {
        choose(screen, R.id.student_college, college);
        choose(screen, R.id.student_dep, dep);
        choose(screen, R.id.student_semester, sem);
    }

    @Test
    public void aStudentsChoiceIsSavedAndTheSubjectsOpen() {
        loginRow("S", "+919876543210", "no", "no", "no", "no", "no");
        Select_college screen = profile("S");
        assertEquals(asList("--Select College--", MARWARI, "Ranchi College"), items(screen, R.id.student_college));
        choose(screen, R.id.student_college, "Ranchi College");
        // Changing the college rebuilds the department list: Ranchi College offers only Physics,
        // while MARWARI offers BCA and IT.
        assertEquals(asList("--Select Department--", "Physics"), items(screen, R.id.student_dep));
        choose(screen, R.id.student_college, MARWARI);
        assertEquals(asList("--Select Department--", "BCA", "IT"), items(screen, R.id.student_dep));
        try {
            // A department added under another college after the list was built must not appear in
            // the current list; the finally removes the whole node so later tests see the seeded
            // data.
            put("Jharkhand/Ranchi/Ranchi College/Chemistry/name", "Chemistry");
            assertEquals(asList("--Select Department--", "BCA", "IT"), items(screen, R.id.student_dep));
        } finally {
            put("Jharkhand/Ranchi/Ranchi College/Chemistry", null);
        }
        fill(screen, MARWARI, "BCA", "Sem 3");
        type(screen, R.id.student_name, "Stu");
        type(screen, R.id.student_email, "stu@college.example");
        click(screen, R.id.student_submit);

        assertEquals("Stu|stu@college.example|Marwari College|BCA|Sem 3", stored());
        Intent next = next(screen);
        assertEquals(subjects.class.getName(), next.getComponent().getClassName());
        // On this first-login path subjects is sent login no, whereas splash_screen sends yes for
        // a returning user.
        assertEquals("no", next.getStringExtra("login"));
        assertEquals("Marwari College BCA Sem 3", next.getStringExtra("college") + " " + next.getStringExtra("dep") + " " + next.getStringExtra("sem"));
    }

    @Test
    public void eachMissingChoiceIsRefusedWithItsMessage() {
        loginRow("S", "+919876543210", "no", "no", "no", "no", "no");
        Select_college screen = profile("S");
        click(screen, R.id.student_submit);
        // Checks run in a fixed order and stop at the first failure: name, then email as field
        // errors, then college, department and semester as toasts.
        assertEquals("Invalid name", error(screen, R.id.student_name));
        type(screen, R.id.student_name, "Stu");
        click(screen, R.id.student_submit);
        assertEquals("Invalid Email", error(screen, R.id.student_email));
        type(screen, R.id.student_email, "stu@college.example");
        click(screen, R.id.student_submit);
        assertEquals("Please select College", toast());
        choose(screen, R.id.student_college, MARWARI);
        click(screen, R.id.student_submit);
        assertEquals("Please select department", toast());
        choose(screen, R.id.student_dep, "IT");
        click(screen, R.id.student_submit);
        assertEquals("Please select semester", toast());
        // After every refusal nothing has been started and the Login row still holds only the
        // seeded no values.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("no|no|no|no|no", stored());
    }

    @Test
    public void backOnTheFirstLoginWipesTheDatabaseAndRestarts() {
        loginRow("S", "+919876543210", "no", "no", "no", "no", "no");
        Select_college screen = profile("S");
        click(screen, R.id.student_back);
        // Back on a first login deletes the whole db database file, not just the row, and restarts
        // at splash_screen.
        assertFalse(context().getDatabasePath("db").exists());
        assertEquals("splash_screen", nextScreen(screen));
    }

    @Test
    public void anEditedProfileIsShownAndUsedOnReturn() {
        // A complete Login row makes splash_screen route straight to subjects; idle(3) gives it
        // the time to do so.
        loginRow("S", "+919876543210", "Stu", "stu@college.example", MARWARI, "IT", "Sem 4");
        splash_screen splash = start(splash_screen.class);
        idle(3);
        ActivityController<subjects> home = Robolectric.buildActivity(subjects.class, next(splash)).setup();
        assertEquals("Sem 4", text(home.get(), R.id.semesterviewid));
        ActivityController<Setting> setting = Robolectric.buildActivity(Setting.class).setup();
        assertEquals("IT Sem 4", text(setting.get(), R.id.setting_dep));

        click(setting.get(), R.id.editbutton);
        Intent edit = next(setting.get());
        assertEquals("edit", edit.getStringExtra("profile"));
        Select_college screen = start(Select_college.class, edit);
        // The name field shows the stored name upper-cased, while the email is shown exactly as
        // stored.
        assertEquals("STU", text(screen, R.id.student_name));
        assertEquals("stu@college.example", text(screen, R.id.student_email));
        fill(screen, MARWARI, "BCA", "Sem 3");
        click(screen, R.id.student_submit);
        assertEquals("Changed Successfully", toast());
        idle(2);
        // Saving an edit shows a toast and the screen then finishes itself after a delay instead
        // of starting a new screen.
        assertTrue(screen.isFinishing());

        // Setting and subjects pick up the new department and semester only through these
        // lifecycle calls, pause and resume or a full restart, not through a fresh start.
        setting.pause().resume();
        assertEquals("BCA Sem 3", text(setting.get(), R.id.setting_dep));
        home.pause().stop().restart().start().resume();
        idle(0.1);
        assertEquals("Sem 3", text(home.get(), R.id.semesterviewid));
        // The Paper1 list is opened after the edit, so whatever it lists comes from the profile as
        // saved.
        pdflists list = start(pdflists.class, new Intent(context(), pdflists.class).putExtra("subject", "Paper1"));
        assertTrue(rows(list, R.id.recyclerview, R.id.pdf_name).contains("Data structures notes"));
    }
}
