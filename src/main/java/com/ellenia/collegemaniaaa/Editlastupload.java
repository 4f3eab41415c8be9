/*
 * Lets the user look up one record of the local SQLite table TeacherPdf, open its stored link and
 * delete it everywhere it is kept. onCreate counts the rows once through getUploadedData. The
 * buttons then load a row, either the last one or one picked by serial number, into the fields
 * dbsno, data, dbTitle, formate, dbdep, dbsem and dbpaper. showdata and deletedata read those
 * fields, so a row has to be loaded first. Deletion clears the Firebase Realtime Database node,
 * then the Storage file for PDFs, then the local row, each step only after the previous one
 * succeeds.
 */
package com.ellenia.collegemaniaaa;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

public class Editlastupload extends AppCompatActivity {
    TextView txsno,txtitlee,textviewformate,txpaper,txsem,txdep,viewurl,textcount;
    Button lastuploadbutton,viewuploadedbutton,viewbtn,deletebtn;
    EditText countEdit;
    /**
     * Row count of TeacherPdf, read once in onCreate; it is not refreshed while the activity stays
     * open.
     */
    private int Count;
    private  String dbsno,data,dbTitle,formate,dbdep,dbsem,dbpaper;
    int counttdelete;
    DatabaseReference dbReference;
    StorageReference storageReference;
    LinearLayout editdataLayout,viewLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editlastupload);

        textcount = findViewById(R.id.edit_countt);
        txtitlee = findViewById(R.id.edit_title);
        viewurl = findViewById(R.id.editview);
        txsno = findViewById(R.id.edit_sno);
        txdep = findViewById(R.id.edit_dep);
        txsem = findViewById(R.id.edit_sem);
        txpaper = findViewById(R.id.edit_paper);
        textviewformate = findViewById(R.id.edit_formate);
        viewbtn = findViewById(R.id.edit_dataViewbutton);
        deletebtn = findViewById(R.id.edit_dataDeletebutton);




        // Must run after textcount is found and before the Count checks below, which depend on the
        // value it sets.
        getUploadedData();
        countEdit = findViewById(R.id.edit_snoeditdata);
        editdataLayout = findViewById(R.id.viewdataLayout);
        viewLayout = findViewById(R.id.viewLayout);
        lastuploadbutton = findViewById(R.id.edit_viewLastuplodedbuttonn);
        viewuploadedbutton = findViewById(R.id.edit_viewuplodedbuttonn);
        lastuploadbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Count < 1) {
                    Toast.makeText(Editlastupload.this, "PLease upload any data to see it.", Toast.LENGTH_SHORT).show();
                } else {
                    editdataLayout.setVisibility(View.VISIBLE);
                    viewLayout.setVisibility(View.GONE);
                    // The -1 is ignored in mode "L", which loads the last row.
                    viewUploadedData("L", -1);
                }
            }
        });


        // With no rows, the serial number button is hidden, in addition to being guarded by the
        // range check in its handler.
        if (Count < 1) {
            viewuploadedbutton.setVisibility(View.GONE);
        }
        viewuploadedbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String countD = countEdit.getText().toString();
                int snumber = 0;
                try {
                    snumber = Integer.parseInt(countD);
                } catch (NumberFormatException e) {
                    // non-numeric input falls through to the error toast
                    snumber = 0;
                }
                // Accepts 1 to Count. With Count 3, "2" loads the second row, while "0", "4" or an
                // empty field lead to the toast.
                if (snumber <= Count && snumber > 0) {
                    editdataLayout.setVisibility(View.VISIBLE);
                    viewLayout.setVisibility(View.GONE);
                    viewUploadedData("N", snumber);
                    counttdelete = snumber;

                } else {
                    Toast.makeText(Editlastupload.this, "Wrong input serial no", Toast.LENGTH_LONG).show();
                }
            }
        });

        viewbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showdata(data, formate);
            }
        });

        deletebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deletedata();

            }
        });
    }

    private void deletedata() {
        // The database path is built from the region, Tcollege, department, semester and paper,
        // plus the format. The Storage path below is the same without the format, and both are
        // keyed by dbsno.
        String sref = "Jharkhand/Ranchi/" + MainActivity.Tcollege + "/" + dbdep + "/" + dbsem + "/" + dbpaper + "/" + formate;
        dbReference = FirebaseDatabase.getInstance().getReference(sref);

        storageReference = FirebaseStorage.getInstance().getReference();
        final StorageReference Sreference = storageReference.child("Jharkhand/Ranchi/" + MainActivity.Tcollege + "/" + dbdep + "/" + dbsem + "/" + dbpaper);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Are You Sure?").
                setMessage("You want to delete this file").setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                    // Setting the value to null removes the node. Only success listeners are
                    // attached, so if a remote step fails, the later steps, including the local
                    // delete and finish, do not run.
                    dbReference.child(dbsno).setValue(null).addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void unused) {
                            // Only PDF records also get their Storage file under dbsno deleted;
                            // other formats go straight to the local delete.
                            if("PDF".equals(formate)) {
                                Sreference.child(dbsno).delete().addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void unused) {

                                        deletedbdata();
                                    }
                                });
                            }else{
                                deletedbdata();
                            }
                        }
                    });
            }
        }).setNegativeButton("CANCEL",null);
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void deletedbdata(){
        SQLiteDatabase database = openOrCreateDatabase("db", MODE_PRIVATE, null);

        // Removes every local row whose sno equals dbsno, so duplicate rows with that serial go
        // too.
        database.delete("TeacherPdf", "sno=?", new String[]{dbsno});
        database.close();
        Toast.makeText(Editlastupload.this, "Deleted Successfully", Toast.LENGTH_LONG).show();
        // The activity closes 1500 ms after the success toast is shown.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1500);
    }
    private void showdata(String url, String formate) {
        // A PDF link opens through a chooser of apps that view application/pdf; any other format
        // just shows the stored text in viewurl.
        if (formate.equals("PDF")) {


            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(url), "application/pdf");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(Intent.createChooser(intent, "Open File"));
        } else {
            viewurl.setText(url);
        }
    }

    /**
     * mode "L" loads the last row the query returns. Otherwise snumber is treated as a 1-based
     * position.
     */
    private void viewUploadedData(String mode, int snumber) {
        // Creating the table if it is missing lets the query below run on a database that has no
        // TeacherPdf table yet.
        SQLiteDatabase database = openOrCreateDatabase("db", MODE_PRIVATE, null);

        database.execSQL("create table if not exists TeacherPdf(sno varchar,pdfname varchar,url varchar," +
                "dep varchar,sem varchar,paper varchar,fileformate varchar);");

        Cursor c = database.rawQuery("select * from TeacherPdf", null);

        // Columns are read by index in table order: sno, pdfname, url, dep, sem, paper,
        // fileformate. The query has no ORDER BY, so "last" means the last row SQLite returns.
        if (mode.equals("L")) {
            if (c.moveToLast()) {
                dbsno = c.getString(0);
                dbTitle = c.getString(1);
                data = c.getString(2);
                dbdep = c.getString(3);
                dbsem = c.getString(4);
                dbpaper = c.getString(5);
                formate = c.getString(6);

                showtext(dbsno, dbTitle, data,dbdep,dbsem,dbpaper,formate);
            }
        } else {
            // The cursor starts before the first row, so move(1) lands on position 0. With snumber
            // past the end, move returns false and nothing is loaded or shown.
            if (c.move(snumber)) {
                dbsno = c.getString(0);
                dbTitle = c.getString(1);
                data = c.getString(2);
                dbdep = c.getString(3);
                dbsem = c.getString(4);
                dbpaper = c.getString(5);
                formate = c.getString(6);
                showtext(dbsno, dbTitle, data,dbdep,dbsem,dbpaper,formate);


            }
        }
        c.close();
        database.close();
    }

    /**
     * The url is not shown here; it is displayed or opened only by the view button, through
     * showdata.
     */
    private void showtext(String sno, String Title, String url, String dep, String sem, String paper, String formate) {
        txsno.setText(sno);
        txtitlee.setText("Title :" + Title);
        txdep.setText(dep);
        txsem.setText(sem);
        txpaper.setText(paper);
        textviewformate.setText(formate);
    }

    private void getUploadedData() {
        SQLiteDatabase database = openOrCreateDatabase("db", MODE_PRIVATE, null);

        database.execSQL("create table if not exists TeacherPdf(sno varchar,pdfname varchar,url varchar," +
                "dep varchar,sem varchar,paper varchar,fileformate varchar);");

        // Only the row count is used here; it updates both the label and Count.
        Cursor c = database.rawQuery("select * from TeacherPdf", null);

        textcount.setText("You have uploaded " + c.getCount() + " data's till now");
        Count = c.getCount();
        c.close();
        database.close();
    }


}
