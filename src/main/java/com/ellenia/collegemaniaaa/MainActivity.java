/*
 * Lets a teacher publish study material (a PDF file, a link or a blog post) filed under college,
 * department, semester and paper. On creation it reads the teacher's profile from the local SQLite
 * table Teacher and starts live Firebase Realtime Database listeners on the teacher's verification
 * flag and on the college's department list. Spinner choices land in static fields, where "no"
 * means unset. Every publish button goes through formfillcheck, which validates the title and
 * selections, points databaseReference at the target node and asks for confirmation. A chosen PDF
 * is sent to Firebase Storage and its download URL written to the database, while links are
 * written directly; each finished upload adds a row to the local TeacherPdf table, whose row count
 * sets the next serial name sno.
 */
package com.ellenia.collegemaniaaa;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.blogspot.atifsoftwares.animatoolib.Animatoo;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

public class MainActivity extends AppCompatActivity {
    /**
     * Holds the title read when a publish button is pressed; formfillcheck treats "no" and ""
     * alike as a missing title.
     */
    static String TitlenameString= "";
    /**
     * Running lecture number: set to the saved-row count plus one when rows exist, raised by one
     * after each successful upload, then folded into sno.
     */
    static int val;
    /**
     * Name the next upload is stored under in Storage and the database, e.g. short name "AK" with
     * val 4 gives "AK Lecture no 4".
     */
    static String sno;
    /**
     * Set back to "off" on resume and on pause; nothing else in this class reads it.
     */
    static String backclick = "off";
    /**
     * Request code matched in onActivityResult to recognise the result of the PDF chooser.
     */
    final int Rcode=1;
    /**
     * Delay in ms before a layout is hidden, giving the slide animations time to play first.
     */
    private int time=500;
    Button BACK;
    StorageReference storageReference;
    TextView MainActivity_name;
    ConstraintLayout mainlayout;
    CardView Upbutton,Downbutton;
    /**
     * Teacher profile filled by getteacherdata from the first Teacher row; Tcollege and TSname
     * also build every database and storage path, and they stay null if that table has no row.
     */
    public static String Tcollege,uploadedbY
            ,Tname,Tph,TEname,Temail,TSname;
    LinearLayout formlayout,formlayoutS,ButtonCarier;
    CardView mainappp;
    Spinner Depspin,Semspin,PaperSpin;
    ArrayAdapter<String> DepAdapter;
    /**
     * Current spinner choices; each listener stores "no" when the prompt item is picked, and
     * formfillcheck treats "no" as unselected. Being static, they keep their values across
     * instances of this screen within the process.
     */
    public static  String depSpinV="no", semSpinV="no", paperSpinV="no";
    EditText Titlename,LinkEdit;
    Button btn,Blogbutton,UploadLinkbutton,Linkbutton;
    TextView TextVs_no;
    TextView Editsection;
    /**
     * The first item of each array is the prompt string that the listeners turn back into "no".
     */
    String[] paperArray={"--Select Paper--","Paper1","Paper2","Paper3"}
            ,paperSem2Array={"--Select Paper--","Paper1","Paper2"}
            ,MarwariSemesterArray={"--Select Semester--","Sem 1","Sem 2","Sem 3","Sem 4","Sem 5","Sem 6"}
            ,MarwariDepArray={"--Select Department--","BCA","BCM","IT"}
            ,DefaultDepArray={"--Select Department--"};
    InterstitialAd interstitialAd;
    int addtime=60000;
    DatabaseReference databaseReference;
    private String dep,sem;
    /**
     * Department names read from the college node, rebuilt on every change and handed to
     * departmentSpinner.
     */
    String[] Aldep;
    /**
     * The verification and department listeners, removed when the screen goes; handler holds the
     * interstitial's timer, cancelled then too.
     */
    DatabaseReference verifyReference,depReference;
    ValueEventListener verifyListener,depListener;
    final Handler handler=new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Sets a static flag on splash_screen before any view is set up.
        splash_screen.teacheractivity="true";

