/*
 * Tests the teacher side of the app: TeacherReg registration after Google sign-in, MainActivity's
 * upload form for PDFs, links and blogs, the verify states that can block a teacher, and the
 * student view a teacher can open. teacher seeds a T Login row and a Teacher row with signature
 * AK, then starts MainActivity. form and pick fill in the upload form and feed a file back as the
 * picker's result. Each upload is checked in three places: the remote tree under PAPER, the local
 * TeacherPdf table read by uploads, and the student list screen opened afterwards with home. The
 * helpers are not private.
 */
package com.ellenia.collegemaniaaa;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class TeacherTest extends AppTest {

    /**
     * Remote path for Marwari College, IT, Sem 4, Paper2; below it, PDF, LINK and BLOG children
     * hold each upload, keyed by signature and lecture number.
     */
    static final String PAPER = "Jharkhand/Ranchi/Marwari College/IT/Sem 4/Paper2/";

    private static TeacherReg registration() throws Exception {
        TeacherReg reg = start(TeacherReg.class, new Intent(context(), TeacherReg.class).putExtra("phnumber", "+919123456780"));
        // The submit button stays GONE until sign-in succeeds; signInWithGoogle from LoginTest
        // supplies the account whose email the screen then stores.
        assertEquals(View.GONE, reg.findViewById(R.id.teacher_reg_submit).getVisibility());
        LoginTest.signInWithGoogle(reg, R.id.googlesignIn, "rk@college.example", "Rita Kumari");
        assertEquals("Verified", text(reg, R.id.googlesignIn));
        assertEquals(View.VISIBLE, reg.findViewById(R.id.teacher_reg_submit).getVisibility());
        return reg;
    }

    /**
     * Fills in the three fields and submits; callers submit again on the same screen, since every
     * refusal is shown without leaving it.
     */
    private static void submit(TeacherReg reg, String name, String shortName, String password) {
        type(reg, R.id.teacher_name, name);
        type(reg, R.id.teacher_Shortname, shortName);
        type(reg, R.id.teacher_password, password);
        click(reg, R.id.teacher_reg_submit);
    }

    @Test
    public void aVerifiedTeacherWithTheCollegePasswordIsRegistered() throws Exception {
        TeacherReg reg = registration();
        submit(reg, "Rita Kumari", "RK", "teach123");
        // Registration writes the teacher under the college path keyed by the signature, marked
        // verify Y with the phone number. It also stores a local Teacher row; its name and
        // Emailname columns match here because the typed name equals the sign-in display name.
        Map<?, ?> recorded = (Map<?, ?>) value("College/Ranchi/Marwari College/RK");
        assertEquals("RK Y +919123456780", recorded.get("shortname") + " " + recorded.get("verify") + " " + recorded.get("ph"));
        try (Cursor c = db().rawQuery("select * from Teacher", null)) {
            assertTrue(c.moveToFirst());
            assertEquals(asList("Rita Kumari", "Rita Kumari", "+919123456780", "rk@college.example", MARWARI, "RK"),
                    asList(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5)));
        }
        // The positive button of the dialog shown after saving leads to MainActivity.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("MainActivity", nextScreen(reg));
    }

    @Test
    public void eachWrongFieldIsRefusedWithItsError() throws Exception {
        TeacherReg reg = registration();
        // Rules are applied in order: an empty name is refused, and a signature of one letter or
        // of seven letters gets the same too-long message.
        submit(reg, "", "RK", "teach123");
        assertEquals("Invalid name", error(reg, R.id.teacher_name));
        submit(reg, "Rita Kumari", "R", "teach123");
        assertEquals("Signature name is too long", error(reg, R.id.teacher_Shortname));
        ((TextView) reg.findViewById(R.id.teacher_Shortname)).setError(null);
        submit(reg, "Rita Kumari", "RITAKUM", "teach123");
        assertEquals("Signature name is too long", error(reg, R.id.teacher_Shortname));
        // A signature with a slash gets its own message and nothing is written under it; an empty
        // password and then a wrong one each have their own text.
        submit(reg, "Rita Kumari", "R/K", "teach123");
        assertEquals("Signature name can't have . / # $ [ or ]", error(reg, R.id.teacher_Shortname));
        assertNull(value("College/Ranchi/Marwari College/R"));
        submit(reg, "Rita Kumari", "RK", "");
        assertEquals("Invalid password", error(reg, R.id.teacher_password));
        submit(reg, "Rita Kumari", "RK", "guess");
        assertEquals("Invalid Password", error(reg, R.id.teacher_password));
        // TEACH123 gets past the password check, and the signature AK is already taken remotely;
        // that is reported only after the lookup, hence idle(3.5).
        submit(reg, "Asha Kumari", "AK", "TEACH123");
        idle(3.5);
        assertEquals("Name Already exits,Please try anotherone", error(reg, R.id.teacher_Shortname));
        assertNull(shadowOf(reg).getNextStartedActivity());
    }

    @Test
    public void backFromRegistrationWipesTheDatabaseAndRestarts() {
        loginRow("T", "+919123456780", "no", "no", "no", "no", "no");
        TeacherReg reg = start(TeacherReg.class);
        click(reg, R.id.backTeacher);
        // As on the student profile screen, back before registering deletes the db file and
        // restarts at splash_screen.
        assertFalse(context().getDatabasePath("db").exists());
        assertEquals("splash_screen", nextScreen(reg));
    }

    /**
     * The Teacher row carries the same phone number as the T Login row, which is how a seeded
     * teacher with signature AK reaches MainActivity.
     */
    static MainActivity teacher() {
        loginRow("T", "+919123456780", "no", "no", "no", "no", "no");
        db().execSQL("create table if not exists Teacher(name varchar,Emailname varchar,phnumber varchar,email varchar,college varchar,shortname varchar);");
        db().execSQL("insert into Teacher values('Asha Kumari','Asha Kumari','+919123456780','ak@college.example','Marwari College','AK')");
        return start(MainActivity.class);
    }

    /**
     * Upbutton opens the form first; the spinners are then set in department, semester, paper
     * order.
     */
    static void form(MainActivity main, String title, String dep, String sem, String paper) {
        click(main, R.id.Upbutton);
        type(main, R.id.pdfnamee, title);
        choose(main, R.id.Mainactivity_Depp, dep);
        choose(main, R.id.Mainactivity_semm, sem);
        choose(main, R.id.proxysubjectt, paper);
    }

    /** Picks a PDF that the test makes, handed back as the phone's picker would. */
    static void uploadPdf(MainActivity main, String title) throws IOException {
        // The file only needs a PDF header line; it is written to the cache dir so Uri.fromFile
        // gives a file: Uri the upload can read.
        File pdf = new File(context().getCacheDir(), "picked.pdf");
        try (FileOutputStream out = new FileOutputStream(pdf)) {
            out.write("%PDF-1.4\n% notes\n".getBytes(StandardCharsets.US_ASCII));
        }
        pick(main, title, Uri.fromFile(pdf));
    }

    static void pick(MainActivity main, String title, Uri pdf) {
        form(main, title, "IT", "Sem 4", "Paper2");
        click(main, R.id.pdfbtn);
        // pdfbtn first shows a confirm dialog whose positive button starts the picker for a
        // result. The result comes back with RESULT_OK and the chosen Uri, and half a second lets
        // the upload finish.
        press(DialogInterface.BUTTON_POSITIVE);
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(pdf));
        idle(0.5);
    }

    private static ProgressDialog progress() {
        // Takes the last ProgressDialog shown, since earlier dialogs stay in the shown list; get
        // throws if none was shown at all.
        return (ProgressDialog) ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog).reduce((a, b) -> b).get();
    }

    static String uploads() {
        StringBuilder rows = new StringBuilder();
        // Rows come out as sno|pdfname|dep|sem|paper|fileformate, each followed by a semicolon, so
        // an empty table gives the empty string.
        try (Cursor c = db().rawQuery("select sno, pdfname, dep, sem, paper, fileformate from TeacherPdf", null)) {
            while (c.moveToNext()) {
                rows.append(c.getString(0)).append('|').append(c.getString(1)).append('|').append(c.getString(2)).append('|')
                        .append(c.getString(3)).append('|').append(c.getString(4)).append('|').append(c.getString(5)).append(';');
            }
        }
        return rows.toString();
    }

    @Test
    public void aPickedPdfIsStoredListedAndOpensForAStudent() throws IOException {
        MainActivity main = teacher();
        assertEquals(asList("--Select Department--", "BCA", "IT"), items(main, R.id.Mainactivity_Depp));
        uploadPdf(main, "Networks unit 1");
        // Progress reaches 100 percent and the dialog is closed. The remote key AK Lecture no1 is
        // built from the signature and a count, while the static MainActivity.sno holds the spaced
        // form AK Lecture no 1.
        assertEquals("Uploaded  100%", shadowOf(progress()).getMessage().toString());
        assertFalse(progress().isShowing());

        Map<?, ?> entry = (Map<?, ?>) value(PAPER + "PDF/AK Lecture no1");
        assertEquals("Networks unit 1 -by AK ak@college.example", entry.get("name") + " " + entry.get("uploadedby") + " " + entry.get("temail"));
        String url = (String) entry.get("url");
        // The stored url points at a real file, so the student list can hand it on unchanged.
        assertTrue(new File(Uri.parse(url).getPath()).isFile());
        // NewPdfs gets a line naming college, department, semester and paper under the same key,
        // separate from the per-paper entry.
        assertEquals("Marwari College IT Sem 4 Paper2", value("NewPdfs/AK Lecture no1"));
        assertEquals("AK Lecture no1|Networks unit 1|IT|Sem 4|Paper2|PDF;", uploads());
        assertEquals("AK Lecture no 1", MainActivity.sno);

        home("IT", "Sem 4");
        pdflists list = start(pdflists.class, new Intent(context(), pdflists.class).putExtra("subject", "Paper2"));
        assertTrue(rows(list, R.id.recyclerview, R.id.pdf_name).contains("Networks unit 1"));
        tapRow(list, R.id.recyclerview, rows(list, R.id.recyclerview, R.id.pdf_name).indexOf("Networks unit 1"));
        // Tapping the row opens a chooser whose wrapped Intent carries the stored url as its data.
        Intent pdf = next(list).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(url, pdf.getDataString());
    }

    @Test
    public void aFailedUploadClosesTheProgressAndSaysSo() {
        MainActivity main = teacher();
        // A picked file that does not exist makes the upload fail: the progress closes, a toast
        // reports it and no TeacherPdf row is written.
        pick(main, "Networks unit 1", Uri.fromFile(new File(context().getCacheDir(), "gone.pdf")));
        assertFalse(progress().isShowing());
        assertTrue(toast().startsWith("NOt Uploaded :"));
        assertEquals("", uploads());
    }

    @Test
    public void theFormIsCheckedInOrder() {
        // Form checks stop at the first problem: the title on its field, then department, semester
        // and paper as toasts. Paper3 is refused for Sem 1 and Sem 2, and the blog button applies
        // the same rule, so no dialog opens.
        MainActivity main = teacher();
        click(main, R.id.Upbutton);
        click(main, R.id.pdfbtn);
        assertEquals("Enter Title", error(main, R.id.pdfnamee));
        type(main, R.id.pdfnamee, "Networks");
        click(main, R.id.pdfbtn);
        assertEquals("Choose Department", toast());
        choose(main, R.id.Mainactivity_Depp, "IT");
        click(main, R.id.pdfbtn);
        assertEquals("Choose Semester", toast());
        choose(main, R.id.Mainactivity_semm, "Sem 1");
        click(main, R.id.pdfbtn);
        assertEquals("Choose Paper", toast());
        choose(main, R.id.proxysubjectt, "Paper3");
        click(main, R.id.pdfbtn);
        assertEquals("Paper 3 not allowed for sem 1", toast());
        choose(main, R.id.Mainactivity_semm, "Sem 2");
        click(main, R.id.Blog_Butto);
        assertEquals("Paper 3 not allowed for sem 2", toast());
        assertNull(dialogOf(main));
    }

    @Test
    public void aLinkIsStoredAndListedForAStudent() {
        MainActivity main = teacher();
        form(main, "Subnetting video", "IT", "Sem 4", "Paper2");
        click(main, R.id.LinkButto);
        // Choosing link reveals the link field, and an empty link is refused on that field before
        // any dialog appears.
        assertEquals(View.VISIBLE, main.findViewById(R.id.Mainactivity_linkEdittx).getVisibility());
        click(main, R.id.UploadLin);
        assertEquals("Input Link", error(main, R.id.Mainactivity_linkEdittx));
        type(main, R.id.Mainactivity_linkEdittx, "https://video.example/subnetting");
        click(main, R.id.UploadLin);
        press(DialogInterface.BUTTON_POSITIVE);
        // A link is stored under LINK with the same numbering as a PDF, and its local row has
        // fileformate LINK.
        Map<?, ?> entry = (Map<?, ?>) value(PAPER + "LINK/AK Lecture no1");
        assertEquals("Subnetting video https://video.example/subnetting", entry.get("title") + " " + entry.get("link"));
        assertEquals("AK Lecture no1|Subnetting video|IT|Sem 4|Paper2|LINK;", uploads());
        assertEquals("AK Lecture no 1", MainActivity.sno);

        home("IT", "Sem 4");
        linklists list = start(linklists.class, new Intent(context(), linklists.class).putExtra("subject", "Paper2"));
        assertTrue(rows(list, R.id.linklistRcyclerview, R.id.pdf_name).contains("Subnetting video"));
    }

    @Test
    public void aBlogIsWrittenStoredAndReadByAStudent() {
        MainActivity main = teacher();
        form(main, "Exam tips", "IT", "Sem 4", "Paper2");
        // The blog button asks first and then starts TeacherBlog with the form's choices; the text
        // is written and confirmed there, and the writer finishes after a second.
        click(main, R.id.Blog_Butto);
        press(DialogInterface.BUTTON_POSITIVE);
        TeacherBlog writer = start(TeacherBlog.class, next(main));
        type(writer, R.id.blog, "Practise old papers.");
        click(writer, R.id.uploadBlog);
        press(DialogInterface.BUTTON_POSITIVE);
        idle(1);
        assertTrue(writer.isFinishing());
        Map<?, ?> entry = (Map<?, ?>) value(PAPER + "BLOG/AK Lecture no1");
        assertEquals("Exam tips Practise old papers. -by AK", entry.get("title") + " " + entry.get("blog") + " " + entry.get("uploadedby"));
        assertEquals("AK Lecture no1|Exam tips|IT|Sem 4|Paper2|BLOG;", uploads());

        home("IT", "Sem 4");
        bloglist list = start(bloglist.class, new Intent(context(), bloglist.class).putExtra("subject", "Paper2"));
        int row = rows(list, R.id.bloglistRecV, R.id.pdf_name).indexOf("Exam tips");
        tapRow(list, R.id.bloglistRecV, row);
        // The blog row opens openBlog, which shows the full text.
        assertEquals("Practise old papers.", text(start(openBlog.class, next(list)), R.id.openblog_blog));
    }

    @Test
    public void aBlockedTeacherSeesItsDialog() {
        try {
            // With no verify value MainActivity shows no dialog. With T, the dialog's positive
            // button finishes the screen. With B, the negative button opens the query page with Q
            // and finishes, and the positive button deletes the database and restarts at
            // splash_screen.
            put("College/Ranchi/Marwari College/AK/verify", null);
            assertNull(dialogOf(teacher()));
            put("College/Ranchi/Marwari College/AK/verify", "T");
            MainActivity main = start(MainActivity.class);
            press(dialogOf(main), DialogInterface.BUTTON_POSITIVE);
            assertTrue(main.isFinishing());

            put("College/Ranchi/Marwari College/AK/verify", "B");
            MainActivity blocked = start(MainActivity.class);
            press(dialogOf(blocked), DialogInterface.BUTTON_NEGATIVE);
            assertEquals("Q", next(blocked).getStringExtra("page"));
            assertTrue(blocked.isFinishing());
            MainActivity again = start(MainActivity.class);
            press(dialogOf(again), DialogInterface.BUTTON_POSITIVE);
            assertFalse(context().getDatabasePath("db").exists());
            assertEquals("splash_screen", nextScreen(again));
        } finally {
            // verify is put back to Y so later tests start with an accepted teacher.
            put("College/Ranchi/Marwari College/AK/verify", "Y");
        }
    }

    @Test
    public void theStudentViewIsPrefilledFromTheTeacherAndSaved() {
        MainActivity main = teacher();
        // The student view starts Select_college in mode T, prefilled from the Teacher row with
        // the name as stored, not upper-cased as in edit mode; saving writes the Login row and
        // opens subjects.
        click(main, R.id.viewmainapp);
        Intent view = next(main);
        assertEquals("T", view.getStringExtra("profile"));
        Select_college screen = start(Select_college.class, view);
        assertEquals("Asha Kumari", text(screen, R.id.student_name));
        assertEquals("ak@college.example", text(screen, R.id.student_email));
        choose(screen, R.id.student_college, MARWARI);
        choose(screen, R.id.student_dep, "IT");
        choose(screen, R.id.student_semester, "Sem 4");
        click(screen, R.id.student_submit);
        try (Cursor c = loginTable().rawQuery("select name, college, dep, sem from Login", null)) {
            c.moveToFirst();
            assertEquals("Asha Kumari Marwari College IT Sem 4", c.getString(0) + " " + c.getString(1) + " " + c.getString(2) + " " + c.getString(3));
        }
        assertEquals(subjects.class.getName(), next(screen).getComponent().getClassName());
    }
}
