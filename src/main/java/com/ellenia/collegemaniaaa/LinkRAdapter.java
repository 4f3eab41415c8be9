/*
 * Shows a list of UploadLink items as cards in a RecyclerView and opens the tapped item's link in
 * the webview activity. onCreateViewHolder inflates one card, and LinkViewholder caches its four
 * views. onBindViewHolder fills those views from the item at the position and sets the tap
 * handler, which hands off to intent(). The constructor keeps the caller's list itself, and
 * getItemCount and every bind read it.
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

import com.blogspot.atifsoftwares.animatoolib.Animatoo;

import java.util.ArrayList;

class LinkRAdapter extends RecyclerView.Adapter<LinkRAdapter.LinkViewholder> {

    Context context;
    ArrayList<UploadLink> Llists;

    public LinkRAdapter(Context context, ArrayList<UploadLink> llists) {
        this.context = context;
        this.Llists = llists;

    }

    @NonNull
    @Override
    public LinkViewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself.
        View view = LayoutInflater.from(context).inflate(R.layout.recyclerview_items, parent, false);

        return new LinkViewholder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LinkViewholder holder, int position) {
        String uploadedBY = Llists.get(position).getuploadedby();
        String title = Llists.get(position).getTitle();
        // Linkurl and uploadedBY are effectively final, which lets the anonymous listener capture
        // them.
        String Linkurl = Llists.get(position).getLink();
        String temail = Llists.get(position).getTemail();

        holder.TEMAIL.setText(temail);
        holder.Title.setText(title);
        holder.uploadedby.setText(uploadedBY);
            final Animation animation =
                    AnimationUtils.loadAnimation(context, R.anim.zoomin);
            // Restarted on every bind, so a recycled card zooms in again when it is reused.
            holder.go.startAnimation(animation);


        // A tap plays the water sound, on a player of its own released once played, and starts
        // webview once, through intent(), with the link and uploader.
        holder.go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MediaPlayer mp = MediaPlayer.create(context, R.raw.water);
                mp.setOnCompletionListener(MediaPlayer::release);
                mp.start();
                    intent(Linkurl,uploadedBY);

            }
        });
    }
    /**
     * Passes the link as "url" and the uploader as "uploadedBy", then applies the Animatoo
     * diagonal transition after the start call, using the adapter's context.
     */
    private void intent(String url,String uploadedby){
        Intent intent = new Intent(context,webview.class);
        intent.putExtra("url",url);
        intent.putExtra("uploadedBy",uploadedby);
        context.startActivity(intent);
        Animatoo.animateDiagonal(context);
    }
    @Override
    public int getItemCount() {
        return Llists.size();
    }

    /**
     * Looks its views up once, by the same ids as BlogViewholder, since both adapters inflate
     * recyclerview_items.
     */
    public class LinkViewholder extends RecyclerView.ViewHolder {
        TextView Title;
        CardView go;
        TextView uploadedby;
        TextView TEMAIL;
        public LinkViewholder(@NonNull View itemView) {
            super(itemView);
            Title = itemView.findViewById(R.id.pdf_name);
            go = itemView.findViewById(R.id.recyclerview_item);
            uploadedby = itemView.findViewById(R.id.pdf_uploaded_by);
            TEMAIL = itemView.findViewById(R.id.TEMAIL);
        }
    }

}
