/*
 * Signs a user in as a student or a teacher, either with a one-time SMS code through Firebase
 * phone auth or with a Google account exchanged for a Firebase credential. onCreate finds the
 * views and sets every listener, and the profile spinner turns the choice into "S", "T" or "no".
 * The generate, login and Google buttons each require the terms checkbox and a profile other than
 * "no" before they do anything. On the phone path, requestOtp's callbacks keep the verification id
 * and the resend token, and verifySignInCode later pairs that id with the typed code. The Google
 * path runs signIn, onActivityResult, firebaseAuthWithGoogle and updateUI. Each successful path
 * inserts a row into the local Login table and opens the student or the teacher screen.
 */
package com.ellenia.collegemaniaaa;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;

import java.util.concurrent.TimeUnit;

public class Login extends AppCompatActivity {

    TextView Resendcode,alreadyhaveotp,TClink;
    CheckBox TC;
    /**
     * Index 0 is a prompt entry, and the spinner listener maps it to "no", which the sign-in
     * buttons refuse.
     */
    String[] profilearray = {"Select Profile", "Student", "Teacher"};
    private FirebaseAuth mAuth;
    EditText phone,otptext;
    Button otpBtn,loginBtn,MasterLogin;
    ConstraintLayout otpLy,phoneLy,progressbar;
    /**
     * Once the spinner reports a selection, profile holds "S", "T" or "no". sentcode is the
     * verification id from onCodeSent. phnumber is the number a code was last requested for, or
     * the account email after a Google sign-in.
     */
    String profile="",sentcode,phnumber;
    /**
     * Comes from onCodeSent and is handed back to requestOtp when the user asks for a resend.
     */
    PhoneAuthProvider.ForceResendingToken resendToken;
    Spinner loginspinner;

    String yes;
    /**
     * Lets onActivityResult pick out the result of the intent that signIn started.
     */
    private static final int RC_SIGN_IN = 123;

    CardView googlesignIn;
    private GoogleSignInClient mGoogleSignInClient;
    MediaPlayer mp, mpd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        googlesignIn=findViewById(R.id.googlesigninbutton);
        // Has to run before any Google button click, because signIn reads mGoogleSignInClient.
        createRequest();
        // Both players are created once and reused for every click sound, and onDestroy releases
        // them.
        mp = MediaPlayer.create(this, R.raw.water);
        mpd = MediaPlayer.create(this, R.raw.dropsound);

        googlesignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mpd.start();
                // TC is looked up a few lines below, but clicks only arrive after onCreate
                // returns, so it is set by then.
                if(TC.isChecked()){
                    if (!profile.equals("no")) {
                        signIn();
                    }else {
                        Toast.makeText(Login.this, "Please Select Profile", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(Login.this, "Please Check our Terms and Condition Checkbox", Toast.LENGTH_LONG).show();
                }
            }
        });

        TC=findViewById(R.id.tcCheckbox);
        TClink=findViewById(R.id.intentTC);

        TClink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mp.start();
                String url = "https://terms.example/home";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

        yes = getIntent().getStringExtra("yes");

        alreadyhaveotp=findViewById(R.id.Alreadyhaveotp);
        alreadyhaveotp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mp.start();
                // Builds the number the same way otpBtn does and reopens the OTP layout only if it
                // still matches phnumber. For example, the field "9876543210" gives
                // "+919876543210", and that must equal the number the code went to.
                String num="+91"+phone.getText().toString();
                if (num.equals(phnumber)) {
                    otpLy.setVisibility(View.VISIBLE);
                    phoneLy.setVisibility(View.GONE);
                }
            }
        });

        progressbar=findViewById(R.id.progressbarLayout);
        // The overlay stays hidden until a login attempt starts. It is shown by loginBtn and
        // onActivityResult.
        progressbar.setVisibility(View.GONE);
        phoneLy=findViewById(R.id.phonelay);
        otpLy=findViewById(R.id.Otplay);
        otpBtn=findViewById(R.id.Generateotpbtn);
        loginBtn=findViewById(R.id.Loginbtn);
        phone=findViewById(R.id.Phonenumberid);
        otptext=findViewById(R.id.otptext);
        Resendcode=findViewById(R.id.resendcodeText);

        mAuth = FirebaseAuth.getInstance();
        Resendcode.setVisibility(View.GONE);
        // The screen opens on the phone-entry layout, with the resend link hidden until the timer
        // shows it.
        otpLy.setVisibility(View.GONE);

        loginspinner=findViewById(R.id.loginspinner);
        ImageView backButton=findViewById(R.id.back_login);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               mpd.start();
                phoneLy.setVisibility(View.VISIBLE);
                otpLy.setVisibility(View.GONE);

            }
        });

        ArrayAdapter<String> adapter_1 = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_list_item_1, profilearray);
        adapter_1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        loginspinner.setAdapter(adapter_1);

        loginspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mpd.start();
                // Maps the shown label to the stored code: "Student" gives "S", "Teacher" gives
                // "T", and the prompt gives "no".
                profile = parent.getItemAtPosition(position).toString();
                if (profile.equals("Student")) {
                    profile = "S";
                } else if(profile.equals("Teacher")){
                    profile = "T";
                }else {
                        profile="no";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        Resendcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mp.start();
                Resendcode.setVisibility(View.GONE);
                Toast.makeText(Login.this, "Code Resending...", Toast.LENGTH_SHORT).show();

              // Resends to phnumber from the last request, not to whatever is now in the phone
              // field. The token of that request makes a new code go out within its timeout.
              requestOtp(phnumber, resendToken);
              // Hiding the link above and posting the timer here means the link comes back only
              // after another 20 s.
              TwoMinTimerCheck();
            }
        });



        otpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mp.start();
                if (TC.isChecked()) {

                    if (!profile.equals("no")) {

                        // The field must hold exactly ten characters. "+91" is prepended here, so
                        // phnumber is always 13 characters long.
                        if (phone.getText().toString().length() == 10) {
                            phnumber = "+91" + phone.getText().toString();

                            // A null token asks for a fresh code rather than a forced resend.
                            requestOtp(phnumber, null);
                            // The layout switches at once, without waiting for onCodeSent. If the
                            // request fails, onVerificationFailed switches it back.
                            otpLy.setVisibility(View.VISIBLE);
                            phoneLy.setVisibility(View.GONE);
                            TwoMinTimerCheck();
                        } else {
                            phone.setError("Phone number is not Valid");
                        }
                    } else {
                        Toast.makeText(Login.this, "Please Select Profile", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(Login.this, "Please Check our Terms and Condition Checkbox", Toast.LENGTH_LONG).show();
                }
            }
        });

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mp.start();
                if (TC.isChecked()) {

                    if (!profile.equals("no")) {
                        // The field is checked again here, although verification uses sentcode and
                        // the stored number is phnumber. A bad field sends the user back to the
                        // phone layout.
                        if (phone.getText().toString().length() == 10) {
                          // This overlay is hidden again by an empty or missing code, by a failed
                          // sign-in, or by the 40 s task of TwoMinTimerCheck.
                          progressbar.setVisibility(View.VISIBLE);
                            verifySignInCode();
                        } else {
                            otpLy.setVisibility(View.GONE);
                            phoneLy.setVisibility(View.VISIBLE);
                            phone.setError("Phone number is not Valid");
                        }
                    } else {
                        otpLy.setVisibility(View.GONE);
                        phoneLy.setVisibility(View.VISIBLE);
                        Toast.makeText(Login.this, "Please Select Profile", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    otpLy.setVisibility(View.GONE);
                    phoneLy.setVisibility(View.VISIBLE);
                    Toast.makeText(Login.this, "Please Check our Terms and Condition Checkbox", Toast.LENGTH_LONG).show();
                }


            }
        });
    }
    /**
     * Posts two delayed tasks on the main thread. After 20 s the resend link is shown, and after
     * 40 s the progress overlay is hidden whatever the sign-in state. Each call posts a new pair,
     * and earlier pairs stay queued.
     */
    private void TwoMinTimerCheck(){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
               Resendcode.setVisibility(View.VISIBLE);

            }
        },20000);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                progressbar.setVisibility(View.GONE);
            }
        },40000);
    }

    /**
     * onCodeSent keeps the verification id needed to build the credential, and the token for a
     * resend. Auto-verification is ignored, so sign-in happens only through the login button. A
     * failed request is shown and the phone layout comes back.
     */
    PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
        @Override
        public void onCodeSent(String s, PhoneAuthProvider.ForceResendingToken forceResendingToken) {
            super.onCodeSent(s, forceResendingToken);
            // A resend delivers a new id here, so verifySignInCode always uses the id of the
            // latest request.
            sentcode = s;
            resendToken = forceResendingToken;

        }

        @Override
        public void onVerificationCompleted(@NonNull PhoneAuthCredential phoneAuthCredential) {

        }

        @Override
        public void onVerificationFailed(@NonNull FirebaseException e) {
            Toast.makeText(Login.this, e.getMessage(), Toast.LENGTH_LONG).show();
            otpLy.setVisibility(View.GONE);
            phoneLy.setVisibility(View.VISIBLE);
        }
    };

    private void verifySignInCode() {
        String code = otptext.getText().toString();
        // Pairs the verification id from the latest onCodeSent with the typed code. Without an id
        // or a code no credential can be built, so the code is refused.
        if (sentcode == null || code.isEmpty()) {
            progressbar.setVisibility(View.GONE);
            Toast.makeText(Login.this, "Invalid OTP", Toast.LENGTH_LONG).show();
            return;
        }
        // The credential is only assembled here. Firebase checks it in
        // signInWithPhoneAuthCredential.
        PhoneAuthCredential credential = PhoneAuthProvider.getCredential(sentcode, code);
        signInWithPhoneAuthCredential(credential);
    }

    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {
        // Passing the activity ties the listener to it, so the listener is dropped when the
        // activity stops.
        mAuth.signInWithCredential(credential).addOnCompleteListener(Login.this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    // Opens the private "db" database and creates the Login table if it is absent.
                    // Every success inserts a new row and replaces none. The row holds the profile
                    // and the number, with "no" in the five other columns.
                    SQLiteDatabase conn=openOrCreateDatabase("db", Context.MODE_PRIVATE, null);
                    conn.execSQL("create table if not exists Login(user varchar,PhNumber varchar,name varchar,email varchar,college varchar,dep varchar,sem varchar);");
                    conn.execSQL("insert into Login values(?,?,'no','no','no','no','no');", new Object[]{profile, phnumber});
                    conn.close();

                    // Every profile other than "S" goes to teacher registration, which receives
                    // the number as an extra.
                    if (profile.equals("S")) {
                        Intent intt=new Intent(getApplicationContext(), Select_college.class);
                        intt.putExtra("profile","S");
                        startActivity(intt);
                    } else {
                        //For teacher
                        Intent tintt=new Intent(getApplicationContext(), TeacherReg.class);
                        tintt.putExtra("phnumber",phnumber);
                        startActivity(tintt);
                    }
                } else {
                    progressbar.setVisibility(View.GONE);
                    Toast.makeText(Login.this, "Invalid OTP", Toast.LENGTH_LONG).show();
                    if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {

                    }
                }
            }
        });
    }

    /**
     * Asks Firebase to text a code to phoneNumber with a 120 s timeout, and mCallbacks runs
     * against this activity. The token is null for a first request and the saved resendToken for a
     * resend.
     */
    private void requestOtp(String phoneNumber, PhoneAuthProvider.ForceResendingToken token) {
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                phoneNumber,
                120,
                TimeUnit.SECONDS,
                Login.this,
                mCallbacks,
                token
        );
    }

    private void signIn() {

        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);

    }

    /**
     * Asks for an ID token for the web client id, because firebaseAuthWithGoogle needs it to build
     * the Firebase credential, and asks for the email as well.
     */
    private void createRequest() {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        mGoogleSignInClient = GoogleSignIn.getClient(this,gso);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // getResult throws ApiException when Google sign-in fails or is cancelled. The message is
        // then shown and the progress overlay is never raised.
        if (requestCode==RC_SIGN_IN){
            Task<GoogleSignInAccount> task= GoogleSignIn.getSignedInAccountFromIntent(data);

            try {
                GoogleSignInAccount account=task.getResult(ApiException.class);
                firebaseAuthWithGoogle(account);
                // The overlay is raised after the async sign-in has been started. updateUI or the
                // failure branch hides it again.
                progressbar.setVisibility(View.VISIBLE);
            } catch (ApiException e) {
                Toast.makeText(this,e.getMessage(),Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void firebaseAuthWithGoogle(GoogleSignInAccount account) {
        // Only the ID token is passed, and the access token is left null.
        AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(),null);
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            FirebaseUser user=mAuth.getCurrentUser();
                            updateUI(user);

                        } else {
                            progressbar.setVisibility(View.GONE);
                            Toast.makeText(Login.this, "Invalid Login Attemt Try Again Later", Toast.LENGTH_LONG).show();
                            if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {

                            }
                        }
                    }
                });
    }
    /**
     * On the Google path the account email goes into phnumber, so it lands in the PhNumber column
     * and in the teacher extra, while the name and email columns hold "no". The progress overlay
     * is hidden at the end whether or not a user came back.
     */
    private void updateUI(FirebaseUser user) {
        if (user != null) {
            String name="no";
            String email="no";
          phnumber=user.getEmail();
           SQLiteDatabase conn=openOrCreateDatabase("db", Context.MODE_PRIVATE, null);
            conn.execSQL("create table if not exists Login(user varchar,PhNumber varchar,name varchar,email varchar,college varchar,dep varchar,sem varchar);");
            conn.execSQL("insert into Login values(?,?,?,?,'no','no','no');", new Object[]{profile, phnumber, name, email});
            conn.close();

            if (profile.equals("S")) {

                Intent intt=new Intent(getApplicationContext(), Select_college.class);
                intt.putExtra("profile","S");
                startActivity(intt);
            } else {
                //For teacher
                Intent tintt=new Intent(getApplicationContext(), TeacherReg.class);
                tintt.putExtra("phnumber",phnumber);
                startActivity(tintt);
            }

        } else {
            Toast.makeText(this, "Invalid User", Toast.LENGTH_SHORT).show();
        }
        progressbar.setVisibility(View.GONE);
    }

    /**
     * Releases the two players made in onCreate. Message and RecyclerViewAdapter release their own
     * players once they have played.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mp.release();
        mpd.release();
    }

}
