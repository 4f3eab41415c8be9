/*
 * Lists the support team. It listens on the Firebase "Team" node and maps each child into a
 * Supportupload. On every change it builds a new list and a new Supportadapter for the
 * RecyclerView, so the screen always shows the latest snapshot. A failed read shows a toast.
 */
package com.ellenia.collegemaniaaa;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class Supportteam extends AppCompatActivity {
    Supportadapter supportadapter;
    ArrayList<Supportupload> supportarray;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supportteam);
        final RecyclerView myrecycle=findViewById(R.id.supportrecycle);
        // The RecyclerView's own size does not depend on its contents, so adapter changes need not
        // trigger a full re-layout of the list.
        myrecycle.setHasFixedSize(true);
        myrecycle.setLayoutManager(new LinearLayoutManager(this));
        FirebaseDatabase.getInstance().getReference("Team").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A fresh list on each change keeps entries removed from "Team" from lingering.
                supportarray =new ArrayList<Supportupload>();
                for(DataSnapshot ds1: dataSnapshot.getChildren()) {
                    // Firebase builds each entry with the no-argument constructor of
                    // Supportupload.
                    Supportupload supportuloads =ds1.getValue(Supportupload.class);
                    supportarray.add(supportuloads);
                }
                supportadapter =new Supportadapter(Supportteam.this,supportarray);
                myrecycle.setAdapter(supportadapter);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(Supportteam.this, "Unable to show List, Check your Internet conn and Try again later", Toast.LENGTH_LONG).show();
            }
        });
    }
}
