/*
 * Covers the teacher's edit screen for past uploads and the ad screen, plus ad timers on other
 * screens. The edit helper builds on TeacherTest to upload a PDF and then a link, so the teacher's
 * count is two. Tests then view the last upload or one picked by typed serial, open its data, or
 * delete it. Ad tests read the ad name and link flag stored under Version/Adview and restore them
 * when they change them.
 */
package com.ellenia.collegemaniaaa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class EditAndAdsTest extends AppTest {

    /** A teacher who uploaded a PDF and then a link, on the edit screen. */
    private static Editlastupload edit() throws IOException {
        // Returns the main screen of a signed-in teacher, whose upload form is then used twice.
        MainActivity main = TeacherTest.teacher();
        TeacherTest.uploadPdf(main, "Networks unit 1");
        // The upload changed the college's node, so the department list was rebuilt.
        TeacherTest.form(main, "Subnetting video", "IT", "Sem 4", "Paper2");
        click(main, R.id.LinkButto);
        type(main, R.id.Mainactivity_linkEdittx, "https://video.example/subnetting");
        click(main, R.id.UploadLin);
        // The positive button confirms the link upload.
        press(DialogInterface.BUTTON_POSITIVE);
        click(main, R.id.mainactivity_editt);
        return start(Editlastupload.class, next(main));
    }

    @Test
    public void theUploadsAreCountedShownByNumberAndViewed() throws IOException {
        Editlastupload edit = edit();
        assertEquals("You have uploaded 2 data's till now", text(edit, R.id.edit_countt));
        click(edit, R.id.edit_viewLastuplodedbuttonn);
        assertEquals("AK Lecture no 1 Title :Subnetting video IT Sem 4 Paper2 LINK", text(edit, R.id.edit_sno) + " " + text(edit, R.id.edit_title)
                + " " + text(edit, R.id.edit_dep) + " " + text(edit, R.id.edit_sem) + " " + text(edit, R.id.edit_paper) + " " + text(edit, R.id.edit_formate));
        click(edit, R.id.edit_dataViewbutton);
        assertEquals("https://video.example/subnetting", text(edit, R.id.editview));

        // Serials outside 1 to 2 and non-numbers are each refused with the same toast.
        for (String wrong : new String[]{"0", "3", "one"}) {
            type(edit, R.id.edit_snoeditdata, wrong);
            click(edit, R.id.edit_viewuplodedbuttonn);
            assertEquals("Wrong input serial no", toast());
        }
        type(edit, R.id.edit_snoeditdata, "1");
        click(edit, R.id.edit_viewuplodedbuttonn);
        assertEquals("AK Lecture no1", text(edit, R.id.edit_sno));
        click(edit, R.id.edit_dataViewbutton);
        // A stored PDF opens through a chooser, so the type sits on the inner intent.
        Intent pdf = next(edit).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", pdf.getType());
    }

    @Test
    public void deletingAPdfRemovesTheEntryTheFileAndTheRow() throws IOException {
        Editlastupload edit = edit();
        type(edit, R.id.edit_snoeditdata, "1");
        click(edit, R.id.edit_viewuplodedbuttonn);
        // The file URL is read before deleting, because the entry that holds it is gone
        // afterwards.
        String url = (String) ((Map<?, ?>) value(TeacherTest.PAPER + "PDF/AK Lecture no1")).get("url");
        click(edit, R.id.edit_dataDeletebutton);
        press(DialogInterface.BUTTON_POSITIVE);
        assertNull(value(TeacherTest.PAPER + "PDF/AK Lecture no1"));
        // The URL's path points at a local file, and its removal is checked along with the
        // entry's.
        assertFalse(new File(Uri.parse(url).getPath()).exists());
        // Only the link is left in the teacher's upload record, its fields joined by | and ended
        // by ;.
        assertEquals("AK Lecture no 1|Subnetting video|IT|Sem 4|Paper2|LINK;", TeacherTest.uploads());
        assertEquals("Deleted Successfully", toast());
        // The screen closes by itself within 1.6 s of the delete.
        idle(1.6);
        assertTrue(edit.isFinishing());
    }

    @Test
    public void theAdScreenShowsTheAdAndItsLink() throws InterruptedException {
        addvw ad = start(addvw.class);
        assertEquals("Notes for every paper", text(ad, R.id.addtitle));
        ImageView image = ad.findViewById(R.id.adviewimg);
        // The image loads off the main thread, so the loop sleeps in real time and idles the
        // looper in turns, for up to 5 s.
        for (int i = 0; i < 50 && image.getDrawable() == null; i++) {
            Thread.sleep(100);
            idle(0.1);
        }
        assertNotNull(image.getDrawable());
        click(ad, R.id.adviewimg);
        assertEquals("https://collegeapp.example/offer", next(ad).getDataString());

        // The skip button is hidden at first and shown after 4 s.
        assertEquals(View.GONE, ad.findViewById(R.id.skip).getVisibility());
        idle(4);
        assertEquals(View.VISIBLE, ad.findViewById(R.id.skip).getVisibility());
        click(ad, R.id.skip);
        assertTrue(ad.isFinishing());
    }

    @Test
    public void anInactiveAdOpensNothingAndBackWaits() {
        // With the link off and the name "no", the title is empty and tapping the image opens
        // nothing.
        put("Version/Adview/linkactive", "N");
        put("Version/Adview/name", "no");
        try {
            addvw ad = start(addvw.class);
            assertEquals("", text(ad, R.id.addtitle));
            click(ad, R.id.adviewimg);
            assertNull(shadowOf(ad).getNextStartedActivity());
            ad.onBackPressed();
            assertFalse(ad.isFinishing());
            // After 2.5 s a back press is accepted.
            idle(2.5);
            ad.onBackPressed();
            assertTrue(ad.isFinishing());
        } finally {
            put("Version/Adview/linkactive", "Y");
            put("Version/Adview/name", "Notes for every paper");
        }
    }

    @Test
    public void screensWithAdsKeepWorkingPastTheirAdTimers() {
        home("BCA", "Sem 3");
        Intent paper = new Intent().putExtra("subject", "Paper1");
        Activity[] screens = {
                start(subjects.class, new Intent(context(), subjects.class).putExtra("login", "yes")),
                start(pdflists.class, new Intent(paper).setClass(context(), pdflists.class)),
                start(linklists.class, new Intent(paper).setClass(context(), linklists.class)),
                start(bloglist.class, new Intent(paper).setClass(context(), bloglist.class)),
                start(webview.class, new Intent(context(), webview.class).putExtra("url", "https://notes.example/sorting")),
                TeacherTest.teacher(),
                start(TeacherBlog.class)};
        // 215 s is past the ad timer of every screen here; none may finish, and the list and cards
        // must still respond.
        idle(215);
        for (Activity screen : screens) {
            assertFalse(screen.getClass().getSimpleName(), screen.isFinishing());
        }
        assertFalse(rows(screens[1], R.id.recyclerview, R.id.pdf_name).isEmpty());
        click(screens[0], R.id.subject_cardview1);
        assertEquals("chooseMode", nextScreen(screens[0]));
    }

    @Test
    public void withAddviewNGTheWebViewOpensTheAdScreenAfterItsDelay() {
        // With "NG" the web view opens the ad screen, and 211 s is past its delay.
        splash_screen.adview = "NG";
        webview page = start(webview.class, new Intent(context(), webview.class).putExtra("url", "https://notes.example/sorting"));
        idle(211);
        assertEquals("addvw", nextScreen(page));
    }
}