        uploadpdflayout=findViewById(R.id.progressbarpdfuploadLayout);
        uploadpdflayout.setVisibility(View.GONE);



        TextView aboutus=findViewById(R.id.mainactivity_aboutus);

        MainActivity_name=findViewById(R.id.mainactivity_name);
        Editsection =findViewById(R.id.mainactivity_editt);

        // Opens the edit screen only when at least one upload has been recorded in the local
        // TeacherPdf table.
        Editsection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                SQLiteDatabase sqLiteDatabase= openOrCreateDatabase("db",MODE_PRIVATE,null);
                // The table is created here too, since the button can be pressed before any upload
                // has created it.
                sqLiteDatabase.execSQL("create table if not exists TeacherPdf(sno varchar,pdfname varchar,url varchar,dep varchar,sem varchar,paper varchar,fileformate varchar);");
                Cursor cursor=sqLiteDatabase.rawQuery("select * from TeacherPdf",null);
                try {
                    // The count gets a leading space, so an empty table gives " 0", which the
                    // check below matches.
                    String check=" "+ cursor.getCount();
                    cursor.close();
                    sqLiteDatabase.close();
                    if(check.equals(" 0")){

                        Toast.makeText(MainActivity.this, "You haven't uploaded any data yet, to edit", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        startActivity(new Intent(getApplicationContext(),Editlastupload.class));
                    }
                }
                catch (NullPointerException ee){
                    Toast.makeText(MainActivity.this, "You haven't uploaded any data yet, to edit"+ ee.getMessage(), Toast.LENGTH_SHORT).show();
                }




            }
        });

        aboutus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), aboutus.class));
            }
        });

        //Mobile ADS
        AdView adView =findViewById(R.id.add_mainactivityform);
        AdRequest adRequest=new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        MobileAds.initialize(this,"ca-app-pub-0000000000000000~0000000000");
        interstitialAd=new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        interstitialAd.loadAd(new AdRequest.Builder().build());
        // The interstitial is shown once, addtime ms (60000, one minute) after the screen opens,
        // unless the screen is gone by then.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                interstitialAd.show();
            }
        },addtime);

        // Must run before the forms are used: it fills Tcollege, TSname and sno, and starts the
        // listeners that fill the department spinner.
        getteacherdata();


        Blogbutton=findViewById(R.id.Blog_Butto);
        UploadLinkbutton=findViewById(R.id.UploadLin);
        UploadLinkbutton.setVisibility(View.GONE);

        ButtonCarier=findViewById(R.id.ButtonCariee);
        Linkbutton=findViewById(R.id.LinkButto);

        LinkEdit=findViewById(R.id.Mainactivity_linkEdittx);

        BACK=findViewById(R.id.Backk);BACK.setVisibility(View.GONE);
        BACK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ButtonCarier.setVisibility(View.VISIBLE);
                BACK.setVisibility(View.GONE);
                UploadLinkbutton.setVisibility(View.GONE);
                LinkEdit.setVisibility(View.GONE);
            }
        });

        // Link mode hides the row of PDF and blog buttons and shows the link field, its upload
        // button and BACK; BACK reverses exactly these four views.
        Linkbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ButtonCarier.setVisibility(View.GONE);
                BACK.setVisibility(View.VISIBLE);
                UploadLinkbutton.setVisibility(View.VISIBLE);
                LinkEdit.setVisibility(View.VISIBLE);

            }
        });
        LinkEdit.setVisibility(View.GONE);





        TextVs_no=findViewById(R.id.pdfsnoMai);

        Downbutton=findViewById(R.id.Downbutto);
        Upbutton=findViewById(R.id.Upbutton);
        mainlayout=findViewById(R.id.mainlayout);
        formlayout=findViewById(R.id.uploadfor);
        formlayoutS=findViewById(R.id.uploadformSs);
        Depspin=findViewById(R.id.Mainactivity_Depp);
        Semspin=findViewById(R.id.Mainactivity_semm);
        formlayout.setVisibility(View.GONE);
        formlayoutS.setVisibility(View.GONE);

        PaperSpin=findViewById(R.id.proxysubjectt);
        mainappp=findViewById(R.id.viewmainapp);

         ArrayAdapter<String>PapSpinAdapter2= new ArrayAdapter<String>(getApplicationContext(),android.R.layout.simple_list_item_1,paperArray);
         PapSpinAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        ArrayAdapter<String>PapSpinAdapter= new ArrayAdapter<String>(getApplicationContext(),android.R.layout.simple_list_item_1,paperSem2Array);
        PapSpinAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);




        // The paper list is fixed once here from whatever semSpinV already holds: "Sem 1" or "Sem
        // 2" gets the two-paper list, anything else, "no" included, gets the three-paper list.
        // Picking a semester later does not swap it, so formfillcheck still refuses Paper3 for
        // those semesters.
        if(semSpinV.equals("Sem 1")||semSpinV.equals("Sem 2")){
            PaperSpin.setAdapter(PapSpinAdapter);
        }
        else{
            PaperSpin.setAdapter(PapSpinAdapter2);
        }

        PaperSpin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                paperSpinV=parent.getItemAtPosition(position).toString();
                if(paperSpinV.equals("--Select Paper--")){
                    paperSpinV="no";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

         ArrayAdapter<String>SemSpinAdapter= new ArrayAdapter<String>(getApplicationContext(),android.R.layout.simple_list_item_1,MarwariSemesterArray);
        SemSpinAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Semspin.setAdapter(SemSpinAdapter);

        Semspin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
             semSpinV=parent.getItemAtPosition(position).toString();
                if(semSpinV.equals("--Select Semester--")){
                    semSpinV="no";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        final Animation show= AnimationUtils.loadAnimation(getApplicationContext(),R.anim.move_top);
        final Animation hide=  AnimationUtils.loadAnimation(getApplicationContext(),R.anim.move_bottom);

        // Slides the form in; after time ms the main layout is hidden and sno is shown, e.g. "AK
        // Lecture no 4".
        Upbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                formlayout.setVisibility(View.VISIBLE);formlayoutS.setVisibility(View.VISIBLE);
                formlayout.startAnimation(show);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MainActivity.this, "  "+sno, Toast.LENGTH_LONG).show();
                        mainlayout.setVisibility(View.GONE);

                    }
                },time);

            }
        });






