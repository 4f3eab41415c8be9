/*
 * Gives every test a clean app and short helpers that drive screens the way a user would. Before
 * each test the sound resources are registered with the media player shadow, and the static flags
 * of splash_screen and MainActivity are reset, because statics outlive a single test in the same
 * process. The helpers start screens, advance the main looper, click, type, pick spinner items,
 * and read toasts, dialogs and list rows. Others write and read the Firebase database and seed the
 * local SQLite Login table. Most actions end with a short idle so queued callbacks run before the
 * next assertion.
 */
package com.ellenia.collegemaniaaa;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;



import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** What the tests share: the phone's sounds, the app's statics, and short ways to drive screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * College name used both in seeded login rows and in the database paths that the tests write.
     */
    static final String MARWARI = "Marwari College";

    @Before
    public void phone() {
        Context context = RuntimeEnvironment.getApplication();
        for (int sound : new int[]{R.raw.water, R.raw.dropsound, R.raw.popsound}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + context.getPackageName() + "/" + sound),
                    new ShadowMediaPlayer.MediaInfo(100, 0));
        }
        // Every static is set to a known value, so no test inherits flags from an earlier one;
        // tests that need another value, such as PdfBlock "Y" or adview "NG2", set it after this
        // runs.
        splash_screen.logincheck = "old";
        splash_screen.teacheractivity = "false";
        splash_screen.PdfBlock = "N";
        splash_screen.adview = "G";
        MainActivity.backclick = "off";
        // The chained assignment sets all three spinner flags to "no".
        MainActivity.depSpinV = MainActivity.semSpinV = MainActivity.paperSpinV = "no";
        MainActivity.val = 0;
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static void idle(double seconds) {
        // Runs main-looper tasks due within the given time and moves the test clock on; fractions
        // are cut to whole milliseconds, so 0.1 becomes 100.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() takes the screen through create, start, resume and visible; the short idle then
        // lets posted tasks and database callbacks land before the caller looks.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle(0.1);
        return activity;
    }

    static <T extends Activity> T start(Class<T> screen) {
        // Uses a plain explicit intent with no extras.
        return start(screen, new Intent(context(), screen));
    }

    /** The screen that the activity opened last, as the phone would start it. */
    static Intent next(Activity activity) {
        // Pops the intent from the queue, so each call takes one start and a second call sees the
        // start after it or fails.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no screen was opened", intent);
        return intent;
    }

    static String nextScreen(Activity activity) {
        Intent intent = next(activity);
        // For an explicit intent, the short class name has its dots removed, so ".Setting" becomes
        // "Setting"; an implicit one, such as a web link, gives its action instead.
        return intent.getComponent() == null ? intent.getAction() : intent.getComponent().getShortClassName().replace(".", "");
    }

    static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // Fails at once when the id is not in this screen's layout, instead of with a null pointer
        // on the click.
        assertNotNull(view);
        view.performClick();
        idle(0.1);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Picks the item in a spinner, as a tap on it would. */
    static void choose(Activity activity, int id, String item) {
        Spinner spinner = activity.findViewById(id);
        for (int i = 0; i < spinner.getCount(); i++) {
            // Matches on each item's toString, so the first equal item wins and an absent one
            // fails the test.
            if (item.equals(spinner.getItemAtPosition(i).toString())) {
                spinner.setSelection(i);
                idle(0.1);
                return;
            }
        }
        throw new AssertionError(item + " is not offered");
    }

    static List<String> items(Activity activity, int id) {
        Spinner spinner = activity.findViewById(id);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) {
            items.add(spinner.getItemAtPosition(i).toString());
        }
        return items;
    }

    static String toast() {
        // Only the latest toast is seen, and the result is null when no toast has been shown.
        return ShadowToast.getTextOfLatestToast();
    }

    static String error(Activity activity, int id) {
        CharSequence error = ((TextView) activity.findViewById(id)).getError();
        // Null when the field has no error set.
        return error == null ? null : error.toString();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The dialog on top, an androidx or a platform one. */
    static Dialog dialog() {
        // The latest dialog of any screen, which may already be dismissed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        return dialog;
    }

    /** The dialog that this screen shows, if any. */
    static Dialog dialogOf(Activity activity) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks from newest to oldest and unwraps each dialog's context through its ContextWrapper
        // layers, stopping at the activity, since themed dialogs wrap it; only a dialog still
        // showing and owned by this activity counts.
        for (int i = shown.size() - 1; i >= 0; i--) {
            Context owner = shown.get(i).getContext();
            while (owner instanceof ContextWrapper && owner != activity) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            if (owner == activity && shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    static void press(int button) {
        press(dialog(), button);
    }

    static void press(Dialog dialog, int button) {
        // The androidx and platform AlertDialog are unrelated classes, each with its own
        // getButton, so each needs its own cast; button ids are DialogInterface constants such as
        // BUTTON_POSITIVE.
        if (dialog instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(button).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(button).performClick();
        }
        idle(0.1);
    }

    /** The texts of one view of each row that the list shows. */
    static List<String> rows(Activity activity, int list, int text) {
        RecyclerView recycler = activity.findViewById(list);
        // Measuring and laying out the list by hand at a fixed 480 by 4000 size makes the adapter
        // bind its rows as children now; only rows that fit in that height are listed.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            rows.add(((TextView) recycler.getChildAt(i).findViewById(text)).getText().toString());
        }
        return rows;
    }

    static void tapRow(Activity activity, int list, int row) {
        RecyclerView recycler = activity.findViewById(list);
        // Lays the list out first so the tapped row exists; the index counts shown children, not
        // adapter positions.
        rows(activity, list, R.id.pdf_name);
        recycler.getChildAt(row).performClick();
        idle(0.1);
    }

    /** The subjects screen of a returning student, opened by the start as the app does it. */
    static subjects home(String dep, String sem) {
        // Seeds a stored student login so the splash screen takes the returning-user path; the 3 s
        // idle lets its timer start the next screen, and that intent with its extras then starts
        // subjects.
        loginRow("S", "+919876543210", "Stu", "stu@college.example", MARWARI, dep, sem);
        splash_screen splash = start(splash_screen.class);
        idle(3);
        return start(subjects.class, next(splash));
    }

    static void put(String path, Object value) {
        // The idle lets listeners on that path fire before the caller checks.
        FirebaseDatabase.getInstance().getReference(path).setValue(value);
        idle(0.1);
    }

    /** The value at a path, read as a screen reads it. */
    static Object value(String path) {
        // A one-element array lets the anonymous listener hand the value out; the result is null
        // for an absent path or when no data arrives within the idle.
        final Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle(0.1);
        return value[0];
    }

    static SQLiteDatabase db() {
        // The app's own SQLite file named db, opened or created in private storage.
        return context().openOrCreateDatabase("db", Context.MODE_PRIVATE, null);
    }

    static SQLiteDatabase loginTable() {
        SQLiteDatabase db = db();
        // Creates Login only if absent, so repeated calls are harmless and rows already stored
        // survive.
        db.execSQL("create table if not exists Login(user varchar,PhNumber varchar,name varchar,email varchar,college varchar,dep varchar,sem varchar);");
        return db;
    }

    static void loginRow(String user, String phone, String name, String email, String college, String dep, String sem) {
        // Bound values follow the table's column order: user, phone, name, email, college, dep,
        // sem.
        loginTable().execSQL("insert into Login values(?,?,?,?,?,?,?)", new Object[]{user, phone, name, email, college, dep, sem});
    }
}
