/*
 * Runs the student profile form: name, email, a college list read live from Firebase, the
 * departments of the chosen college, and a fixed semester list. The "profile" extra picks the
 * mode: "T" pre-fills from MainActivity, "edit" pre-fills from Setting and shows the saved
 * college, and any other value is treated as a fresh login that also posts a notification. Picking
 * a college calls getarray, whose listener refills the department spinner through
 * departmentSpinner. Submit checks every choice and hands the result to uploadSqlDb. uploadSqlDb
 * writes it to the local Login table and to static fields, then either finishes (edit) or opens
 * subjects.
 */
package com.ellenia.collegemaniaaa;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class Select_college extends AppCompatActivity {

    EditText sname,semail;
    Spinner scollege,sdep,semester;
    Button submit;
    /**
     * The sentinel "no" marks a field as not yet chosen. Each spinner listener maps its
     * placeholder back to "no", and submit rejects any field still holding it.
     */
    String name="no",email="no" ,College="no",department="no",sem="no", nname;
    /**
     * These are set only in uploadSqlDb from the submitted choice. Being static, they keep that
     * choice after this activity is gone.
     */
    static String selectcollege_c,selectcollege_d,selectcollege_s;
    TextView Supportbtn;
    /**
     * Filled by getclg from the children of College/Nmepass, in the order Firebase returns them.
     */
    String[] Alclg;
    String profile;

    //////////////////// Semester array set here  /////////////////////////
    String[] SemesterArray ={"--Select Semester--", "Sem 1","Sem 2","Sem 3","Sem 4","Sem 5","Sem 6"};
    String[] no_option_selected ={"--Select Department--"};

//////////////////////////////////// Semester array end here  /////////////////////////
    String [] Aldep;
    Button backstudentbtn;
    /**
     * Click sound played on submit and released in onDestroy.
     */
    MediaPlayer mp;
    /**
     * The college list and the departments of the chosen college; both listeners are removed when
     * the screen goes, and the departments' when another college is chosen.
     */
    DatabaseReference clgReference, depReference;
    ValueEventListener clgListener, depListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_college);
        ////////////////////// back to main page button /////////////////////////////
        profile=getIntent().getStringExtra("profile");
        backstudentbtn=findViewById(R.id.student_back);
        mp=MediaPlayer.create(this, R.raw.water);
        backstudentbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(profile.equals("T")) {
                    finish();
                } else if(profile.equals("edit")) {
                    finish();
                }
                else
                {
                    // Deletes the whole "db" database, which holds the same Login table that
                    // uploadSqlDb and Setting use.
                    getApplicationContext().deleteDatabase("db");
                    startActivity(new Intent(getApplicationContext(), splash_screen.class));
                }
            }
        });

/////////////////////// set colleges
        ///getting data from firebase for college name ///
        getclg();
/////////////////////////////// support button here //////////////////////
        Supportbtn=findViewById(R.id.supportbtn);
        Animation animation= AnimationUtils.loadAnimation(this,R.anim.blink);
        Supportbtn.startAnimation(animation);
        Supportbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(),Message.class).putExtra("page","Q"));
            }
        });