//Down Button
        Downbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The main layout returns at once while the form slides out; the form is hidden
                // only after time ms, once the animation has run.
                mainlayout.setVisibility(View.VISIBLE);
                formlayout.startAnimation(hide);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        formlayout.setVisibility(View.GONE);formlayoutS.setVisibility(View.GONE);
                    }
                },time);

            }
        });

        //Department Spinner
        Depspin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                depSpinV=parent.getItemAtPosition(position).toString();
                if(depSpinV.equals("--Select Department--")){
                    depSpinV="no";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // TitlenameString starts as "no", so the title counts as missing until a button copies the
        // field's text into it.
        Titlename=findViewById(R.id.pdfnamee);TitlenameString="no";
        btn=findViewById(R.id.pdfbtn);
        // Storage root; uploadPDF builds the child path for each file from it.
        storageReference=FirebaseStorage.getInstance().getReference();

        mainappp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mainappintent();

            }
        });


//Upload PDF
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no active network the offline dialog is shown and nothing is validated or
                // uploaded.
                ConnectivityManager conMgr=(ConnectivityManager)MainActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);
                if(conMgr.getActiveNetworkInfo()==null){
                    nointernetjava nointernetjava=new nointernetjava(MainActivity.this);
                    nointernetjava.alertdialog();

                }
                else {
                    TitlenameString = Titlename.getText().toString();
                    formfillcheck("P");
                }
            }
        });

        //Link Btn Upload
        UploadLinkbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConnectivityManager conMgr=(ConnectivityManager)MainActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);
                if(conMgr.getActiveNetworkInfo()==null){
                    nointernetjava nointernetjava=new nointernetjava(MainActivity.this);
                    nointernetjava.alertdialog();

                }
                else {
                    TitlenameString = Titlename.getText().toString();
                    String link = LinkEdit.getText().toString();
                    // "no" is refused like an empty field, matching the sentinel used for the
                    // other inputs.
                    if(link.equals("no")||link.equals("")) {
                        LinkEdit.setError("Input Link");
                    }
                    else {
                        formfillcheck("L");
                    }
                }
            }
        });


