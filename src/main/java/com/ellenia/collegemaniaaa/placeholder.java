/*
 * RecyclerView adapter that inflates the placeholder layout for each row and binds no data, so
 * every row looks the same. The list passed to the constructor is stored but never read in this
 * class.
 */
package com.ellenia.collegemaniaaa;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

class placeholder  extends RecyclerView.Adapter<placeholder.PlaceHolder> {

    Context context;
    ArrayList<Integer> arrayList;


    public placeholder(Context context, ArrayList<Integer> arrayList)
    {
        this.context=context;
        this.arrayList=arrayList;




    }

    @NonNull
    @Override
    public PlaceHolder onCreateViewHolder(@NonNull  ViewGroup parent, int viewType) {

        return new PlaceHolder(LayoutInflater.from(context).inflate(R.layout.placeholder, parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull PlaceHolder holder, int position) {


    }

    @Override
    public int getItemCount() {
        // Fixed at seven rows whatever the list holds, even when it is empty.
        return 7;
    }

    public class PlaceHolder extends RecyclerView.ViewHolder
    {

        public PlaceHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