//////////////////////////////////// initializing values here /////////////////////////

        sname=findViewById(R.id.student_name);
        semail=findViewById(R.id.student_email);
        scollege=findViewById(R.id.student_college);
        ///////////// in case of edit options /////////////
        TextView heading=findViewById(R.id.heading);
        if(profile.equals("edit")){
            sname.setText(Setting.settingname);
            semail.setText(Setting.settingemail);
            heading.setText("Edit here");
            // The saved college is shown as a one-item list until getclg's listener replaces the
            // adapter with the full list.
            String[] one={getIntent().getStringExtra("settingcollege")};
            ArrayAdapter al = new ArrayAdapter(getApplicationContext(), android.R.layout.simple_list_item_1, one);
            al.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            scollege.setAdapter(al);
        }


        submit=findViewById(R.id.student_submit);
        semester=findViewById(R.id.student_semester);
        // Only the "T" path skips the notification. In edit mode the notification heading becomes
        // "Profile Changed".
        if(profile.equals("T")){
            sname.setText(MainActivity.Tname);
            semail.setText(MainActivity.Temail);
        }else
        {
            loginnotification();
        }
        ArrayAdapter al = new ArrayAdapter(getApplicationContext(), android.R.layout.simple_list_item_1, SemesterArray);
        al.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        semester.setAdapter(al);
        ///////////////////// here arrays end for semester

        semester.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Choosing index 0, the placeholder, resets sem to "no". Choosing index 3, for
                // example, stores "Sem 3".
                sem=adapterView.getItemAtPosition(i).toString();
                if(sem.equals("--Select Semester--")){sem="no";}
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        scollege.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // The department path is built from this College string, not from the position i.
                // A stored name equal to "--Select College--" is the only entry treated as no
                // choice.
                College=adapterView.getItemAtPosition(i).toString();
                if(!College.equals("--Select College--"))
                {
                    getarray(i);
                }else{College="no";}
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Seeds nname with "n", which the name check rejects. A typed name of exactly "n" is
        // therefore refused just like an empty one.
        nname="n";
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mp.start();

                // The checks run in order: name, email, college, department, semester. Only the
                // first failure is reported. For example, an empty email together with no college
                // shows only the email error.
                nname=sname.getText().toString();
                email=semail.getText().toString();
                name=nname;
                if(nname.equals("n")||nname.equals(""))
                {
                    sname.setError("Invalid name");
                }
                else if(email.equals("no")||email.equals(""))
                {
                    semail.setError("Invalid Email");
                }
                else
                if(College.equals("no"))
                {
                    Toast.makeText(Select_college.this, "Please select College", Toast.LENGTH_SHORT).show();
                }
                else if(department.equals("no"))
                {
                    Toast.makeText(Select_college.this, "Please select department", Toast.LENGTH_SHORT).show();
                }else
                if(sem.equals("no"))
                {
                    Toast.makeText(Select_college.this, "Please select semester", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    uploadSqlDb(name, email, College, department, sem);
                }

            }
        });
    }

    /////////////////////////// getting array from cloud  /////////////////////////////// ////////

    private void getclg() {
        // The listener stays attached, so the list is rebuilt whenever College/Nmepass changes.
        // onDestroy removes it.
        clgReference=FirebaseDatabase.getInstance().getReference("College/Nmepass");
        clgListener=clgReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Uses two passes over the same snapshot. The first counts the children to size
                // the array; the second copies each child's "name". For example, three children
                // give a String[3] filled at indices 0 to 2.
                int i,a=0;
                i=0;
                //////// initializing size
                for(DataSnapshot ds1: dataSnapshot.getChildren()) {
                    a++;
                }
                /////// initializing size in array
                Alclg =new String[a];
                ////// reading data from database in Alclg
                for(DataSnapshot ds1: dataSnapshot.getChildren()) {
                    Alclg[i] =ds1.child("name").getValue().toString();
                    i++;
                }
                /////////////////////////// set colleges
                ArrayAdapter al = new ArrayAdapter(getApplicationContext(), android.R.layout.simple_list_item_1, Alclg);
                al.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                scollege.setAdapter(al);
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(Select_college.this, "Unable to show List, Check your Internet conn and Try again later", Toast.LENGTH_LONG).show();
            }         });
    }
    ////////// Getting department data from cloud
    private void getarray(final int position)
    {
        // The path is built from the college's display name, so that name must equal a child key
        // under Jharkhand/Ranchi. Names containing '.', '#', '$', '[' or ']' are not valid
        // Firebase paths. The earlier college's listener goes, so only this college fills the list.
        if(depListener!=null){depReference.removeEventListener(depListener);}
        depReference=FirebaseDatabase.getInstance().getReference("Jharkhand/Ranchi/"+College);
        depListener=depReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Uses the same count-then-copy pattern as getclg, so Aldep always matches the
                // number of department children.
                int i,a=0;
                i=0;
                //////// initializing size
                for(DataSnapshot ds1: dataSnapshot.getChildren()) {
                    a++;
                }
                /////// initializing size in array
                Aldep =new String[a];
                ////// reading data from database in Aldep
                for(DataSnapshot ds1: dataSnapshot.getChildren()) {
                    Aldep[i] =ds1.child("name").getValue().toString();
                    i++;
                }
                departmentSpinner(position);
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(Select_college.this, "Unable to show List, Check your Internet conn and Try again later", Toast.LENGTH_LONG).show();
            }         });
    }
    /////////////////////// set department here /////////////////////////////// ////////
    private void departmentSpinner(int position) {

        // Each arrival of data installs a fresh adapter and listener. A department entry equal to
        // "--Select Department--" maps back to "no", just as the semester placeholder does.
        sdep=findViewById(R.id.student_dep);
        ArrayAdapter al = new ArrayAdapter(getApplicationContext(), android.R.layout.simple_list_item_1, Aldep);
        al.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sdep.setAdapter(al);
        sdep.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                department=adapterView.getItemAtPosition(i).toString();
                if(department.equals("--Select Department--")){department="no";}
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) { }        });
    }
    private void uploadSqlDb(String name,String email,String c,String d,String S) {
        // Publishes the choice to this class's statics and to splash_screen's before writing
        // locally, so those values are set even though the database write follows.
        selectcollege_c=c;
        selectcollege_d=d;
        selectcollege_s=S;
        // A returning session's subjects and lists read the choice from splash_screen.
        splash_screen.college=c;
        splash_screen.department=d;
        splash_screen.semester=S;
        //storing data in local sql
        SQLiteDatabase mydatabase = openOrCreateDatabase("db", MODE_PRIVATE, null);
        mydatabase.execSQL("create table if not exists Login(user varchar,PhNumber varchar,name varchar,email varchar,college varchar,dep varchar,sem varchar);");
        // With no WHERE clause every row of Login is rewritten, and on an empty table nothing is
        // stored.
        mydatabase.execSQL("UPDATE  Login  SET name=?,email=?,college=?,dep=?,sem=?", new Object[]{name, email, c, d, S});
        mydatabase.close();
        // Echoes the submitted name back to the user.
        Toast.makeText(this, "" + name, Toast.LENGTH_SHORT).show();
        // In edit mode the 1500 ms delay lets the "Changed Successfully" toast appear before cds
        // is built with the choice and this screen finishes. Finishing returns to Setting, whose
        // onResume reloads the table.
        if(profile.equals("edit")) {
            Toast.makeText(this, "Changed Successfully", Toast.LENGTH_LONG).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    new cds(c,d,S);
                    finish();
                }
            }, 1500);
        }else{
            // Outside edit mode, subjects receives the choice as extras, with login set to "no".
            // This activity is not finished, so it stays on the back stack.
            Intent ac = new Intent(getApplicationContext(), subjects.class);
            ac.putExtra("login", "no");
            ac.putExtra("college",c);
            ac.putExtra("dep",d);
            ac.putExtra("sem",S);
            startActivity(ac);
            new cds(c,d,S);
        }
    }
    /**
     * Posts a notification inviting the user to request a missing college or department. It is
     * called only when profile is not "T".
     */
    private void loginnotification() {
        String loginheading="Login Successfully";
        if(profile.equals("edit")) {
            loginheading="Profile Changed";
        }
        // Notification channels exist only from API 26. Creating the "Notification" channel again
        // when it already exists does not add a second one. The builder below posts to that
        // channel id.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            String channelid="Notification";
            NotificationChannel notificationChannel =new NotificationChannel(channelid,channelid, NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager manager=getSystemService(NotificationManager.class);
            manager.createNotificationChannel(notificationChannel);
        }
        String msg="In case you couldn't find your College or department inside the app,Please write us or drop a request for it,  Click here.";
        final String faq="-by @dev";
        NotificationCompat.BigTextStyle bigText=new NotificationCompat.BigTextStyle();
        bigText.bigText(msg).setBigContentTitle(loginheading).setSummaryText(faq);
        NotificationCompat.Builder notification = new NotificationCompat.Builder(this, "Notification")
                .setSmallIcon(R.drawable.finalappicon)
                .setStyle(bigText)
                .setColor(ContextCompat.getColor(this, R.color.colorPrimary))
                .setContentTitle(loginheading)
                .setContentText(msg)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setAutoCancel(true);
        Intent resultIntent = new Intent(this, Message.class);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        resultIntent.putExtra("page","Q");
        // Tapping the notification opens Message with page "Q", the same page as the support
        // button. FLAG_IMMUTABLE satisfies the mutability flag that newer Android versions require
        // on PendingIntents.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent,PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE);
        notification.setContentIntent(resultPendingIntent);
        NotificationManagerCompat notificationManagerCompat=NotificationManagerCompat.from(this);
        // The fixed id 999 makes a later notification replace the earlier one instead of stacking.
        notificationManagerCompat.notify(999,notification.build());
    }
    @Override
    public void onBackPressed(){
        // A new player is created for each press and frees itself once the sound completes, so
        // repeated presses do not accumulate players.
        MediaPlayer mp1=MediaPlayer.create(this, R.raw.popsound);
        mp1.setOnCompletionListener(MediaPlayer::release);
        mp1.start();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching both listeners stops Firebase from calling back into this finished activity's
        // views.
        mp.release();
        clgReference.removeEventListener(clgListener);
        if(depListener!=null){depReference.removeEventListener(depListener);}
    }
}