//Blog Button

        Blogbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Unlike the PDF and link buttons, the blog path skips the network check and goes
                // straight to validation.
                TitlenameString = Titlename.getText().toString();
                formfillcheck("B");
            }
        });


    }



    /**
     * Opens college selection with extra "profile" = "T" and a diagonal transition; this screen
     * stays on the back stack.
     */
    private void mainappintent() {
      Intent intent=new Intent(getApplicationContext(),Select_college.class);
      intent.putExtra("profile","T");
      startActivity(intent);
      Animatoo.animateDiagonal(MainActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        backclick="off";
    }

    @Override
    protected void onPause() {
        super.onPause();
        backclick="off";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the pending interstitial and stops both live listeners, so no callback reaches
        // this screen after it is gone.
        handler.removeCallbacksAndMessages(null);
        verifyReference.removeEventListener(verifyListener);
        depReference.removeEventListener(depListener);
    }

    /**
     * fileformat is "P" (PDF), "L" (link) or "B" (blog). The checks run in order: title,
     * department, semester, paper, and only the first failing one is reported before the
     * format-specific step.
     */
    private void formfillcheck(String fileformat) {
        if(TitlenameString.equals("no")||TitlenameString.equals("")){
            Titlename.setError("Enter Title");
        }
        else if(depSpinV.equals("no")){
            Toast.makeText(this, "Choose Department", Toast.LENGTH_LONG).show();
        }
        else if(semSpinV.equals("no")){
            Toast.makeText(this, "Choose Semester", Toast.LENGTH_LONG).show();
        }
        else if(paperSpinV.equals("no")){
            Toast.makeText(this, "Choose Paper", Toast.LENGTH_SHORT).show();
        }
        else if(fileformat.equals("P")){
            // Example: college "X", "BCA", "Sem 3", "Paper1" gives "Jharkhand/Ranchi/X/BCA/Sem
            // 3/Paper1/PDF". databaseReference is set here, before the Paper3 check, and is read
            // later when the upload succeeds.
            String url ="Jharkhand/Ranchi/"+Tcollege+ "/"+ depSpinV+"/"+semSpinV+"/"+paperSpinV+"/PDF";

            databaseReference= FirebaseDatabase.getInstance().getReference(url);




            // Sem 1 and Sem 2 have only two papers, so Paper3 with either is refused, here and in
            // the blog and link branches alike.
            if(semSpinV.equals("Sem 1")&&paperSpinV.equals("Paper3")){
                Toast.makeText(this, "Paper 3 not allowed for sem 1", Toast.LENGTH_LONG).show();
            }
            else if(semSpinV.equals("Sem 2")&&paperSpinV.equals("Paper3")){
                Toast.makeText(this, "Paper 3 not allowed for sem 2", Toast.LENGTH_LONG).show();
            }
            else {

                AlertDialog.Builder builder=new AlertDialog.Builder(this);
                builder.setTitle("Once it is uploaded.You would'nt change or modify data")
                        .setMessage("You are going to upload PDF in :"+depSpinV+"/"+semSpinV+"/"+paperSpinV)
                        .setPositiveButton("Upload Pdf", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The file chooser opens only after confirmation; the upload
                                // itself continues in onActivityResult.
                                selectpdf();
                            }
                        })
                        .setNegativeButton("CANCEL",null);
                AlertDialog alertDialog=builder.create();
                alertDialog.show();



            }


        }
        else if(fileformat.equals("B")){
            if(semSpinV.equals("Sem 1")&&paperSpinV.equals("Paper3")){
                Toast.makeText(this, "Paper 3 not allowed for sem 1", Toast.LENGTH_LONG).show();
            }
            else if(semSpinV.equals("Sem 2")&&paperSpinV.equals("Paper3")){
                Toast.makeText(this, "Paper 3 not allowed for sem 2", Toast.LENGTH_LONG).show();
            }
            else{


               BlogIntent(Tcollege, depSpinV,semSpinV,paperSpinV);


            }
        }
        else if(fileformat.equals("L")){
            String link=LinkEdit.getText().toString();
            // Links use the same path ending in "/LINK" instead of "/PDF"; uploadLink writes under
            // this reference.
            String url ="Jharkhand/Ranchi/"+Tcollege+ "/"+ depSpinV+"/"+semSpinV+"/"+paperSpinV+"/LINK";
            databaseReference= FirebaseDatabase.getInstance().getReference(url);
            if(semSpinV.equals("Sem 1")&&paperSpinV.equals("Paper3")){
                Toast.makeText(this, "Paper 3 not allowed for sem 1", Toast.LENGTH_LONG).show();
            }
            else if(semSpinV.equals("Sem 2")&&paperSpinV.equals("Paper3")){
                Toast.makeText(this, "Paper 3 not allowed for sem 2", Toast.LENGTH_LONG).show();
            }
            else{
                AlertDialog.Builder builder=new AlertDialog.Builder(this);
                builder.setTitle("Once it is uploaded.You would'nt change or modify data")
                        .setMessage("You are going to upload Link in :"+depSpinV+"/"+semSpinV+"/"+paperSpinV+"    and link is:"+link)
                        .setPositiveButton("Upload", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                uploadLink(link);
                            }
                        })
                        .setNegativeButton("CANCEL",null);
                AlertDialog alertDialog=builder.create();
                alertDialog.show();
            }

        }
    }

    /**
     * Confirms, then opens TeacherBlog with no extras; the chosen department, semester and paper
     * remain only in the public static fields.
     */
    private void BlogIntent(String tcollege, String depSpinV, String semSpinV, String paperSpinV) {

        Toast.makeText(this, "Blog Intent ", Toast.LENGTH_SHORT).show();
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle("Once it is uploaded.You would'nt change or modify data")
                .setMessage("You are going to Write a blog in :"+depSpinV+"/"+semSpinV+"/"+paperSpinV)
                .setPositiveButton("Write blog", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(getApplicationContext(), TeacherBlog.class));

                    }
                })
                .setNegativeButton("CANCEL",null);
        AlertDialog alertDialog=builder.create();
        alertDialog.show();
    }

    /**
     * Called from onCreate. The order matters: read the profile, start verification (which needs
     * Tcollege and TSname), compute sno from the TeacherPdf row count, then listen for
     * departments.
     */
    private void getteacherdata() {
        SQLiteDatabase sqLiteDatabase= openOrCreateDatabase("db",MODE_PRIVATE,null);
        sqLiteDatabase.execSQL("create table if not exists Teacher(name varchar,Emailname varchar,phnumber varchar,email varchar,college varchar,shortname varchar);");

        Cursor cursor=sqLiteDatabase.rawQuery("select * from Teacher ",null);
        if(cursor.moveToFirst()){
            // Column indexes follow the create statement: 0 name, 1 Emailname, 2 phnumber, 3
            // email, 4 college, 5 shortname. Only the first row is read.
            Tname=cursor.getString(0);
            TEname=cursor.getString(1);
            Tph=cursor.getString(2);
            Temail=cursor.getString(3);
            Tcollege=cursor.getString(4);
            TSname=cursor.getString(5);


            // Suffix stored with each upload, e.g. "-by AK".
            uploadedbY="-by "+TSname;
            MainActivity_name.setText(Tname);
        }
        cursor.close();

        teacherverification();
        sqLiteDatabase.execSQL("create table if not exists TeacherPdf(sno varchar,pdfname varchar,url varchar,dep varchar,sem varchar,paper varchar,fileformate varchar);");
        Cursor cursor1=sqLiteDatabase.rawQuery("select * from TeacherPdf ",null);

        if(cursor1.getCount()<1){
            Toast.makeText(this, " "+cursor1.getCount(), Toast.LENGTH_SHORT).show();
            sno=TSname+" Lecture no"+1;
        }
        else {
            // With 3 saved rows val becomes 4 and sno "AK Lecture no 4"; the empty-table branch
            // leaves val as it was.
            val=cursor1.getCount()+1;

            sno=TSname+" Lecture no "+val;
        }
        cursor1.close();
        sqLiteDatabase.close();

        String url="Jharkhand/Ranchi/"+Tcollege;

        depReference=FirebaseDatabase.getInstance().getReference(url);
        // Live listener: it fires once with the current data and again on each change under the
        // college node, rebuilding the department list every time.
        depListener=depReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                int c=0,i=0;

                // The first pass only counts children so that Aldep has the exact size; e.g. 3
                // departments give an array of 3, which the second pass fills in the same order.
                for(DataSnapshot dataSnapshot2:dataSnapshot.getChildren()){
                    c=c+1;
                }
                Aldep=new String[c];

                for(DataSnapshot dataSnapshot2:dataSnapshot.getChildren()){

                    // Each child is expected to hold a "name" value, whose string form becomes the
                    // spinner entry.
                    Aldep[i]=dataSnapshot2.child("name").getValue().toString();
                    i=i+1;

                }


                departmentSpinner();

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Toast.makeText(MainActivity.this,"Unable to show List, Check your Internet conn and Try again later",Toast.LENGTH_LONG).show();
            }
        });


    }

    /**
     * Watches the "verify" value under "College/Ranchi/<college>/<short name>". "Y" means
     * verified; any other value goes to Restrictteacherid, where a missing one ("null") does
     * nothing. The listener is live, so a change made while the screen is open shows the dialog
     * right away.
     */
    private void teacherverification() {

        String url="College/Ranchi/"+Tcollege+"/"+TSname;
        verifyReference=FirebaseDatabase.getInstance().getReference(url);
        verifyListener=verifyReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
               String verify=String.valueOf(dataSnapshot.child("verify").getValue());
                if(verify.equals("Y")){
                    //it means account is verified
                }
                else {
                    Restrictteacherid(verify);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    /**
     * Acts only on "T" (temporary block) and "B" (permanent block) and shows nothing for any other
     * value. Both dialogs finish this screen when they are dismissed.
     */
    private void Restrictteacherid(String verify) {
        if(verify.equals("T")){

            AlertDialog.Builder builder=new AlertDialog.Builder(this);
            builder.setTitle("Id Temporarily Blocked! until verification completes")
                    .setMessage("Reason: Your id reported multiple times by majority of  students.We will reach you very soon till then we blocked your id temporarily")
                    .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
            ;
            // Dismissal by any route, the Exit button included, ends this screen.
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });

            AlertDialog alertDialog=builder.create();
            alertDialog.show();

        }
        else if(verify.equals("B")){

            AlertDialog.Builder builder=new AlertDialog.Builder(this);
            builder.setTitle("Your Id Permanently Blocked!")
                    .setMessage("Reason: Your id reported multiple times by majority of  students and While Verification we'll find it true.")
                    .setPositiveButton("New login", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Deletes the whole local "db" database, which removes the Teacher
                            // profile and the TeacherPdf rows, before restarting from
                            // splash_screen.
                            getApplicationContext().deleteDatabase("db");
                            startActivity(new Intent(getApplicationContext(),splash_screen.class));
                        }
                    })
                    .setNegativeButton("Contact to Admin", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Opens Message with page "Q"; the dismiss listener still finishes
                            // this screen.
                            startActivity(new Intent(getApplicationContext(),Message.class).putExtra("page","Q"));

                        }
                    })
            ;
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });

            AlertDialog alertDialog=builder.create();
            alertDialog.show();

        }
    }

    /**
     * Replaces the adapter with the current Aldep; the department listener calls it each time the
     * list changes.
     */
    private void departmentSpinner() {


           DepAdapter = new ArrayAdapter<>(getApplicationContext(), android.R.layout.simple_list_item_1, Aldep);
                  DepAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Depspin.setAdapter(DepAdapter);
    }

    /**
     * Asks, through a chooser, for any app that can supply "application/pdf" content; the pick
     * comes back in onActivityResult under Rcode.
     */
    private void selectpdf() {
       Intent intent=new Intent();
       intent.setType("application/pdf");
       intent.setAction(Intent.ACTION_GET_CONTENT);
       startActivityForResult(Intent.createChooser(intent,"Select PDF File"),Rcode);



    }
