/*
 * Lists the PDF entries stored in Firebase for one subject of the user's college, department and
 * semester, and shows a shimmer until the first snapshot arrives. onCreate takes the profile from
 * splash_screen or Select_college, depending on splash_screen.logincheck. It builds the database
 * path from that profile and the "subject" intent extra, then attaches a listener that rebuilds
 * the RecyclerView adapter on every change. When the remote PdfBlock flag is on, a one-row SQLite
 * table tracks a daily count, which is shown in a warning dialog. An interstitial ad is loaded at
 * start and shown two minutes later; onDestroy detaches both the listener and that timer.
 */
package com.ellenia.collegemaniaaa;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.Placeholder;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class pdflists extends AppCompatActivity {

    /**
     * Replaced, not updated, on each snapshot, so it always wraps the latest list.
     */
    RecyclerViewAdapter adapter;
    private RecyclerView recyclerView;
    String college;
    String department;
    String semester;
    /**
     * Rebuilt from scratch in every onDataChange, with entries in the order Firebase returns the
     * children.
     */
    ArrayList<uploadpdf> list;
    Placeholder padap;
    private ShimmerFrameLayout pdfshimmerFrameLayout;

    /**
     * Attempts left for today, as read from or written to the pdfcount table in Alert.
     */
    private int sqlcount;
    /**
     * Starts as today's date as a yyyyMMdd integer and is overwritten by the stored date when a
     * row exists, so Alert can tell when a new day has begun.
     */
    private int sqldte;
    /**
     * The list's listener and the ad's timer, both dropped when the screen goes.
     */
    DatabaseReference reference;
    ValueEventListener listener;
    final Handler handler=new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdflists);

        FloatingActionButton fabb=findViewById(R.id.floatingcpdflist);
        fabb.setVisibility(View.GONE);
        // The button appears only when splash_screen marks the user as a teacher; everyone else
        // never sees it.
        if(splash_screen.teacheractivity.equals("true"))
        {
            fabb.setVisibility(View.VISIBLE);
        }

        fabb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Setting the shared flag first makes the onResume and onPause of the screens
                // below also call onBackPressed, so one tap unwinds several screens, not just this
                // one.
                MainActivity.backclick="on";
                onBackPressed();

            }
        });


        Intent intent=getIntent();
        final String subject= intent.getStringExtra("subject");




        pdfshimmerFrameLayout=findViewById(R.id.pdfShimmer);


        // Shows the no-internet dialog but does not stop the setup below, so the listener is still
        // attached while offline.
        checkInternet();


            String pdftatus=splash_screen.PdfBlock;

            // limited pdf access is switched on remotely
            if(pdftatus.equals("Y") || pdftatus.equals("y"))
            {
                Alert();
            }


            //GOOGLE ADD
            MobileAds.initialize(this,
                    "ca-app-pub-0000000000000000~0000000000");

            final InterstitialAd interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);

            // Runs once, 120000 ms after onCreate, unless onDestroy has removed it by then.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    interstitialAd.show();


                }
            }, 120000); //2 Minute


            String logincheck=splash_screen.logincheck;

            final String mainpath="Jharkhand/Ranchi";


            // Only "old" and "new" pick a profile source; splash_screen keeps "old" for a stored
            // student login and sets "new" for a teacher or a fresh login.
            if(logincheck.equals("old"))
            {
                college=splash_screen.college;
                department=splash_screen.department;
                semester=splash_screen.semester;

            }

            if(logincheck.equals("new"))
            {
                college=Select_college.selectcollege_c;
                department=Select_college.selectcollege_d;
                semester=Select_college.selectcollege_s;
            }




        recyclerView =findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));



        FirebaseDatabase database=FirebaseDatabase.getInstance();
        // With college C, department D, semester S and subject X, the path is
        // Jharkhand/Ranchi/C/D/S/X/PDF, and each child under it maps to one uploadpdf.
        reference=database.getReference(mainpath + "/" + college +"/" + department + "/" + semester + "/" + subject + "/PDF");
        // Fires for the first load and again on every later change under the path, until
        // onDestroy removes it. Each call builds a fresh list and a fresh adapter.
        listener=reference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                list=new ArrayList<>();

                for (DataSnapshot dataSnapshot: snapshot.getChildren())
                {
                    uploadpdf data=dataSnapshot.getValue(uploadpdf.class);
                    list.add(data);


                }

                // Because the shimmer is stopped and hidden here, it disappears on the first
                // snapshot even when the list is empty.
                pdfshimmerFrameLayout.stopShimmer();
                pdfshimmerFrameLayout.setVisibility(View.GONE);
                adapter=new RecyclerViewAdapter(pdflists.this,list);
                recyclerView.setAdapter(adapter);


            }

            @Override
            public void onCancelled(DatabaseError error) {
                // Only a message is shown; nothing here hides the shimmer, so it keeps running.
                Toast.makeText(pdflists.this, "Unable to show List, Check your Internet conn and Try again later", Toast.LENGTH_LONG).show();

            }
        });




    }


    /**
     * Shows how many PDF openings remain today, keeping one row of date and count in the local
     * pdfcount table. The first run inserts today's date with a count of 2. Later runs keep the
     * stored count on the same day and put it back to 2 when the stored date differs.
     */
    private void Alert() {

        Date dateex= Calendar.getInstance().getTime();
        SimpleDateFormat dateFormatdate=new SimpleDateFormat("yyyyMMdd");
        String currentdate=dateFormatdate.format(dateex);

        sqldte=Integer.parseInt(currentdate);
        String msg="You can only open or download two pdf's / day,So choose it wisely try not to waste it.";
        final AlertDialog.Builder builder=new AlertDialog.Builder(pdflists.this);
        builder.setMessage(msg).setPositiveButton("OK",null);

        SQLiteDatabase DB=openOrCreateDatabase("db",MODE_PRIVATE,null);
        // The int columns get integer affinity, so the quoted digits inserted below are stored as
        // numbers and can be read back with getInt.
        DB.execSQL("create table if not exists pdfcount(date int,count int);");

        Cursor checkreg=DB.rawQuery("select * from pdfcount",null);

        if(checkreg.moveToFirst())
        {
            // Column 1 is count and column 0 is date, following the order of the create statement.
            sqlcount=checkreg.getInt(1);
            sqldte=checkreg.getInt(0);
        }

        else {

            // On an empty table, sqldte still holds today's value from above, so the check below
            // matches and the title reads 2 attempts left.
            sqlcount=2;

            DB.execSQL("insert into pdfcount values('" +currentdate +"','" + sqlcount + "');");

            builder.setTitle(" Warning: You have " + sqlcount + " attempts left");

        }

        // The whole date is compared. Stored 20261214 with today "20261214" keeps the count;
        // stored 20261213, or 20261114, resets it.
        if(sqldte==Integer.parseInt(currentdate))
        {

            builder.setTitle(" Warning: You have " + sqlcount + " attempts left");
        }

        else{

            // new day: reset the counter
            sqlcount = 2;

            // There is no where clause, so this rewrites every row; the table only ever gets the
            // one row inserted when it was empty.
            DB.execSQL("UPDATE  pdfcount  SET date='" +currentdate +"',count='" + sqlcount + "'");

            builder.setTitle(" Warning: You have " + sqlcount + " attempts left");
        }

        checkreg.close();
        DB.close();
        builder.create().show();
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Closes this screen at once when another screen has set the shared back flag, which
        // passes the unwinding on.
        if(MainActivity.backclick.equals("on"))
            onBackPressed();

        // Paired with stopShimmer in onPause, so the animation only runs while this screen is in
        // front.
        pdfshimmerFrameLayout.startShimmer();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The isFinishing check stops a screen that is already closing from handling back a second
        // time.
        if(MainActivity.backclick.equals("on") && !isFinishing())
            onBackPressed();

        pdfshimmerFrameLayout.stopShimmer();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, the listener would keep building adapters for a destroyed screen.
        reference.removeEventListener(listener);
        // Passing null removes every pending callback, including the delayed ad show.
        handler.removeCallbacksAndMessages(null);
    }
    public void checkInternet()
    {
        // getting ConnectivityManager service
        ConnectivityManager manager =(ConnectivityManager)getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is treated as offline.
        NetworkInfo netinfo = manager.getActiveNetworkInfo();
        if(netinfo==null)
        {

            nointernetjava nointernet=new nointernetjava(pdflists.this);
            nointernet.alertdialog();

        }

    }

    @Override
    public void onBackPressed() {

        // A new player is created on each press and frees itself when the sound ends; the back
        // action does not wait for it.
        MediaPlayer mp=MediaPlayer.create(this,R.raw.popsound);
        mp.setOnCompletionListener(MediaPlayer::release);
        mp.start();
        super.onBackPressed();

    }


}
