/*
 * Launch screen that checks connectivity, reads remote app configuration from Firebase, then
 * routes the user by the login stored in local SQLite. Offline, it restarts itself after 900 ms.
 * Online, it waits 2200 ms and reads the Version node, copying its values into static fields that
 * other screens read. It may post a notification and offers an update when the remote version is
 * higher than the local one. Declining the update, or having none, leads to checklogin, which
 * opens the profile, subjects, teacher or login screen; only the first config snapshot drives the
 * notification and the routing.
 */
package com.ellenia.collegemaniaaa;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.blogspot.atifsoftwares.animatoolib.Animatoo;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class splash_screen extends AppCompatActivity {

    /**
     * Becomes 1 when checkInternet finds no active network; each new instance starts at 0.
     */
    int internet=0;
    TextView anim;
    ConstraintLayout splashbackground;

    LinearLayout updatelay;

    int updateversion;


    /**
     * Delay in ms before the update layout appears under the animation.
     */
    int updatetime=1500;
    //CHECK THE VERSION OF THE APP
    float version= 2.0f;
    /**
     * Set to 2 after the first snapshot, so later config changes only refresh the static values.
     */
    int updateStage=1;

    /**
     * Read by other screens to choose the profile source; it stays "old" for a stored student
     * login and becomes "new" for a teacher or a fresh login.
     */
    static  String logincheck="old";

    /**
     * Filled from the stored student row in checklogin, then read by other screens such as
     * pdflists.
     */
    static  String college;
    static  String department;
    static  String semester;
    static String tab1link;
    static String tab1title;
    static String tab2link;
    static String tab2title;

    static String teacheractivity="false";

    /**
     * Holds the remote pdfblock value; pdflists turns on its daily-limit dialog when it is Y or y.
     */
    static String PdfBlock;
    /**
     * Values of the user column in the Login table that mark a student row and a teacher row.
     */
    String userKey="S";
    String teacherKey="T";

    static  String updatelink;
    /**
     * Default value until the first snapshot overwrites it with the remote addview value.
     */
    static String adview="G";

    static  String name;
    static String phnumber;
    static String email;

    /**
     * Delays in ms for the offline restart and the online config fetch.
     */
    final static  int time1=900;
    final static int time2=2200;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);






        updatelay=findViewById(R.id.updateanim);

        anim=findViewById(R.id.updateanimline);


        Animation anim1 = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.moveright);
        anim.startAnimation(anim1);


        splashbackground=findViewById(R.id.splashbackground);

        updatelay.setVisibility(View.GONE);

        // Runs apart from the routing timers, so the update layout appears after 1500 ms even
        // while the connectivity path is still waiting.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                updatelay.setVisibility(View.VISIBLE);

            }
        },updatetime);


        continouetheapp();

        LinearLayout logo=findViewById(R.id.imageview);
        Animation bounce4= AnimationUtils.loadAnimation(getApplicationContext(),R.anim.zoomin);
        logo.startAnimation(bounce4);





    }

    /**
     * Attaches a listener to the Version node that stays attached, so every later change
     * overwrites the tab links, PdfBlock and adview again.
     */
    private void checkupdate() {


        FirebaseDatabase database=FirebaseDatabase.getInstance();
        DatabaseReference reference=database.getReference("Version");

        reference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                // Each child is read with getValue().toString(), so the node has to hold version,
                // msg, addview, pdfblock, link, notify/title, notify/msg and the four AAextratab
                // entries.
                String version=snapshot.child("version").getValue().toString();
                String msg=snapshot.child("msg").getValue().toString();
                String add=snapshot.child("addview").getValue().toString();
                String pdfblock=snapshot.child("pdfblock").getValue().toString();
                String title=snapshot.child("notify").child("title").getValue().toString();
                String msgnotify=snapshot.child("notify").child("msg").getValue().toString();
                String link1=snapshot.child("AAextratab").child("link1").getValue().toString();
                String link2=snapshot.child("AAextratab").child("link2").getValue().toString();
                String link2title=snapshot.child("AAextratab").child("link2title").getValue().toString();
                String link1title=snapshot.child("AAextratab").child("link1title").getValue().toString();


                tab1link=link1;
                tab2link=link2;
                tab2title=link2title;
                tab1title=link1title;

                PdfBlock=pdfblock;




                String link=snapshot.child("link").getValue().toString();
                float checkupdate=Float.parseFloat(version);
                adview=add;



                // only react to the first snapshot
                if(updateStage==1)
                {

                    updatelink=link;

                    updateStage=2;

                    // A remote title of "no" means no notification is posted.
                    if(!title.equals("no"))
                    {
                        customnotification(title,msgnotify);
                    }



                    // Compared as floats with the local 2.0: a remote 2.1 shows the dialog, while
                    // 2.0 or lower goes straight to checklogin.
                    if (checkupdate > splash_screen.this.version) {


                        AlertDialog.Builder builder=new AlertDialog.Builder(splash_screen.this);
                        builder.setTitle("Update Available..").setMessage("This Update Contains     :  " + msg)
                                .setPositiveButton("Update Now", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // Only opens the link; this choice does not call
                                        // checklogin, so the app is not routed onward from here.
                                        Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                                        startActivity(intent);
                                    }
                                }).setNegativeButton("Later", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {


                                checklogin();

                            }
                        });

                        AlertDialog alertDialog=builder.create();
                        alertDialog.show();



                    } else {


                        checklogin();

                    }

                }


            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // Only a message is shown; checklogin is never reached on this path.
                Toast.makeText(splash_screen.this, "Unable to connect.Please Try After Sometime", Toast.LENGTH_LONG).show();
            }
        });



    }

    /**
     * Plays the pop sound and makes sure the Notification channel exists on Android 8.0 and up,
     * where posting needs one. It then posts an expandable text notification and plays the drop
     * sound.
     */
    private void customnotification(String title,String body) {

        MediaPlayer open=MediaPlayer.create(this,R.raw.popsound);
        MediaPlayer bnotify=MediaPlayer.create(this,R.raw.dropsound);

        open.setOnCompletionListener(MediaPlayer::release);
        bnotify.setOnCompletionListener(MediaPlayer::release);
        open.start();

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O)
        {
            NotificationChannel notificationChannel =new NotificationChannel("Notification","Notification", NotificationManager.IMPORTANCE_DEFAULT);

            NotificationManager notificationManager= getSystemService(NotificationManager.class);
            // Creating a channel whose id already exists does nothing, so repeated launches just
            // reuse it.
            notificationManager.createNotificationChannel(notificationChannel);
        }


        NotificationCompat.BigTextStyle bigText=new NotificationCompat.BigTextStyle();
        bigText.bigText(body);
        bigText.setBigContentTitle(title);
        bigText.setSummaryText("-by Team");


        NotificationCompat.Builder notification=
                new NotificationCompat.Builder(this,"Notification")
                        .setSmallIcon(R.drawable.finalappicon)
                        .setStyle(bigText)
                        .setColor(ContextCompat.getColor(this, R.color.colorPrimary))
                        .setContentTitle(title)
                        .setContentText(body)
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setAutoCancel(true);

        NotificationManagerCompat notificationManagerCompat=NotificationManagerCompat.from(this);
        // The fixed id 999 makes each new notification replace the previous one instead of
        // stacking.
        notificationManagerCompat.notify(999,notification.build());
        bnotify.start();


    }

    /**
     * internet == 1 means no active network. Offline, it replaces this screen with a new one after
     * 900 ms to retry; online, it fetches config after 2200 ms.
     */
    private void continouetheapp()
    {

         // Sets internet before the next line reads it.
         checkInternet();

         if(internet==1)
         {
             new Handler().postDelayed(new Runnable() {
                 @Override
                 public void run() {
                     intent();


                 }
             },time1);
         }
         else {

             new Handler().postDelayed(new Runnable() {
                 @Override
                 public void run() {
                     checkupdate();


                 }
             },time2);
         }

    }

    private void intent() {

        // Starts a new splash_screen in place of this one.
        startActivity(new Intent(getApplicationContext(), splash_screen.class));
        Animatoo.animateSplit(splash_screen.this);
        // Finishing keeps the old instance out of the back stack; the new one repeats the check
        // from onCreate.
        finish();

    }


    /**
     * Routes by the local Login table, where a row with user S is a student and a row with user T
     * is a teacher; a student row wins when both exist.
     */
    private void checklogin()
    {



        SQLiteDatabase DB=openOrCreateDatabase("db",MODE_PRIVATE,null);
        DB.execSQL("create table if not exists Login(user varchar,PhNumber varchar,name varchar,email varchar,college varchar,dep varchar,sem varchar);");
        Cursor checkit= DB.rawQuery("select * from Login where user='" + userKey + "'",null);
        Cursor checkteacher= DB.rawQuery("select * from Login where user='" + teacherKey + "'",null);

       // a student login is already stored
        if(checkit.moveToFirst())
        {

            // Columns follow the create statement: 1 phone, 2 name, 3 email, 4 college, 5
            // department, 6 semester.
            phnumber=checkit.getString(1);
            name=checkit.getString(2);
            email=checkit.getString(3);
            college=checkit.getString(4);
            department=checkit.getString(5);
            semester=checkit.getString(6);



            // A stored name of "no" sends the student to Select_college to finish the profile,
            // instead of to the subjects list.
            if(name.equals("no"))
            {
                Intent intent=new Intent(getApplicationContext(),Select_college.class);
                intent.putExtra("profile","S");
                startActivity(intent);
                Animatoo.animateFade(splash_screen.this);
            }

          else
            {
                Intent intent =new Intent(getApplicationContext(), subjects.class);
                intent.putExtra("login","yes");
                startActivity(intent);
            }


            Animatoo.animateFade(splash_screen.this);
        }
        else if(checkteacher.moveToFirst())
        {

            DB.execSQL("create table if not exists Teacher(name varchar,Emailname varchar,phnumber varchar,email varchar,college varchar,shortname varchar);");
            Cursor getteacherinfo=DB.rawQuery("select * from Teacher",null);

            // A row in Teacher means registration is done; without one, the teacher is sent to
            // TeacherReg.
            if(getteacherinfo.moveToFirst())
            {

                // Marks the profile source as new, so screens such as pdflists read it from
                // Select_college instead of from the static fields here.
                logincheck="new";
                Intent main=new Intent(getApplicationContext(),MainActivity.class);
                startActivity(main);
                Animatoo.animateFade(splash_screen.this);
            }

            else {
                Intent intent =new Intent(getApplicationContext(), TeacherReg.class);
                // The number comes from the stored teacher login.
                intent.putExtra("phnumber",checkteacher.getString(1));
                startActivity(intent);
                Animatoo.animateFade(splash_screen.this);
            }
            getteacherinfo.close();

        }

        else {

            // With no stored login at all, the user goes to Login, and later screens take the
            // profile from Select_college.
            logincheck="new";
            Intent login=new Intent(getApplicationContext(),Login.class);
            login.putExtra("yes","S");
            Animatoo.animateFade(splash_screen.this);
            startActivity(login);
        }
        // Closed only after every branch has read its columns, since the teacher branch reads
        // checkteacher.
        checkit.close();
        checkteacher.close();
        DB.close();




    }



    public void checkInternet()
    {
        // getting ConnectivityManager service
        ConnectivityManager manager =(ConnectivityManager)getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netinfo = manager.getActiveNetworkInfo();
        if(netinfo==null)
        {
            // Setting the flag before the dialog lets continouetheapp choose the restart path.
            internet=1;
          nointernetjava nointernet=new nointernetjava(splash_screen.this);
           nointernet.alertdialog();

        }

    }




}
