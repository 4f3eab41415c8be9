/*
 * Shows a web page in a WebView chosen by the "page" extra. "Q" and "R" open a form under a
 * matching heading, and any other value opens a support page with the heading hidden. The WebView
 * stays hidden behind a Lottie animation and a progress bar until loading reaches 100 and 1.5 s
 * more have passed. A check posted on the shared handler 4 s after launch looks for an active
 * network and shows nointernetjava's dialog if there is none.
 */
package com.ellenia.collegemaniaaa;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;

public class Message extends AppCompatActivity {
    LottieAnimationView animationloading;
    WebView web;
    TextView heading;
    private ProgressBar mprogressbar1;
    /**
     * time is the delay, in ms, before checkInternet runs.
     */
    private int time =4000,time2=4000;
    /**
     * Kept as a field so that onDestroy can remove the pending connectivity check.
     */
    private final Handler handler=new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);

        animationloading=findViewById(R.id.loading_web_Message);
        web=findViewById(R.id.supportweb);
        web.setVisibility(View.GONE);
        heading=findViewById(R.id.heading_support);

        String page = getIntent().getStringExtra("page");
        mprogressbar1 = findViewById(R.id.mprogressbar1);
        mprogressbar1.setMax(100);
        if (page.equals("Q")){

            heading.setText("Write Us Here");
               openwebview("https://forms.example/write");
            time2=6000;

        }else if (page.equals("R")){
            heading.setText("Report Us Here");
            openwebview("https://forms.example/report");
            time2=6000;
        }else {
            heading.setVisibility(View.GONE);
            openwebview("https://support.example/home");
        }

        // Checks connectivity 4 s after launch, unless the screen is gone by then. The page has
        // already begun loading by then.
        handler.postDelayed(() -> {
                checkInternet();

        },time);
    }

    private void openwebview(String s) {
        web.loadUrl(s);
        web.getSettings().setJavaScriptEnabled(true);
        web.getSettings().setUserAgentString("Android");
        // A plain WebViewClient keeps links that are followed inside this WebView rather than
        // handing them to a browser.
        web.setWebViewClient(new WebViewClient());
        web.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                mprogressbar1.setProgress(newProgress);
                // The reveal is delayed 1.5 s past full progress. Each report of 100 posts another
                // reveal.
                if (newProgress == 100) {
                   new Handler().postDelayed(new Runnable() {
                       @Override
                       public void run() {
                           web.setVisibility(View.VISIBLE);
                           animationloading.setVisibility(View.GONE);
                           mprogressbar1.setVisibility(View.GONE);
                       }
                   },1500);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                super.onReceivedIcon(view, icon);

            }
        });
    }
    /**
     * A null active network means there is no default network at all. A network that is connected
     * but has no internet passes this check.
     */
    public void checkInternet() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null) {
            new nointernetjava(this).alertdialog();
        }
    }

    @Override
    public void onBackPressed() {
        // A new player is created on every back press, and released when it has played.
        final MediaPlayer mp = MediaPlayer.create(this, R.raw.popsound);
        mp.setOnCompletionListener(MediaPlayer::release);
        mp.start();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }
}
