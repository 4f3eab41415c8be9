package com.ellenia.collegemaniaaa;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.MyViewholder> {

    Context context;
    /**
     * The bound list. Its size is the item count, and each position reads one entry.
     */
    ArrayList<uploadpdf> alists;


    /**
     * One connection shared by every row, opened on the first bind and then kept open.
     */
    SQLiteDatabase conn;
    /**
     * Holds the last value read from pdfcount. If the table is empty, moveToFirst fails and count
     * keeps its old value, which starts at 0, so the open is refused.
     */
    int count;

    public RecyclerViewAdapter(Context context, ArrayList<uploadpdf> alists) {
        this.context = context;
        this.alists = alists;
    }

    @NonNull
    @Override
    public MyViewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.recyclerview_items, parent, false);
        return new RecyclerViewAdapter.MyViewholder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewholder holder, int position) {
        String uploadedby, name, pdfurl, temail;

        uploadedby = alists.get(position).getUploadedby();
        name = alists.get(position).getName();
        pdfurl = alists.get(position).getUrl();
        temail = alists.get(position).getTemail();

        Animation animation = AnimationUtils.loadAnimation(context, R.anim.zoomin);
        holder.go.startAnimation(animation);

        holder.TEMAIL.setText(temail);
        holder.name.setText(name);
        holder.uploadedby.setText(uploadedby);

        // Opened once and the table ensured on the first bind, so pdfcount exists before any
        // click reads it.
        if (conn == null) {
            conn = context.openOrCreateDatabase("db", Context.MODE_PRIVATE, null);
            conn.execSQL("create table if not exists pdfcount(date int,count int);");
        }

        // PdfBlock is read at bind time, so a later change only affects rows bound afterwards.
        final String pdfblock = splash_screen.PdfBlock;

        holder.go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap plays the water sound on a player of its own, released once played.
                MediaPlayer mp = MediaPlayer.create(context, R.raw.water);
                mp.setOnCompletionListener(MediaPlayer::release);
               mp.start();
                String str = "";
                if (pdfblock.equals("Y") || pdfblock.equals("y")) {
                    // Reads the second column of the first row, while the UPDATE below rewrites
                    // the count of every row.
                    Cursor cursor1 = conn.rawQuery("select * from pdfcount", null);
                    if (cursor1.moveToFirst()) {
                        count = cursor1.getInt(1);
                    }
                    cursor1.close();
                    if (count > 0) {

                        // For example, a stored 3 becomes 2 and the file opens. A stored 0 is
                        // refused and left unchanged.
                        int cont = count - 1;
                        // The counter is lowered before the intent starts, so a launch that fails
                        // still uses up one open.
                        conn.execSQL("UPDATE  pdfcount  SET count='" + cont + "'");
                        int val = 0;
                        for (int i = 0; i < 15; i++) {
                            char c = pdfurl.charAt(i);
                            str = str + c;
                            if (str.equals("https://drive")) {
                                val++;
                            }
                        }
                        if (val > 0) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(pdfurl));
                            try {
                                v.getContext().startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(context, " Error :" + e, Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            // Sets the data and the MIME type together and wraps the intent in a
                            // chooser. If no app can handle it, the ActivityNotFoundException is
                            // shown in a toast.
                            intent.setDataAndType(Uri.parse(pdfurl), "application/pdf");
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            Intent intent2 = Intent.createChooser(intent, "Open File");
                            try {
                                v.getContext().startActivity(intent2);
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(context, " Error :" + e, Toast.LENGTH_SHORT).show();
                            }


                        }
                    } else {
                        Toast.makeText(context, "You exceed your daily limit of reading pdf ,Try again Next day.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // The same prefix test and the same launch as above, without touching the
                    // pdfcount counter.
                    int val = 0;
                    for (int i = 0; i < 15; i++) {
                        char c = pdfurl.charAt(i);
                        str = str + c;
                        if (str.equals("https://drive")) {
                            val++;
                        }
                    }
                    if (val > 0) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(pdfurl));
                        try {
                            v.getContext().startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(context, " Error :" + e, Toast.LENGTH_SHORT).show();
                        }


                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.parse(pdfurl), "application/pdf");
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        Intent intent2 = Intent.createChooser(intent, "Open File");
                        try {
                            v.getContext().startActivity(intent2);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(context, " Error :" + e, Toast.LENGTH_SHORT).show();
                        }

                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return alists.size();
    }

    private void openn(String pdfurl, View v) {
    }

    /**
     * Caches the lookups of the row views. go is the tappable card, which is animated on every
     * bind.
     */
    public class MyViewholder extends RecyclerView.ViewHolder {
        TextView name, uploadedby, TEMAIL;
        CardView go;

        public MyViewholder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.pdf_name);
            go = itemView.findViewById(R.id.recyclerview_item);
            TEMAIL = itemView.findViewById(R.id.TEMAIL);
            uploadedby = itemView.findViewById(R.id.pdf_uploaded_by);

        }
    }
}
