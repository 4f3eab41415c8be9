/*
 * Full-screen promotion screen: the picture comes from Firebase Storage at Addimg/addview.png, and
 * the title and link come from the Realtime Database node Version/Adview, watched live. Back is
 * ignored for the first 2.5 s and the skip button appears after 4 s, both timed from onCreate.
 * Tapping the picture opens the link only while linkactive is Y. The database listener is kept so
 * onDestroy can remove it.
 */
package com.ellenia.collegemaniaaa;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

public class addvw extends AppCompatActivity {

    ImageView addimgview;
    FirebaseStorage firebaseStorage;
    StorageReference storageReference;
    /**
     * Switched to on by the 2500 ms timer; onBackPressed finishes only after that.
     */
    String back="off";
    Button skip;
    TextView addtitle;
    private String link;
    private String linkactive;
    private String name;
    /**
     * True only while the database's linkactive value is exactly Y.
     */
    private boolean linkButtonactive;
    DatabaseReference adReference;
    ValueEventListener adListener;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addvw);
        skip=findViewById(R.id.skip);
        addimgview = findViewById(R.id.adviewimg);
        skip.setVisibility(View.GONE);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        new Handler().postDelayed(new Runnable() {
            public void run() {
                back="on";
            }
        },2500);

        new Handler().postDelayed(new Runnable() {
            public void run() {
                skip.setVisibility(View.VISIBLE);
            }
        }, 4000);

        firebaseStorage = FirebaseStorage.getInstance();
        storageReference = firebaseStorage.getReference();
        addtitle=findViewById(R.id.addtitle);
        getImageByUrl();
        getdata();
        addimgview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (linkButtonactive){
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://"+link));
                    startActivity(intent);

                }
            }
        });
    }

    private void getdata(){
        adReference=FirebaseDatabase.getInstance().getReference()
                .child("Version/Adview");
        // addValueEventListener fires now and on every later change, so an edit to the node
        // updates title and link while the screen is shown.
        adListener=adReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                link=dataSnapshot.child("link").getValue().toString();
                linkactive=dataSnapshot.child("linkactive").getValue().toString();
                name=dataSnapshot.child("name").getValue().toString();

                if (linkactive.equals("Y")){
                    linkButtonactive=true;
                }
                else linkButtonactive=false;
                // The value no keeps the title from the layout.
                if (!name.equals("no")){
                    addtitle.setText(name);
                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

    }
    private void getImageByUrl(){
        // Resolves the stored file to a download URL, then Glide fetches and shows it; binding
        // Glide to the activity stops the load when the activity is destroyed.
        storageReference.child("Addimg/addview.png").getDownloadUrl()
                .addOnSuccessListener(new OnSuccessListener<Uri>() {
                    @Override
                    public void onSuccess(Uri uri) {
                        Glide.with(addvw.this)
                                .load(uri)
                                .error(R.drawable.imageplaceholder) // show error drawable when the image failed to be loaded
                                .into(addimgview);
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {

            }
        });
    }


    private void getImage(){
        storageReference.child("Addimg/addview.png").getBytes(1024*1024).addOnSuccessListener(new OnSuccessListener<byte[]>() {
            @Override
            public void onSuccess(byte[] bytes) {
                Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                addimgview.setImageBitmap(bmp);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {

            }
        });

    }
    /**
     * super is not called, so back does nothing before the flag flips; afterwards it simply
     * finishes.
     */
    public void onBackPressed() {
        if (back.equals("on")){
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops updates that would otherwise keep arriving and touching this destroyed screen's
        // views.
        adReference.removeEventListener(adListener);
    }


}
