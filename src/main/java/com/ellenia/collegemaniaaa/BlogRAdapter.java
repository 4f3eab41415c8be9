/*
 * Shows a list of UploadBlog items as cards in a RecyclerView and opens the tapped one in
 * openBlog. onCreateViewHolder inflates one card per holder, and BlogViewholder looks up its four
 * views once. onBindViewHolder fills those views from the item at the given position, replays the
 * zoom animation and sets the tap handler. The constructor keeps the caller's list itself, not a
 * copy, so that list's contents at each call decide the count and the bound text.
 */
package com.ellenia.collegemaniaaa;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

class BlogRAdapter extends RecyclerView.Adapter<BlogRAdapter.BlogViewholder> {
    Context context;
    ArrayList<UploadBlog> Blists;

    public BlogRAdapter(Context context, ArrayList<UploadBlog> blists) {
        this.context = context;
        this.Blists = blists;
    }

    @NonNull
    @Override
    public BlogViewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view itself; parent only
        // supplies the layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.recyclerview_items, parent, false);
        return new BlogViewholder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BlogViewholder holder, int position) {
        String uploadedBY = Blists.get(position).getuploadedby();
        // Title and blog are final so the anonymous click listener can capture them; uploadedBY is
        // captured as effectively final.
        final String Title = Blists.get(position).getTitle();
        final  String blog = Blists.get(position).getBlog();
        String temail = Blists.get(position).getTemail();

        holder.TEMAIL.setText(temail);
        holder.Title.setText(Title);
        holder.uploadedby.setText(uploadedBY);

        final Animation animation =
                AnimationUtils.loadAnimation(context, R.anim.zoomin);
        // The animation is started on every bind, so a recycled card zooms again each time it is
        // reused for a new position.
        holder.go.startAnimation(animation);

        // A tap plays the water sound, on a player of its own released once played, and passes the
        // title, blog text and uploader to openBlog. temail is only shown, never passed on.
        holder.go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaPlayer mp = MediaPlayer.create(context, R.raw.water);
                mp.setOnCompletionListener(MediaPlayer::release);
                mp.start();

                Intent intent = new Intent(context,openBlog.class);
                intent.putExtra("title", Title);
                intent.putExtra("blog", blog);
                intent.putExtra("uploadedBy",uploadedBY);
                // The activity is started from the tapped view's context, while the adapter's
                // context is only used to build the intent.
                v.getContext().startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return Blists.size();
    }

    public class BlogViewholder extends RecyclerView.ViewHolder {
        TextView Title;
        CardView go;
        TextView uploadedby;
        TextView TEMAIL;
        public BlogViewholder(@NonNull View itemView) {
            super(itemView);
            Title = itemView.findViewById(R.id.pdf_name);
            go = itemView.findViewById(R.id.recyclerview_item);
            uploadedby = itemView.findViewById(R.id.pdf_uploaded_by);
            TEMAIL = itemView.findViewById(R.id.TEMAIL);
        }
    }

}
