/*
 * Fills a detail screen from three string extras of the starting intent, one per text view; a
 * missing extra gives null, which TextView shows as empty text.
 */
package com.ellenia.collegemaniaaa;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows one blog post that BlogRAdapter passes on: its title, text and uploader.
 */
public class openBlog extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the lookups below, or findViewById returns null.
        setContentView(R.layout.activity_open_blog);
        Intent it=getIntent();
        ((TextView)findViewById(R.id.openblog_title)).setText(it.getStringExtra("title"));
        ((TextView)findViewById(R.id.openblog_blog)).setText(it.getStringExtra("blog"));
        ((TextView)findViewById(R.id.openblog_uploadedby)).setText(it.getStringExtra("uploadedBy"));
    }
}
