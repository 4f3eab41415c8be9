/*
 * Lists the links for one subject from Firebase Realtime Database, under the LINK node of a path
 * built from college, department and semester strings plus the "subject" extra. After a
 * connectivity check, onCreate takes the three path parts from splash_screen or Select_college
 * statics according to splash_screen.logincheck. It then attaches a value listener that rebuilds
 * the list and adapter on every change and hides the shimmer. An interstitial is loaded and shown
 * by a delayed post, and both the listener and that post are dropped in onDestroy. While
 * MainActivity.backclick is "on", set by the floating button, resuming or pausing closes the
 * screen.
 */
package com.ellenia.collegemaniaaa;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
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

import java.util.ArrayList;

public class linklists extends AppCompatActivity {
    RecyclerView linkrecyclerview;
    placeholder placeholder;
    ArrayList<UploadLink> linkArraylist;
    LinkRAdapter Linkadapter;
    /**
     * Path parts for the database reference, filled in onCreate from one of two static sources.
     */
    String c,d,s;
    private ShimmerFrameLayout shimmerFrameLayout;
    /**
     * The list's listener and the ad's timer, both dropped when the screen goes.
     */
    DatabaseReference linkReference;
    ValueEventListener linkListener;
    final Handler handler=new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_linklists);
        Intent it=getIntent();
        final String subject=it.getStringExtra("subject");
        String logincheck=splash_screen.logincheck;
        // Runs before anything else is set up; the dialog doesn't stop the rest of onCreate.
        checkInternet();

        FloatingActionButton floatingActionButton=findViewById(R.id.floatinglinklist);
        // Hidden unless splash_screen.teacheractivity equals "true".
        floatingActionButton.setVisibility(View.GONE);
        if (splash_screen.teacheractivity.equals("true")){
            floatingActionButton.setVisibility(View.VISIBLE);
        }
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising the shared flag before going back makes each screen beneath that checks
                // it on resume close too.
                MainActivity.backclick="on";
                onBackPressed();
            }
        });
        MobileAds.initialize(this,"ca-app-pub-0000000000000000~0000000000");
        // Final so the delayed runnable can reach it.
        final InterstitialAd interstitialAd=new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/2222222222");
        AdRequest adRequest=new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

        //show the interstitial ad after two minutes, unless the screen is gone by then
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                interstitialAd.show();
            }
        },120000);

        shimmerFrameLayout=findViewById(R.id.linklistShimmer);
        // Any logincheck other than "old" or "new" leaves c, d and s null, which concatenation
        // writes into the path as the text null.
        if (logincheck.equals("old")){
            c=splash_screen.college;
            d=splash_screen.department;
            s=splash_screen.semester;
        }
        if (logincheck.equals("new")){
            c=Select_college.selectcollege_c;
            d=Select_college.selectcollege_d;
            s=Select_college.selectcollege_s;
        }

        linkrecyclerview=findViewById(R.id.linklistRcyclerview);
        linkrecyclerview.setHasFixedSize(true);
        linkrecyclerview.setLayoutManager(new LinearLayoutManager(this));


        // Example path: Jharkhand/Ranchi/<college>/<department>/<semester>/<subject>/LINK. The
        // listener fires once with the current data and again on every change, until onDestroy
        // removes it.
        linkReference=FirebaseDatabase.getInstance().getReference("Jharkhand/Ranchi/"+c+"/"+d+"/"+s+"/"+subject+"/LINK");
        linkListener=linkReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Rebuilt on each call, so it holds exactly the current children; no children
                // gives an empty list.
                linkArraylist=new ArrayList<>();
                for (DataSnapshot postSnapshot: dataSnapshot.getChildren()){
                    // Firebase maps each child's fields onto UploadLink.
                    UploadLink uploadLink=postSnapshot.getValue(UploadLink.class);
                    linkArraylist.add(uploadLink);
                }
                // Hidden for good on the first result, empty or not.
                shimmerFrameLayout.stopShimmer();
                shimmerFrameLayout.setVisibility(View.GONE);
                // A new adapter replaces the old one on every change.
                Linkadapter=new LinkRAdapter(linklists.this,linkArraylist);
                linkrecyclerview.setAdapter(Linkadapter);

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // Only a toast; the shimmer keeps running and no list is set.
                Toast.makeText(linklists.this, "Unable to show List, Check your Internet conn and Try again later", Toast.LENGTH_LONG).show();

            }
        });



    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the shimmer on each resume; onPause stops it again.
        shimmerFrameLayout.startShimmer();
        //if back click is on then by program
        if (MainActivity.backclick.equals("on")){
            onBackPressed();
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        shimmerFrameLayout.stopShimmer();
        //if back click is on then by program, unless the screen is already closing
        if (MainActivity.backclick.equals("on") && !isFinishing()){
            onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops change deliveries to a screen that is gone.
        linkReference.removeEventListener(linkListener);
        // A null token drops every pending post on this handler, here the ad timer.
        handler.removeCallbacksAndMessages(null);
    }

    public  void checkInternet(){
        ConnectivityManager cm=(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null only when no network is active; a connected network without working internet
        // passes.
        NetworkInfo nInfo=cm.getActiveNetworkInfo();
        if (nInfo==null){
            nointernetjava nointernetjava=new nointernetjava(linklists.this);
            nointernetjava.alertdialog();
        }
    }

    @Override
    public void onBackPressed() {
        //play sound at click
        MediaPlayer mp=MediaPlayer.create(this,R.raw.popsound);
        mp.setOnCompletionListener(MediaPlayer::release);
        mp.start();
        super.onBackPressed();
    }
}
