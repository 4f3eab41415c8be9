/*
 * Lets a teacher write a blog entry and publish it to the Firebase Realtime Database under the
 * college, department, semester and paper already held in MainActivity's static fields. A button
 * click checks for a network and asks for confirmation. Confirming reads the text and calls
 * uploadBlg. uploadBlg pushes an UploadBlog record keyed by the current serial, logs it to the
 * local SQLite table TeacherPdf and advances the serial. The screen then closes itself shortly
 * after a success toast.
 */
package com.ellenia.collegemaniaaa;

import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class TeacherBlog extends AppCompatActivity {
    EditText BlogEd;
    Button uploadBlog;
    String Blog;
    DatabaseReference dbReference;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_blog);
        MobileAds.initialize(TeacherBlog.this, "ca-app-pub-0000000000000000~0000000000");
        AdView adView = findViewById(R.id.add_teacherblog);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        BlogEd=findViewById(R.id.blog);

        uploadBlog = findViewById(R.id.uploadBlog);
        uploadBlog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                // getActiveNetworkInfo returns null when no network is connected; then only the
                // no-connection dialog appears and nothing is uploaded.
                if (connectivityManager.getActiveNetworkInfo() == null) {
                    new nointernetjava(TeacherBlog.this).alertdialog();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(TeacherBlog.this);
                    builder.setTitle("Are You Sure?")
                            .setMessage("Once it is uploaded.You would'nt change or modify data")
                            .setPositiveButton("Upload", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // The text is read only when Upload is pressed, so what is
                                    // sent is the field's content at confirmation; CANCEL's null
                                    // listener just closes the dialog.
                                    Blog=BlogEd.getText().toString();
                                    uploadBlg();
                                }
                            })
                            .setNegativeButton("CANCEL", null);

                    AlertDialog dialog = builder.create();
                    dialog.show();
                }

            }
        });


        // Built once at creation, so MainActivity's college and spinner values must already be
        // set; the record lands at Jharkhand/Ranchi/college/department/semester/paper/BLOG/serial.
        String path = "Jharkhand/Ranchi/" + MainActivity.Tcollege + "/" + MainActivity.depSpinV + "/" + MainActivity.semSpinV + "/" + MainActivity.paperSpinV + "/BLOG";
        dbReference = FirebaseDatabase.getInstance().getReference(path);

    }

    private void uploadBlg() {
        try {
            UploadBlog upblog = new UploadBlog(MainActivity.TitlenameString, Blog, MainActivity.uploadedbY, MainActivity.sno,MainActivity.Temail);
            Toast.makeText(TeacherBlog.this, MainActivity.uploadedbY, Toast.LENGTH_SHORT).show();
            // setValue starts the write and returns without waiting for it, so the local save and
            // success toast below follow at once; an existing entry with the same serial is
            // replaced.
            dbReference.child(MainActivity.sno).setValue(upblog);
            Saveuploadedpdfdataa(MainActivity.sno, MainActivity.TitlenameString, Blog, "BLOG");
            // The serial advances only if the steps above ran without throwing; for example, with
            // TSname AB and val 3, the next serial becomes AB Lecture no 4.
            MainActivity.val= MainActivity.val+1;
            MainActivity.sno= MainActivity.TSname+" Lecture no "+ MainActivity.val;

        } catch (Exception e){
                        // Any exception from building, sending or saving lands here, leaving val
                        // and sno unchanged if it came before the increment.
                        Toast.makeText(this, "NOt Uploaded :"+e, Toast.LENGTH_LONG).show();
        }


    }
    /**
     * Stores the uploaded item locally; for a blog the text goes in the url column and fileformate
     * holds BLOG. The table is created on first use, and values bind by position in the create
     * statement's column order, with department, semester and paper taken from MainActivity.
     */
    public void Saveuploadedpdfdataa(String sno, String pdfname, String uri, String fileformate) {
        uploadedToast();
        SQLiteDatabase db = openOrCreateDatabase("db", Context.MODE_PRIVATE, null);
        String sql = "create table if not exists TeacherPdf (sno varchar,pdfname varchar,url varchar,dep varchar,sem varchar,paper varchar,fileformate varchar);";
        db.execSQL(sql);
        String write = "insert into TeacherPdf values(?,?,?,?,?,?,?);";
        db.execSQL(write, new Object[]{sno, pdfname, uri, MainActivity.depSpinV, MainActivity.semSpinV, MainActivity.paperSpinV, fileformate});
        db.close();
    }

    private void uploadedToast() {
        // Shows the custom success layout as a long, vertically centred toast built on the
        // application context, so it can outlive this screen.
        View custom = getLayoutInflater().inflate(R.layout.successfulll, findViewById(R.id.Successful_Toast));
        Toast toast = new Toast(getApplicationContext());
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setView(custom);
        toast.show();

        // Ends this screen 700 ms after the toast appears, so each successful upload leaves the
        // editor.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 700);
    }

    public void checkInternet(){
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        if (activeNetworkInfo == null){
            new nointernetjava(TeacherBlog.this).alertdialog();
        }
    }
}