//upload pdf
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without a Uri, is ignored.
        if(requestCode==Rcode && resultCode==RESULT_OK && data!=null && data.getData()!=null){
            uploadPDF(data.getData());

        }
    }
    ConstraintLayout uploadpdflayout;
    /**
     * Relies on databaseReference, sno, Tcollege and the spinner values, all set by formfillcheck
     * and getteacherdata before the chooser opened.
     */
    private void uploadPDF(Uri data) {

        // checkInternet only shows a dialog; the upload below starts either way.
        checkInternet();
        final ProgressDialog progressDialog=new ProgressDialog(this);
        progressDialog.setTitle("Uploading...");
        progressDialog.show();

        String url2="Jharkhand/Ranchi/"+Tcollege+ "/"+ depSpinV+"/"+semSpinV+"/"+paperSpinV;

        // The object path is the selection path plus sno, e.g. "Jharkhand/Ranchi/X/BCA/Sem
        // 3/Paper1/AK Lecture no 4".
        StorageReference bookReference= storageReference.child(url2).child(sno);
        // A failed upload, or a failed download URL, closes the progress and says so.
        final OnFailureListener failed=new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                progressDialog.dismiss();
                uploadpdflayout.setVisibility(View.GONE);
                Toast.makeText(MainActivity.this, "NOt Uploaded :"+e.getMessage(), Toast.LENGTH_LONG).show();
            }
        };

               bookReference.putFile(data)
                       .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                           @Override
                           public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {

                               // The entry is written once the download URL arrives; the
                               // screen is not held up waiting for it.
                               Task<Uri> uriTask = taskSnapshot.getStorage().getDownloadUrl();

                               uriTask.addOnSuccessListener(new OnSuccessListener<Uri>() {
                                   @Override
                                   public void onSuccess(Uri pdf) {
                                       // The entry holds the title, download URL, "-by" suffix,
                                       // sno and email, and goes under the "/PDF" node chosen in
                                       // formfillcheck.
                                       uploadpdf uploadpdf = new uploadpdf(Titlename.getText().toString(),pdf.toString(),uploadedbY,sno,Temail);
                                       databaseReference.child(sno).setValue(uploadpdf);
                                        // The write above is issued first, because pdfIsUploaded
                                        // then points databaseReference at "NewPdfs"; the next
                                        // upload relies on formfillcheck to set it again.
                                        pdfIsUploaded(Tcollege,depSpinV,semSpinV,paperSpinV,sno);


                                       Saveuploadedpdfdataa(sno,Titlename.getText().toString(),pdf.toString(),"PDF");

                                       progressDialog.dismiss();
                                        uploadpdflayout.setVisibility(View.GONE);
                                       uploadedToast();
                                        // Advances the serial so the next upload gets a new name,
                                        // e.g. from 4 to 5.
                                        val=val+1;
                                       sno=TSname+" Lecture no "+val;
                                       resetform();


                                   }
                               }).addOnFailureListener(failed);
                           }
                       }).addOnFailureListener(failed).addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                           @Override
                           public void onProgress(UploadTask.TaskSnapshot snapshot) {
                               uploadpdflayout.setVisibility(View.VISIBLE);
                            // e.g. 512 of 2048 bytes gives 25.0, shown as "Uploaded  25%".
                            double progress=100.0*(snapshot.getBytesTransferred())/(snapshot.getTotalByteCount());
                            progressDialog.setMessage("Uploaded  "+(int)progress+"%");
                           }
                       });



    }
    /**
     * Writes a one-line summary under NewPdfs/<sno>, e.g. "X BCA Sem 3 Paper1".
     */
    private void pdfIsUploaded( String college, String department, String semester, String paper,String sno) {
        databaseReference= FirebaseDatabase.getInstance().getReference("NewPdfs");
        databaseReference.child(sno).setValue(college+" "+department+" "+semester+" "+paper);
    }
    /**
     * Clears the title and the link but keeps the spinner choices for the next upload.
     */
    private void resetform() {

        Titlename.setText("");
        LinkEdit.setText("");

    }
