/*
 * Shows the signed-in profile from the first row of the local Login table, and offers the social
 * links, message pages, sharing, profile editing and logout. getdata refreshes the views and the
 * three static fields from that row on create, restart and resume, so changes saved by
 * Select_college appear on return. Edit opens Select_college in "edit" mode, which reads the
 * static name and email and receives the saved college as an extra. Logout, after confirmation,
 * drops the table and returns to splash_screen.
 */
package com.ellenia.collegemaniaaa;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

public class Setting extends AppCompatActivity {

    Button logout,aboutus;
    TextView name,namel,ph,dep,coll,query;
    /**
     * Filled by getdata so that Select_college can pre-fill its edit form. deletetable sets all
     * three to null.
     */
    static String settingcollege,settingemail,settingname;
    LinearLayout editbutton;
    TextView emailT,Report;
    CardView fb,insta,gmail;
    ImageView share;
    /**
     * mp plays for links, share, edit and about; mpd plays for the report and query pages.
     * onDestroy releases both.
     */
    MediaPlayer mp,mpd;
    @Override
    public void onBackPressed() {
        MediaPlayer mp1=MediaPlayer.create(this, R.raw.popsound);
        mp1.setOnCompletionListener(MediaPlayer::release);
        mp1.start();
        super.onBackPressed();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        editbutton=findViewById(R.id.editbutton);
        emailT=findViewById(R.id.emailt);
        logout=findViewById(R.id.setting_logout);
        name=findViewById(R.id.setting_name);
        namel=findViewById(R.id.setting_nameL);
        ph=findViewById(R.id.setting_phnumber);
        dep=findViewById(R.id.setting_dep);
        coll=findViewById(R.id.setting_College);
        aboutus=findViewById(R.id.setting_aboutus);
        share=findViewById(R.id.sharebuttono);
        Report = findViewById(R.id.setting_reportTeacher);
        getdata();  ///  get data from local database
        fb=findViewById(R.id.facebook);
        insta=findViewById(R.id.instagram);
        mp=MediaPlayer.create(this, R.raw.water);
        mpd=MediaPlayer.create(this, R.raw.dropsound);
        fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mp.start();
                Intent browse= new Intent(Intent.ACTION_VIEW);
                browse.setData(Uri.parse("https://facebook.example/app-page/"));
                startActivity(browse);
            }
        });
        insta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mp.start();
                Intent browse= new Intent(Intent.ACTION_VIEW);
                browse.setData(Uri.parse("https://instagram.example/app-profile"));
                startActivity(browse);
            }
        });
        Report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mpd.start();
                startActivity(new Intent(getApplicationContext(),Message.class).putExtra("page","R"));
            }
        });
        query=findViewById(R.id.setting_complainquery);
        query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mpd.start();
                startActivity(new Intent(getApplicationContext(),Message.class).putExtra("page","Q"));
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mp.start();
                Intent sharemsg = new Intent();
                sharemsg.setAction(Intent.ACTION_SEND);
                // Sends splash_screen.updatelink as plain text through the system chooser.
                sharemsg.putExtra(Intent.EXTRA_TEXT,splash_screen.updatelink);
                sharemsg.setType("text/plain");
                startActivity(Intent.createChooser(sharemsg,"Share CoLLege Maniaaa to:"));
            }
        });
        editbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mp.start();
                Intent ac = new Intent(getBaseContext(), Select_college.class);
                // Passing "edit" makes Select_college finish after saving, which brings the user
                // back here to see the change.
                ac.putExtra("profile","edit");
                ac.putExtra("settingcollege",settingcollege);
                startActivity(ac);
            }
        });
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only "Yes" runs deletetable. "No" has no listener and just closes the dialog.
                AlertDialog.Builder builder=new AlertDialog.Builder(Setting.this);
                builder.setTitle("Are you Sure?")
                        .setMessage("want to log out?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                deletetable();
                            }
                        })
                        .setNegativeButton("No",null);
                AlertDialog adddialogue=builder.create();
                adddialogue.show();
            }
        });
        aboutus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mp.start();
                startActivity(new Intent(getApplicationContext(),aboutus.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rereads the table after returning from the edit screen. After a restart, both onRestart
        // and onResume run, so getdata runs twice; it only reads and sets views.
        getdata();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        getdata();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mp.release();
        mpd.release();
    }

    public void getdata(){
        SQLiteDatabase mydatabase = openOrCreateDatabase("db", MODE_PRIVATE, null);
        mydatabase.execSQL("create table if not exists Login(user varchar,PhNumber varchar,name varchar,email varchar,college varchar,dep varchar,sem varchar);");
        // Only the first row is used. On an empty table moveToFirst returns false and the views
        // keep their current text.
        Cursor resultSet = mydatabase.rawQuery("Select * from Login ", null);
        if (resultSet.moveToFirst())
        {
            String user =resultSet.getString(0);
            String phnumber =resultSet.getString(1);
            String pname =resultSet.getString(2);
            String pemail =resultSet.getString(3);
            String pcollege =resultSet.getString(4);
            String pdepartment =resultSet.getString(5);
            String pSemester =resultSet.getString(6);
            ph.setText(phnumber);
            // The name is shown in upper case, and its first letter fills namel. For example,
            // "abc" is shown as "ABC" with "A".
            name.setText(pname.toUpperCase());
            emailT.setText(pemail);
            settingemail=pemail;
            settingname=pname.toUpperCase();
            coll.setText(pcollege);
            // Department and semester share one line, for example "CSE Sem 3".
            dep.setText(pdepartment+" "+pSemester);
            namel.setText(Character.toString(pname.toUpperCase().charAt(0)));
            settingcollege=pcollege;
            // A user value of "T" hides logout.
            if(user.equals("T"))
            {
                logout.setVisibility(View.GONE);
            }
        }
        resultSet.close();
        mydatabase.close();
    }
    /**
     * Dropping the table signs the user out, and getdata's create statement brings it back empty
     * on the next read. The kept profile is cleared and this screen finished, so back from
     * splash_screen can't show the user who left.
     */
    private void deletetable() {
        SQLiteDatabase mydatabase = openOrCreateDatabase("db", MODE_PRIVATE, null);
        mydatabase.execSQL("DROP TABLE IF EXISTS Login");
        mydatabase.close();
        settingcollege=settingemail=settingname=null;
        startActivity(new Intent(getApplicationContext(), splash_screen.class));
        finish();
    }
}
