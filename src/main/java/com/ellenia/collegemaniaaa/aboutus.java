/*
 * Shows the about screen with a blinking support-team label that opens Message with page G.
 */
package com.ellenia.collegemaniaaa;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class aboutus extends AppCompatActivity {
    TextView SupportTeam;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);

        SupportTeam=findViewById(R.id.supportTeamid);
        // The blink animation starts at once, drawing the eye to the tappable label.
        Animation animation= AnimationUtils.loadAnimation(this,R.anim.blink);
        SupportTeam.startAnimation(animation);
        SupportTeam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(),Message.class).putExtra("page","G"));
            }
        });
    }
}
