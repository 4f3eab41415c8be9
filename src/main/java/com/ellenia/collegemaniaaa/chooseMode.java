/*
 * Lets the user choose how to view a subject's material, as a PDF list, a link list or a blog
 * list, passing the "subject" extra on unchanged to the chosen screen. Each card plays a shared
 * water sound before starting its screen, and back presses play a pop sound. On restart and resume
 * it closes itself while MainActivity.backclick is "on", so a back chain begun by a list screen's
 * floating button carries on through here.
 */
package com.ellenia.collegemaniaaa;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class chooseMode extends AppCompatActivity {
    CardView pdfmode,linkmode,blogmode,prepapers;
    MediaPlayer mp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_mode);
        FloatingActionButton floatingActionButton=findViewById(R.id.floatingchoosemode);
        // Hidden unless splash_screen.teacheractivity equals "true".
        floatingActionButton.setVisibility(View.GONE);
        if (splash_screen.teacheractivity.equals("true")){
            floatingActionButton.setVisibility(View.VISIBLE);
        }
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.backclick="on";
                onBackPressed();
            }
        });
        pdfmode=findViewById(R.id.pdfmode);
        linkmode=findViewById(R.id.linkmode);
        blogmode=findViewById(R.id.blogmode);
        Intent it=getIntent();
        final String subject= it.getStringExtra("subject");
        // One player is shared by all three cards, and released with the screen.
        mp= MediaPlayer.create(this, R.raw.water);

        pdfmode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After the sound has finished, start plays it again from the beginning; a tap
                // while it is still playing doesn't restart it.
                mp.start();
                pdfint(subject);

            }
        });
        linkmode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mp.start();
                linkint(subject);
            }
        });
        blogmode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mp.start();
                blogint(subject);
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        //if back click is on then by program
        if (MainActivity.backclick.equals("on")){
            onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A null backclick throws inside equals and is swallowed here, leaving the screen open.
        try {
            //if back click is on then by program
            if (MainActivity.backclick.equals("on")) {
                onBackPressed();
            }
        }catch (NullPointerException e){
            //do nothing
        }
    }

    private void blogint(String subject) {
        // The context only names the target class; the screen is started through this activity.
        Intent it=new Intent(getApplicationContext(),bloglist.class);
        it.putExtra("subject",subject);
        startActivity(it);

    }

    private void pdfint(String subject) {
        Intent it=new Intent(getApplicationContext(),pdflists.class);
        it.putExtra("subject",subject);
        startActivity(it);
    }
    private void linkint(String subject) {
        Intent it=new Intent(getApplicationContext(),linklists.class);
        it.putExtra("subject",subject);
        startActivity(it);
    }

    @Override
    public void onBackPressed() {
        //play sound at click
        MediaPlayer mp1=MediaPlayer.create(this,R.raw.popsound);
        // Every back press, including the programmatic ones, creates a new player, released once
        // it has played.
        mp1.setOnCompletionListener(MediaPlayer::release);
        mp1.start();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the card sound; the back-press players release themselves when done.
        mp.release();
    }
}
