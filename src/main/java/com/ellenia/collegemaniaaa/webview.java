package com.ellenia.collegemaniaaa;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.blogspot.atifsoftwares.animatoolib.Animatoo;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class webview extends AppCompatActivity {
    WebView web;
    TextView pno;
    LinearLayout loading;
    private ProgressBar mprogressbar2;

    /**
     * time is the delay before checkInternet runs: 5000 ms, i.e. 5 s.
     */
    private int time = 5000, time2 = 5000;
    /**
     * Holds only the ad runnables, so onDestroy cancels those and not the other delayed tasks.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        web = findViewById(R.id.webview);
        mprogressbar2 = findViewById(R.id.mprogressbar2);
        mprogressbar2.setMax(100);

        MobileAds.initialize(webview.this, "ca-app-pub-0000000000000000~0000000000");
        AdView ad = findViewById(R.id.add_webview1);
        AdView ad2 = findViewById(R.id.add_webview2);
        AdRequest adRequest = new AdRequest.Builder().build();
        ad.loadAd(adRequest);
        ad2.loadAd(adRequest);
        // Loaded at creation so it has time to be ready when the 210000 ms timer calls show.
        final InterstitialAd interstitialAd = new InterstitialAd(webview.this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest adRequest1 = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest1);

        // After 210000 ms (3.5 min) "G" shows the interstitial, while "NG" and "NG2" open the ad
        // screen instead. Other values show nothing. Neither happens once the screen is gone.
        if (splash_screen.adview.equals("G")) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    interstitialAd.show();
                }
            }, 210000);
        } else if (splash_screen.adview.equals("NG") || splash_screen.adview.equals("NG2")) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    intent();
                }
            }, 210000);
        }

        loading = findViewById(R.id.loading_web);
        // Starts hidden; the progress callback in openwebview reveals it.
        web.setVisibility(View.GONE);
        String url = getIntent().getStringExtra("url");
        checkurl(url);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                checkInternet();
            }
        }, time);
    }

    private void intent() {
        startActivity(new Intent(getApplicationContext(), addvw.class));
        Animatoo.animateSlideDown(webview.this);
    }

    private void checkurl(String url) {

        String ch = "";
        int chk = 0;
        int scheme = 0;
        for (int i = 0; i < url.length(); i++) {
            ch = ch + url.charAt(i);
            if (ch.equals("https://youtu.be")) {
                chk++;
            } else if (ch.equals("https://") || ch.equals("http://")) {
                scheme++;
            }
        }
        if (chk > 0) {
            openyoutube(url);
        } else if (scheme == 0) {
            openwebview("http://" + url);
        } else {
            openwebview(url);
        }

    }

    private void openyoutube(String url) {
        // ACTION_VIEW lets the system choose an app for the link; the WebView stays hidden and the
        // loading layout stays up.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private void openwebview(String url) {
        pno = findViewById(R.id.pno);
        web.loadUrl(url);
        web.getSettings().setJavaScriptEnabled(true);
        web.getSettings().setUserAgentString("Android");
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to a browser.
        web.setWebViewClient(new WebViewClient());

        web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                mprogressbar2.setProgress(newProgress);

                // At 100 % it waits 1500 ms, then swaps the loading layout and bar for the page.
                // Each later load that reaches 100 posts this again, which changes nothing once
                // the page is shown.
                if (newProgress == 100) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            web.setVisibility(View.VISIBLE);
                            loading.setVisibility(View.GONE);
                            mprogressbar2.setVisibility(View.GONE);
                        }
                    }, 1500);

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
     * getActiveNetworkInfo returns null when there is no default network; only then is the dialog
     * shown.
     */
    public void checkInternet() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(getBaseContext().CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (null == activeNetwork) {
            new nointernetjava(webview.this).alertdialog();
        }
    }
    @Override
    public void onBackPressed() {
        MediaPlayer mp = MediaPlayer.create(this, R.raw.popsound);
        mp.setOnCompletionListener(MediaPlayer::release);
        mp.start();
        // History first: back returns to the previous page while one exists, and leaves the screen
        // only from the first page.
        if (web.canGoBack()) {
            web.goBack();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }
}
