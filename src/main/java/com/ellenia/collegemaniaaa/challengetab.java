/*
 * Shows a WebView page chosen by the "pge" extra: "c" opens the challenge page and "g" the
 * government job page, both links taken from splash_screen. For a challenge it also listens to the
 * Challenges node in Firebase. While cactive is Y, each update schedules a warning dialog two
 * minutes before ctimemin minutes pass and a page reload when they have passed. The alert field
 * gates those timers: openwebview sets it to 1, and leaving the screen sets it to 10 so timers
 * still pending do nothing. Both pages stay hidden behind a loading animation until progress
 * reaches 100 and another 1.5 s pass, and a connectivity check runs two seconds after creation.
 */
package com.ellenia.collegemaniaaa;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

public class challengetab extends AppCompatActivity {
    WebView cweb;
    String ppage;
    private ProgressBar mprogressbar;
    /**
     * time1 is the delay in milliseconds before the one connectivity check scheduled in onCreate.
     */
    private int time1=2000,time2=4000;
    /**
     * Challenge length in minutes, parsed from ctimemin and overwritten on each update.
     */
    int time;
    /**
     * Gate read by the challenge timers when they fire: starts at 0, set to 1 by openwebview and
     * to 10 when the user leaves or the screen is destroyed; only 1 lets them act.
     */
    int alert;
    LottieAnimationView animationloading;
    DatabaseReference challengeReference;
    ValueEventListener challengeListener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challengetab);
        cweb=findViewById(R.id.cweb);
        cweb.setVisibility(View.GONE);
        animationloading=findViewById(R.id.loading_cweb);
        Intent it=getIntent();
        ppage=it.getStringExtra("pge");
        mprogressbar=findViewById(R.id.cprogressbar);
        mprogressbar.setMax(100);
        // Any pge value other than "c" or "g" loads nothing, so the WebView stays hidden behind
        // the loading animation.
        if (ppage.equals("c")){
            // check is called first, but its Firebase callback is delivered later on the main
            // thread, by which time openwebview has set alert to 1.
            check();/**read challenge details and schedule the end-time alerts**/
            openwebview();/**open the challenge page**/
        }
        else if (ppage.equals("g")){
            openGovwebview();/**this webview is for govt job section**/
        }

        final Handler handler=new Handler();
        final Runnable runnable=new Runnable() {
            @Override
            public void run() {
                checkInternet();
            }
        };
        // Runs checkInternet once, time1 (2000 ms) after creation.
        handler.postDelayed(runnable,time1);

    }

    /**this function is for govt job alert**/
    private void openGovwebview() {
        cweb.loadUrl("https://collegeapp.example/gov-job-updates");
        cweb.loadUrl(splash_screen.tab2link);
        cweb.getSettings().setJavaScriptEnabled(true);
        cweb.getSettings().setUserAgentString("Android");
        // A plain WebViewClient keeps link taps inside this WebView instead of handing them to a
        // browser app.
        cweb.setWebViewClient(new WebViewClient());
        cweb.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                mprogressbar.setProgress(newProgress);
                // Each page that finishes loading posts another reveal; a repeat only sets the
                // same visibilities again.
                if(newProgress==100){
                    final Handler handler1=new Handler();
                    // Waits 1500 ms after a full load before swapping the loading animation and
                    // progress bar for the page.
                    handler1.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            cweb.setVisibility(View.VISIBLE);
                            animationloading.setVisibility(View.GONE);
                            mprogressbar.setVisibility(View.GONE);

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
    /**check challenge section for showing challenge time and alert before the end time**/
    private void check() {
        // Expects cname, ctimemin and cactive under Challenges. A missing child throws on
        // toString, and ctimemin must parse as an integer. Every change to this node schedules
        // another pair of timers, until onDestroy removes the listener.
        challengeReference=FirebaseDatabase.getInstance().getReference("Challenges");
        challengeListener=challengeReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                String c_name=dataSnapshot.child("cname").getValue().toString();
                String ctime=dataSnapshot.child("ctimemin").getValue().toString();
                String act=dataSnapshot.child("cactive").getValue().toString();
                time=Integer.parseInt(ctime);


                // The new timers count from the moment of this update, not from when the challenge
                // began.
                run(act,c_name,time);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Toast.makeText(challengetab.this, "Unable to connect.Please Try After Sometime", Toast.LENGTH_LONG).show();
            }
        });
    }
    private  void run(final String active, final String cname, int time){
        // Only "Y" or "y" schedules anything; any other cactive value leaves the update without
        // effect.
        if (active.equals("Y")||active.equals("y")){
            // For ctimemin 30, alertime is (30-2)*60000 = 1,680,000 ms (28 minutes) and closetime
            // is 1,800,000 ms (30 minutes). A value of 2 or less makes the warning delay zero or
            // negative, so it fires at once. From 35792 minutes upward, closetime overflows int.
            final int alertime=(time-2)*60000;
            final int closetime=time*60000;
            //alert 2 minutes before the challenge ends
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Read when the timer fires, not when it was set, so leaving the screen in
                    // between suppresses the dialog.
                    if (alert==1) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(challengetab.this);
                        builder.setTitle(cname + " is going to end in 2 minutes")
                                .setMessage("Please submit the test otherwise you will be disqualified automatically");
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }

                }
            },alertime);
            //end challenge
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (alert==1) {
                        Toast.makeText(challengetab.this, "Test has Ended.Page is refreshing...", Toast.LENGTH_LONG).show();
                        checkInternet();
                        // Reloads the challenge page; openwebview also sets alert back to 1 and
                        // installs a fresh download listener and clients.
                        openwebview();
                    }
                }
            },closetime);

        }

    }
    /**open this webview if user choose challenge**/
    private void openwebview() {
        // Arms the challenge timers; onBackPressed and onDestroy disarm them by setting alert to
        // 10.
        alert=1;
        cweb.loadUrl("https://collegeapp.example/challenges");
        cweb.loadUrl(splash_screen.tab1link);
        cweb.getSettings().setJavaScriptEnabled(true);
        cweb.getSettings().setUserAgentString("Android");
        cweb.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(final String url, final String userAgent, final String contentDisposition, final String mimetype, long contentLength) {
                // Storage write permission is requested through Dexter each time the page starts a
                // download, and the file is queued only once it is granted.
                Dexter.withActivity(challengetab.this)
                        .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .withListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted(PermissionGrantedResponse response) {
                                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                                request.setMimeType(mimetype);
                                // The page's cookies and the WebView's user agent go with the
                                // request, so the download server sees the same session as the
                                // page.
                                String cookies = CookieManager.getInstance().getCookie(url);
                                request.addRequestHeader("cookie", cookies);
                                request.addRequestHeader("User-Agent", userAgent);
                                request.setDescription("Downloading File.....");
                                // The name is guessed from the URL, Content-Disposition and MIME
                                // type, and the same guess names the file saved in the public
                                // Downloads folder.
                                request.setTitle(URLUtil.guessFileName(url, contentDisposition, mimetype));
                                request.allowScanningByMediaScanner();
                                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, mimetype));
                                DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                                downloadManager.enqueue(request);
                                Toast.makeText(challengetab.this, "Downloading File...", Toast.LENGTH_SHORT).show();
                            }

                            // A refusal drops the download with no message.
                            @Override
                            public void onPermissionDenied(PermissionDeniedResponse response) {

                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                                // Goes straight on to the system prompt without showing an
                                // explanation first.
                                token.continuePermissionRequest();

                            }
                        }).check();

            }
        });

        cweb.setWebViewClient(new WebViewClient());
        cweb.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                mprogressbar.setProgress(newProgress);
                if(newProgress==100){
                    final Handler handler1=new Handler();
                    handler1.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            cweb.setVisibility(View.VISIBLE);
                            animationloading.setVisibility(View.GONE);
                            mprogressbar.setVisibility(View.GONE);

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




    public  void checkInternet(){
        ConnectivityManager cm=(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network shows the no-internet dialog; anything else does nothing.
        NetworkInfo nInfo=cm.getActiveNetworkInfo();
        if (nInfo==null){
            nointernetjava nointernetjava=new nointernetjava(challengetab.this);
            nointernetjava.alertdialog();
        }
    }


    /**
     * A gone screen neither hears of the challenge nor acts on timers already set.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        alert=10;
        // The listener exists only when pge was "c", so it is null otherwise.
        if (challengeListener!=null){challengeReference.removeEventListener(challengeListener);}
    }

    @Override
    public void onBackPressed() {
        // On the challenge page, back always leaves and disarms the timers; on the job page it
        // first steps back through the WebView's history. With any other pge value neither branch
        // runs and back does nothing.
        if (ppage.equals("c")){
            alert=10;
            super.onBackPressed();

        }
        if (ppage.equals("g")){
            if(cweb.canGoBack()){
            cweb.goBack();}
            else {
                alert=10;
                super.onBackPressed();
            }

        }
    }


}
