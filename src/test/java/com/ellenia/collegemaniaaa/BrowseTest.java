/*
 * Checks the student's browsing path: the subjects screen for a department and semester, the mode
 * chooser, and the PDF, link and blog lists, with what a tapped row opens. Most tests first call
 * home to seed a returning student, then start a list screen directly with a subject extra. The
 * lists show entries stored under the college, department, semester and paper path, and some tests
 * write to that path first. Also covered are the daily PDF limit kept in SQLite, the ad timer, and
 * that row sounds are played and then released.
 */
package com.ellenia.collegemaniaaa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BrowseTest extends AppTest {

    private static Intent list(Class<? extends Activity> screen) {
        // Every list here opens Paper1, which matches the paper segment of the database paths used
        // below.
        return new Intent(context(), screen).putExtra("subject", "Paper1");
    }

    @Test
    public void theSubjectsScreenShowsTheSemesterAndOpensEachCard() {
        subjects home = home("BCA", "Sem 3");
        // Sem 3 counts as a later semester, so the third subject card is shown.
        assertEquals("Sem 3", text(home, R.id.semesterviewid));
        assertEquals(View.VISIBLE, home.findViewById(R.id.subject_cardview3).getVisibility());
        assertEquals("Challenges", text(home, R.id.link1button));
        assertEquals("Government jobs", text(home, R.id.link2button));

        click(home, R.id.subject_cardview2);
        Intent paper = next(home);
        // Card 2 opens the mode chooser, and the subject extra carries the paper name, Paper2.
        assertEquals(chooseMode.class.getName(), paper.getComponent().getClassName());
        assertEquals("Paper2", paper.getStringExtra("subject"));
        click(home, R.id.subject_Challengecardview);
        // Challenges and government jobs are told apart by the pge extra, "c" or "g".
        assertEquals("c", next(home).getStringExtra("pge"));
        click(home, R.id.govupdatetab);
        assertEquals("g", next(home).getStringExtra("pge"));
        click(home, R.id.subject_setting_cardview);
        assertEquals("Setting", nextScreen(home));
        click(home, R.id.supportTeamidid);
        assertEquals("Message", nextScreen(home));
    }

    @Test
    public void paper3IsOnlyForTheLaterSemestersAndBackLeavesOnTheSecondPress() {
        subjects home = home("BCA", "Sem 1");
        // Sem 1 hides the third card.
        assertEquals(View.GONE, home.findViewById(R.id.subject_cardview3).getVisibility());
        // With login "no", the college, department and semester come from the extras rather than
        // from the stored row.
        subjects chosen = start(subjects.class, new Intent(context(), subjects.class).putExtra("login", "no")
                .putExtra("college", MARWARI).putExtra("dep", "BCA").putExtra("sem", "Sem 4"));
        assertEquals("Sem 4", text(chosen, R.id.semesterviewid));
        assertEquals(View.VISIBLE, chosen.findViewById(R.id.subject_cardview3).getVisibility());
        // With no stored row and a null static semester, the screen has no semester, so the third
        // card stays hidden.
        db().execSQL("delete from Login");
        splash_screen.semester = null;
        subjects unknown = start(subjects.class, new Intent(context(), subjects.class).putExtra("login", "yes"));
        assertEquals(View.GONE, unknown.findViewById(R.id.subject_cardview3).getVisibility());
        // The first press only warns; after 4 s the warning has lapsed, so the next press warns
        // again instead of leaving, and only a press right after that one finishes the screen.
        home.onBackPressed();
        assertEquals("Press again to exit", toast());
        idle(4);
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void withAddviewNG2TheAdScreenOpensAfter15Seconds() {
        splash_screen.adview = "NG2";
        // The ad timer counts from creation, so the idle is measured against the clock at start:
        // at 14 s nothing has opened, and by 15.5 s the ad screen has.
        long created = SystemClock.uptimeMillis();
        subjects home = start(subjects.class, new Intent(context(), subjects.class).putExtra("login", "no")
                .putExtra("college", MARWARI).putExtra("dep", "BCA").putExtra("sem", "Sem 2"));
        idle((created + 14000 - SystemClock.uptimeMillis()) / 1000.0);
        assertNull(shadowOf(home).getNextStartedActivity());
        idle(1.5);
        assertEquals("addvw", nextScreen(home));
    }

    @Test
    public void chooseModeOpensEachListWithTheSubject() {
        chooseMode mode = start(chooseMode.class, list(chooseMode.class));
        click(mode, R.id.pdfmode);
        Intent pdfs = next(mode);
        assertEquals(pdflists.class.getName(), pdfs.getComponent().getClassName());
        assertEquals("Paper1", pdfs.getStringExtra("subject"));
        click(mode, R.id.linkmode);
        assertEquals("linklists", nextScreen(mode));
        click(mode, R.id.blogmode);
        assertEquals("bloglist", nextScreen(mode));
    }

    /**
     * Adds an entry named Graphs with a direct .pdf URL under the Sem 3 Paper1 PDF path before the
     * list opens, so the list shows it beside the Data structures notes; the block flag is set
     * after home, which resets nothing more.
     */
    private static pdflists pdfs(String block) {
        home("BCA", "Sem 3");
        splash_screen.PdfBlock = block;
        Map<String, Object> other = new HashMap<>();
        other.put("name", "Graphs");
        other.put("url", "https://notes.example/graphs.pdf");
        other.put("uploadedby", "-by AK");
        put("Jharkhand/Ranchi/Marwari College/BCA/Sem 3/Paper1/PDF/AK Lecture no 0", other);
        return start(pdflists.class, list(pdflists.class));
    }

    @Test
    public void thePdfListOpensDriveLinksPlainAndOthersThroughAChooser() {
        pdflists list = pdfs("N");
        // Graphs is row 0 and the drive link is row 1.
        assertEquals("Graphs", rows(list, R.id.recyclerview, R.id.pdf_name).get(0));
        assertEquals("Data structures notes", rows(list, R.id.recyclerview, R.id.pdf_name).get(1));
        tapRow(list, R.id.recyclerview, 1);
        Intent drive = next(list);
        assertEquals(Intent.ACTION_VIEW, drive.getAction());
        assertEquals("https://drive.example/bca-sem3-paper1.pdf", drive.getDataString());
        // A drive link opens as a plain view intent with no type, while the other URL goes through
        // a chooser whose inner intent carries the application/pdf type.
        assertNull(drive.getType());
        tapRow(list, R.id.recyclerview, 0);
        Intent chooser = next(list);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent pdf = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", pdf.getType());
        assertEquals("https://notes.example/graphs.pdf", pdf.getDataString());
    }

    private static String warning() {
        // Reads the title of the latest androidx alert dialog, trimmed of surrounding spaces.
        return ((TextView) dialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString().trim();
    }

    private static int count() {
        // pdfcount holds a single row whose count column is the number of opens left for the day.
        try (Cursor c = db().rawQuery("select count from pdfcount", null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void withPdfBlockTwoOpensADayAreAllowed() {
        pdflists list = pdfs("Y");
        // Each open lowers the count by one: 2 left at start, 1 after the first open, 0 after the
        // second; a third tap then opens nothing and shows the limit toast.
        assertEquals("Warning: You have 2 attempts left", warning());
        tapRow(list, R.id.recyclerview, 1);
        next(list);
        assertEquals(1, count());
        tapRow(list, R.id.recyclerview, 0);
        next(list);
        assertEquals(0, count());
        tapRow(list, R.id.recyclerview, 1);
        assertNull(shadowOf(list).getNextStartedActivity());
        assertEquals("You exceed your daily limit of reading pdf ,Try again Next day.", toast());

        // A stored date of 0 differs from today, so reopening the list resets the count to 2 and
        // warns again.
        db().execSQL("update pdfcount set date=0");
        list = start(pdflists.class, list(pdflists.class));
        assertEquals("Warning: You have 2 attempts left", warning());
        assertEquals(2, count());
        tapRow(list, R.id.recyclerview, 1);
        assertEquals("https://drive.example/bca-sem3-paper1.pdf", next(list).getDataString());
    }

    @Test
    public void aLinkOpensTheWebViewOnce() {
        home("BCA", "Sem 3");
        linklists list = start(linklists.class, list(linklists.class));
        assertEquals("Sorting explained", rows(list, R.id.linklistRcyclerview, R.id.pdf_name).get(0));
        tapRow(list, R.id.linklistRcyclerview, 0);
        Intent web = next(list);
        assertEquals(webview.class.getName(), web.getComponent().getClassName());
        assertEquals("https://notes.example/sorting", web.getStringExtra("url"));
        // One tap queues exactly one start, so the null check rules out a second web view.
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void aBlogOpensWithItsTitleTextAndUploader() {
        home("BCA", "Sem 3");
        bloglist list = start(bloglist.class, list(bloglist.class));
        assertEquals("How to revise", rows(list, R.id.bloglistRecV, R.id.pdf_name).get(0));
        tapRow(list, R.id.bloglistRecV, 0);
        openBlog blog = start(openBlog.class, next(list));
        assertEquals("How to revise", text(blog, R.id.openblog_title));
        assertEquals("Read each chapter once, then write a summary.", text(blog, R.id.openblog_blog));
        assertEquals("-by AK", text(blog, R.id.openblog_uploadedby));

        // Builds a second blog list, keeps its adapter and destroys the screen; a later change
        // under the blog path must not swap the adapter of the destroyed screen.
        ActivityController<bloglist> left = Robolectric.buildActivity(bloglist.class, list(bloglist.class)).setup();
        idle(0.1);
        RecyclerView rows = left.get().findViewById(R.id.bloglistRecV);
        RecyclerView.Adapter<?> shown = rows.getAdapter();
        left.pause().stop().destroy();
        // The finally block removes the added entry even if the check fails, so other tests see
        // the blog list unchanged.
        try {
            put("Jharkhand/Ranchi/Marwari College/BCA/Sem 3/Paper1/BLOG/AK Lecture no 9/title", "Later");
            assertSame(shown, rows.getAdapter());
        } finally {
            put("Jharkhand/Ranchi/Marwari College/BCA/Sem 3/Paper1/BLOG/AK Lecture no 9", null);
        }
    }

    @Test
    public void aTappedRowPlaysItsSoundAndReleasesIt() {
        home("BCA", "Sem 3");
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Records each media player created from here on, so the count covers only players from
        // these lists.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        Activity[] lists = {start(pdflists.class, list(pdflists.class)), start(linklists.class, list(linklists.class)),
                start(bloglist.class, list(bloglist.class))};
        int[] ids = {R.id.recyclerview, R.id.linklistRcyclerview, R.id.bloglistRecV};
        for (int i = 0; i < lists.length; i++) {
            // Rebinding the rows three times must create no player; only the tap does, so three
            // lists give three players.
            for (int bind = 0; bind < 3; bind++) {
                ((RecyclerView) lists[i].findViewById(ids[i])).getAdapter().notifyDataSetChanged();
                rows(lists[i], ids[i], R.id.pdf_name);
            }
            tapRow(lists[i], ids[i], 0);
        }
        idle(1);
        assertEquals(3, players.size());
        // END means each player was released after playing; the 1 s idle gives the 100 ms sounds
        // time to complete.
        for (ShadowMediaPlayer player : players) {
            assertEquals(ShadowMediaPlayer.State.END, player.getState());
        }
    }
}
