/*
 * Builds and shows a cancelable dialog with the nointernet layout over the given activity, and
 * keeps it so dismiss can close it later.
 */
package com.ellenia.collegemaniaaa;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

public class nointernetjava {

    Activity activity;
    AlertDialog alertDialog;

    nointernetjava(Activity myactivity){
        activity=myactivity;
    }
    void alertdialog(){
        AlertDialog.Builder builder=new AlertDialog.Builder(activity);
        LayoutInflater inflater=activity.getLayoutInflater();
        View view=inflater.inflate(R.layout.nointernet,null);
        builder.setView(view);
        builder.setCancelable(true);
        alertDialog=builder.create();
        alertDialog.show();
    }
    /**
     * Only valid after alertdialog, which is what sets alertDialog.
     */
    void dismiss(){
        alertDialog.dismiss();
    }
}
