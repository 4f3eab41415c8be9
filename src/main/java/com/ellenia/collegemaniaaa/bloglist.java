/*
 * Shows the blog entries for one subject, read from Firebase Realtime Database under a path built
 * from college, department and semester strings plus the "subject" extra. onCreate takes those
 * three strings from splash_screen or Select_college statics according to
 * splash_screen.logincheck. It then attaches a value listener that rebuilds the list and adapter
 * on every change and hides the shimmer placeholder. It also checks connectivity once and loads an
 * interstitial that a delayed post shows later. The shared MainActivity.backclick flag, once set
 * to "on" by the floating button, makes onResume and onPause close this screen, and screens
 * beneath that check the flag close in turn.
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

public class bloglist extends AppCompatActivity {

    RecyclerView blogrecyclerview;
    ArrayList<UploadBlog> blogArraylist;
    BlogRAdapter blogadapter;
    /**
     * Path parts for the database reference, set in onCreate from one of two static sources.
     */
    String c,d,s;
    private ShimmerFrameLayout blogshimmerFrameLayout;
    /**
     * The list's listener and the ad's timer, both dropped when the screen goes.
     */
    DatabaseReference blogReference;
    ValueEventListener blogListener;
    final Handler handler=new Handler();
    @Override
    public void onBackPressed() {
        // Every back press creates a new player, released once it has played the pop sound. This
        // includes the programmatic presses from the floating button and from onResume/onPause.
        MediaPlayer mp=MediaPlayer.create(this,R.raw.popsound);
        mp.setOnCompletionListener(MediaPlayer::release);
        mp.start();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bloglist);
        FloatingActionButton floatingActionButton=findViewById(R.id.floatingbloglist);
        // Hidden by default and shown only when splash_screen.teacheractivity equals "true".
        floatingActionButton.setVisibility(View.GONE);
        if (splash_screen.teacheractivity.equals("true")){
            floatingActionButton.setVisibility(View.VISIBLE);
        }
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising the shared flag before going back makes each screen beneath that checks
                // it on resume close as well.
                MainActivity.backclick="on";
                onBackPressed();
            }
        });
        Intent it=getIntent();
        // Used only as one segment of the database path.
        final String subject=it.getStringExtra("subject");
        String logincheck=splash_screen.logincheck;

        MobileAds.initialize(this,"ca-app-pub-0000000000000000~0000000000");
        // Final so the delayed runnable below can reach it.
        final InterstitialAd interstitialAd=new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
        AdRequest adRequest=new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        // Shows the interstitial 120000 ms (two minutes) after this screen is created, unless the
        // screen is gone by then.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                interstitialAd.show();
            }
        },120000);
        // Shows the no-internet dialog only when no network is active; the rest of onCreate runs
        // either way.
        checkInternet();

        blogshimmerFrameLayout=findViewById(R.id.blogShimmer);
        // A logincheck other than "old" or "new" leaves c, d and s null, and string concatenation
        // then writes the text null into the path.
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



        blogrecyclerview=findViewById(R.id.bloglistRecV);
        blogrecyclerview.setHasFixedSize(true);
        blogrecyclerview.setLayoutManager(new LinearLayoutManager(this));


        // Example path: Jharkhand/Ranchi/<college>/<department>/<semester>/<subject>/BLOG.
        // addValueEventListener fires once with the current data and again on every change, until
        // onDestroy removes it.
        blogReference=FirebaseDatabase.getInstance().getReference("Jharkhand/Ranchi/"+c+"/"+d+"/"+s+"/"+subject+"/BLOG");
        blogListener=blogReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // A new list on each call, so it holds exactly the node's current children; a node
                // with no children gives an empty list.
                blogArraylist=new ArrayList<>();
                for (DataSnapshot postSnapshot: dataSnapshot.getChildren()){
                    // Firebase maps each child's fields onto UploadBlog.
                    UploadBlog uploadBlog=postSnapshot.getValue(UploadBlog.class);
                    blogArraylist.add(uploadBlog);
                }

                // Stopped and hidden on the first result, empty or not; the startShimmer in
                // onResume then only animates a hidden view.
                blogshimmerFrameLayout.stopShimmer();
                blogshimmerFrameLayout.setVisibility(View.GONE);


                // A new adapter replaces the previous one on every change instead of updating it.
                blogadapter=new BlogRAdapter(bloglist.this,blogArraylist);
                blogrecyclerview.setAdapter(blogadapter);

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // Only a toast: the shimmer keeps running and no list is set.
                Toast.makeText(bloglist.this, "Unable to show List, Check your Internet conn and Try again later", Toast.LENGTH_LONG).show();

            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        //if back click is on then by program
        if (MainActivity.backclick.equals("on")){
            onBackPressed();
        }
        blogshimmerFrameLayout.startShimmer();
    }
    @Override
    protected void onPause() {
        super.onPause();
        //if back click is on then by program
        if (MainActivity.backclick.equals("on") && !isFinishing()){
            // Also checked on pause, so the screen still closes if it is paused while the flag is
            // on; one already closing is left to finish.
            onBackPressed();
        }
        blogshimmerFrameLayout.stopShimmer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this the listener keeps delivering changes after the screen is gone.
        blogReference.removeEventListener(blogListener);
        // A null token drops every pending post on this handler, which here is just the ad timer.
        handler.removeCallbacksAndMessages(null);
    }

    public  void checkInternet(){
        ConnectivityManager cm=(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null only when no network is active; a connected network without
        // working internet passes.
        NetworkInfo nInfo=cm.getActiveNetworkInfo();
        if (nInfo==null){
            nointernetjava nointernetjava=new nointernetjava(bloglist.this);
            nointernetjava.alertdialog();
        }
    }

}
