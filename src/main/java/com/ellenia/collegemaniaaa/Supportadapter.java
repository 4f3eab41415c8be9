/*
 * Adapts a list of Supportupload entries to a RecyclerView. It inflates one support_items row per
 * entry and copies the entry's name, signature and represent text into that row's three TextViews.
 */
package com.ellenia.collegemaniaaa;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

class Supportadapter extends RecyclerView.Adapter<Supportadapter.SupportViewholder> {
    Context context;
    ArrayList<Supportupload> Llists;
    public Supportadapter(Context context, ArrayList<Supportupload> Llists) {
        this.context = context;
        this.Llists = Llists;
    }
    @Override
    public SupportViewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(context).inflate(R.layout.support_items,parent,false);
        return new SupportViewholder(v);
    }
    @Override
    public void onBindViewHolder(SupportViewholder holder, int position) {
        // Reads the three getters of the entry at this position.
        String name=Llists.get(position).getName();
        String signature=Llists.get(position).getSignature();
        String represents=Llists.get(position).getRepresent();
        holder.name.setText(name);
        holder.signature.setText(signature);
        holder.represents.setText(represents);
    }
    @Override
    public int getItemCount() {
        // The row count follows the size of the list passed in. Supportteam builds a new list and
        // adapter on every update.
        return Llists.size();
    }
    public class SupportViewholder extends RecyclerView.ViewHolder {
        TextView name,signature,represents;
        /**
         * Looks up the row's views once here, so binding only sets text.
         */
        public SupportViewholder(View itemView) {
            super(itemView);
            name=itemView.findViewById(R.id.supportname);
            signature=itemView.findViewById(R.id.supportsignature);
            represents=itemView.findViewById(R.id.supportrepresent);
        }
    }
}