//Link upload
    private void uploadLink(String link) {

        // Writes the link entry under the "/LINK" reference set in formfillcheck, records it
        // locally and advances sno as a PDF upload does. The write is not awaited, so the success
        // toast follows the call, not the server's reply.
        try {
            UploadLink uploadLink=new UploadLink(Titlename.getText().toString(),link,uploadedbY,sno,Temail);
            databaseReference.child(sno).setValue(uploadLink);
            Saveuploadedpdfdataa(sno,Titlename.getText().toString(),link,"LINK");
            uploadedToast();
            val=val+1;
            sno=TSname+" Lecture no "+val;
            resetform();
        }
        catch(Exception ee){
            Toast.makeText(this, "NOt Uploaded :"+ee, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Records one upload in TeacherPdf with the current spinner values; fileformate is "PDF" or
     * "LINK". The row count drives sno on the next launch and the Editsection check.
     */
    public void Saveuploadedpdfdataa(String sno, String pdfname, String uri,String fileformate) {


        Toast.makeText(this, sno, Toast.LENGTH_LONG).show();
        SQLiteDatabase sqLiteDatabase= openOrCreateDatabase("db",MODE_PRIVATE,null);

        sqLiteDatabase.execSQL("create table if not exists TeacherPdf(sno varchar,pdfname varchar,url varchar,dep varchar,sem varchar,paper varchar,fileformate varchar);");

        // The values are bound as arguments, so quotes in a title or URL cannot break the
        // statement.
        sqLiteDatabase.execSQL("insert into TeacherPdf values(?,?,?,?,?,?,?);",
                new Object[]{sno,pdfname,uri,depSpinV,semSpinV,paperSpinV,fileformate});
        sqLiteDatabase.close();

    }


    private void uploadedToast() {
        // Inflates the success layout as the view of a long toast, centred vertically.
        View custom =getLayoutInflater().inflate(R.layout.successfulll,findViewById(R.id.Successful_Toast));
        Toast toast=new Toast(getApplicationContext());
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER_VERTICAL,0,0);
        toast.setView(custom);
        toast.show();

    }


    /**
     * Only warns and returns nothing, so callers carry on regardless.
     */
    public void checkInternet() {
        ConnectivityManager connectivityManager=(ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if(connectivityManager.getActiveNetworkInfo()==null){
            nointernetjava nointernetjava=new nointernetjava(MainActivity.this);
            nointernetjava.alertdialog();

        }

    }
/**
 * Back presses counted within the 2.5 s window of onBackPressed.
 */
int back=0;

    @Override
    public void onBackPressed() {

        // Every press also collapses the upload form, as the Down button does.
        back=back+1;
        Animation animation=AnimationUtils.loadAnimation(getApplicationContext(),R.anim.move_bottom);
        mainlayout.setVisibility(View.VISIBLE);
        formlayout.startAnimation(animation);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                formlayout.setVisibility(View.GONE);formlayoutS.setVisibility(View.GONE);
            }
        },time);



        // the press counter is cleared again after 2.5 seconds
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                back=0;
            }
        },2500);
        // Exiting needs a second press before a reset has run: presses at 0 s and 1 s give back =
        // 2 and finish, while a second press 3 s after the first finds back reset to 0 and counts
        // as a new first press.
        if(back>=2){
            super.onBackPressed();

            finish();
        }
        else{

            Toast.makeText(this, "Press again to Exit", Toast.LENGTH_SHORT).show();
        }
    }
}
