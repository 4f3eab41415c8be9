/*
 * Shows the paper choices for one college, department and semester, where each card plays a sound
 * and opens another screen. onCreate takes that choice either from the launching intent or from
 * the static fields of splash_screen, and writes intent-given values back into splash_screen.
 * getdata then labels the semester and reveals the third paper card for semesters 3 to 6, falling
 * back to a local SQLite login table when no semester is known. onResume and onRestart reread
 * splash_screen, and the shared MainActivity.backclick flag set to "on" makes this screen close as
 * it comes back. Otherwise back needs two presses within 3.5 s.
 */
package com.ellenia.collegemaniaaa;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.blogspot.atifsoftwares.animatoolib.Animatoo;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class subjects extends AppCompatActivity {
    cds cds;
    String college, dep;
    CardView paper1, paper2, paper3, Challengetab, govupdate;
    String sem = "";
    /**
     * Built once in onCreate and reused for every paper card; each tap overwrites its "subject"
     * extra, so it carries only the latest paper chosen.
     */
    Intent i;
    /**
     * When 1, onBackPressed closes at once and skips the press-twice prompt; the floating button
     * and the backclick flag set it.
     */
    int bckchk = 0;
    /**
     * Press-twice state: 0 means no recent press, 1 means a press within the last 3500 ms.
     */
    int back = 0;
    TextView supportteam;
    TextView view;
    CardView setting;
    /**
     * mp plays the water sound on card taps and mpd the drop sound on the support link; onDestroy
     * releases both.
     */
    MediaPlayer mp, mpd;
    /**
     * Holds the delayed ad-screen runnable so onDestroy can drop it if the screen closes first.
     */
    final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subjects);
        FloatingActionButton floatingActionButton = findViewById(R.id.floatingsubject);
        // Hidden by default and shown only when splash_screen.teacheractivity is exactly "true".
        floatingActionButton.setVisibility(View.GONE);
        if (splash_screen.teacheractivity.equals("true")) {
            floatingActionButton.setVisibility(View.VISIBLE);
        }
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "on" flag is read back by onResume and onRestart, so the close also happens
                // when this screen is later resumed or restarted.
                MainActivity.backclick = "on";
                bckchk = 1;
                onBackPressed();
            }
        });

        mp = MediaPlayer.create(subjects.this, R.raw.water);
        mpd = MediaPlayer.create(subjects.this, R.raw.dropsound);
        i = new Intent(getApplicationContext(), chooseMode.class);

        supportteam = findViewById(R.id.supportTeamidid);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.blink);
        supportteam.startAnimation(anim);
        govupdate = findViewById(R.id.govupdatetab);
        supportteam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mpd.start();
                startActivity(new Intent(getApplicationContext(), Message.class).putExtra("page", "G"));
            }
        });

        String login = getIntent().getStringExtra("login");
        view = findViewById(R.id.semesterviewid);

        MobileAds.initialize(subjects.this, "ca-app-pub-0000000000000000~0000000000");
        AdView ad = findViewById(R.id.add_subject);
        AdRequest adRequest = new AdRequest.Builder().build();
        ad.loadAd(adRequest);
        // With adview "NG2" the ad screen opens 15000 ms (15 s) after this screen is created,
        // unless the screen is gone by then.
        if (splash_screen.adview.equals("NG2")) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    intent();
                }
            }, 15000);
        }

        paper1 = findViewById(R.id.subject_cardview1);
        paper2 = findViewById(R.id.subject_cardview2);
        paper3 = findViewById(R.id.subject_cardview3);
        Challengetab = findViewById(R.id.subject_Challengecardview);
        ImageView setting_icon = findViewById(R.id.setting_iconimage);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.circle);
        setting_icon.startAnimation(animation);
        Animation animation1 = AnimationUtils.loadAnimation(this, R.anim.bounce);
        paper1.startAnimation(animation1);
        paper2.startAnimation(animation1);
        paper3.startAnimation(animation1);
        Challengetab.startAnimation(animation1);
        govupdate.startAnimation(animation1);
        setting = findViewById(R.id.subject_setting_cardview);

        TextView link1 = findViewById(R.id.link1button);
        link1.setText(splash_screen.tab1title);
        Challengetab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mp.start();
                startActivity(new Intent(getApplicationContext(), challengetab.class).putExtra("pge", "c"));
            }
        });
        TextView link2 = findViewById(R.id.link2button);
        link2.setText(splash_screen.tab2title);
        govupdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mp.start();
                startActivity(new Intent(getApplicationContext(), challengetab.class).putExtra("pge", "g"));

            }
        });
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mp.start();
                startActivity(new Intent(getApplicationContext(), Setting.class));
            }
        });

        // Hidden until getdata finds a semester from "Sem 3" to "Sem 6".
        paper3.setVisibility(View.GONE);
        paper1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mp.start();
                i.putExtra("subject", "Paper1");
                startintent();
            }
        });
        paper2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mp.start();
                i.putExtra("subject", "Paper2");
                startintent();
            }
        });
        paper3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mp.start();
                i.putExtra("subject", "Paper3");
                startintent();
            }
        });
        // The "login" extra must be present; "no" means the choice came with the intent, anything
        // else uses the values held in splash_screen. A choice that came with the intent is held
        // there too, so onResume and onRestart read it back.
        if (login.equals("no")) {
            // Chained assignment stores each extra both in this screen's field and in
            // splash_screen.
            college = splash_screen.college = getIntent().getStringExtra("college");
            dep = splash_screen.department = getIntent().getStringExtra("dep");
            sem = splash_screen.semester = getIntent().getStringExtra("sem");
        } else {
            college = splash_screen.college;
            dep = splash_screen.department;
            sem = splash_screen.semester;
        }
        view.setText(sem);
        getdata(college, dep, sem);
    }

    private void intent() {
        startActivity(new Intent(getApplicationContext(), addvw.class));
        Animatoo.animateSlideDown(subjects.this);
    }

    private void startintent() {
        startActivity(i);
        Animatoo.animateSwipeLeft(subjects.this);
    }

    /**
     * Compares sem with the four names "Sem 3" to "Sem 6", so "Sem 4" shows Paper3 and "Sem 2"
     * leaves it as it is. A null sem throws from equals and takes the catch path; the finally
     * block runs after either path and labels and toasts the final sem, even when it is empty.
     */
    private void getdata(String college, String dep, String sem) {
        try {
            if (sem.equals("Sem 6") || sem.equals("Sem 5") || sem.equals("Sem 4") || sem.equals("Sem 3")) {

                paper3.setVisibility(View.VISIBLE);
            }
        } catch (NullPointerException e) {
            // No semester given: fall back to the one stored in the local login table
            SQLiteDatabase database = openOrCreateDatabase("db", MODE_PRIVATE, null);
            // Creating the table first lets the query below run on a fresh database, where it
            // simply returns no rows.
            database.execSQL("create table if not exists Login(user varchar,PhNumber varchar,name varchar,email varchar,college varchar,dep varchar,sem varchar);");
            Cursor c = database.rawQuery("select * from Login ", null);
            if (c.moveToFirst()) {
                // Column 6 is the seventh column, sem; only the first row is read. This assigns
                // the parameter, so neither the field nor splash_screen keeps the stored value.
                sem = c.getString(6);
                view.setText(c.getString(6));
            } else {
                // No stored login either: no semester, so no Paper3.
                sem = "";
            }
            c.close();
            database.close();
            if (sem.equals("Sem 6") || sem.equals("Sem 5") || sem.equals("Sem 4") || sem.equals("Sem 3")) {

                paper3.setVisibility(View.VISIBLE);
            }
        } finally {
            view.setText(sem);

            Toast.makeText(this, sem, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Runs when the screen returns from being stopped: it rereads splash_screen and refreshes the
     * Paper3 card before checking the close flag. onResume follows and repeats getdata, so
     * returning shows the toast twice.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        college = splash_screen.college;
        dep = splash_screen.department;
        sem = splash_screen.semester;
        getdata(college, dep, sem);
        if (MainActivity.backclick.equals("on")) {
            bckchk = 1;
            onBackPressed();
        }

    }

    /**
     * Also runs right after onCreate, so getdata and its toast run twice on first showing. getdata
     * catches its own null semester, so the catch here is reached only when MainActivity.backclick
     * is null; the screen then falls back to the intent extras.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (MainActivity.backclick.equals("on")) {
                bckchk = 1;
                onBackPressed();
            }
            college = splash_screen.college;
            dep = splash_screen.department;
            sem = splash_screen.semester;
            getdata(college, dep, sem);
        } catch (NullPointerException e) {
            college = getIntent().getStringExtra("college");
            dep = getIntent().getStringExtra("dep");
            sem = getIntent().getStringExtra("sem");
            view.setText(sem);
            getdata(college, dep, sem);

        }

    }

    /**
     * Removing the handler's callbacks stops a pending ad screen from opening after this screen is
     * gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        mp.release();
        mpd.release();
    }

    @Override
    public void onBackPressed() {
        if (bckchk == 1) {
            super.onBackPressed();
        } else {
            // A fresh player for each press, released by its own completion listener, so repeated
            // presses do not share or leak one player.
            MediaPlayer mp = MediaPlayer.create(this, R.raw.popsound);
            mp.setOnCompletionListener(MediaPlayer::release);
            mp.start();
            // Press-twice-to-exit: the first press sets back to 1 and the second within 3500 ms
            // closes; after that the timer sets it to 0 again.
            if (back == 0) {
                back = 1;
                Toast.makeText(this, "Press again to exit", Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        back = 0;
                    }
                }, 3500);
            } else if (back == 1) {
                super.onBackPressed();
            }
        }
    }
}
