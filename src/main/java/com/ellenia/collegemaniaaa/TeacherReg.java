/*
 * Registers a teacher in two stages. Google sign-in, started by signInButton and finished through
 * onActivityResult and Firebase Auth, sets verify, keeps the account's display name and email in
 * static fields and reveals the submit button. Submit checks the typed name, signature and
 * password; verifypassword then reads the Password node once and compares the code ignoring case.
 * On a match it calls checkname, which claims College/Ranchi/<clg>/<signature> if free. A new
 * claim is saved locally by uploaddata, and a dialog leads on to MainActivity.
 */
package com.ellenia.collegemaniaaa;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class TeacherReg extends AppCompatActivity {

    String[] Alclgname;
    String[] Alclgpassword;
    /**
     * Set by updateUI after Firebase sign-in succeeds; a correct password leads to checkname only
     * when this is true.
     */
    boolean verify = false;
    Button signInButton;
    Button submit;
    /**
     * Request code that ties the Google sign-in intent to its result in onActivityResult.
     */
    private static final int RC_SIGN_IN = 123;
    private FirebaseAuth mAuth;
    /**
     * Together with name, filled by updateUI from the signed-in Google account and passed along on
     * submit.
     */
    static String mail;
    static String name;
    TextView Query;
    private GoogleSignInClient mGoogleSignInClient;
    LinearLayout backbtnn;
    /**
     * Delay in milliseconds before the taken-signature error is shown.
     */
    private int checkmillsec = 3000;
    EditText TextVname, Shortname, password;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_reg);



        backbtnn = findViewById(R.id.backTeacher);
        backbtnn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes the whole local SQLite database named db, including the Teacher table
                // uploaddata fills, before returning to the splash screen.
                deleteDatabase("db");
                startActivity(new Intent(getApplicationContext(), splash_screen.class));
            }
        });

        // Called on every creation of this screen, before any sign-in has happened.
        loginnotification();


        Query = findViewById(R.id.complainTeacher);
        Query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Page Q is the same extra the notification's intent carries, so both open the
                // same request screen.
                startActivity(new Intent(getApplicationContext(), Message.class).putExtra("page", "Q"));
            }
        });


        // getStringExtra gives null when the starting intent has no phnumber extra; the value is
        // stored with a new registration.
        String ph = getIntent().getStringExtra("phnumber");
        TextVname = findViewById(R.id.teacher_name);
        Shortname = findViewById(R.id.teacher_Shortname);
        password = findViewById(R.id.teacher_password);


        mAuth = FirebaseAuth.getInstance();
        createRequest();
        signInButton = findViewById(R.id.googlesignIn);

        submit = findViewById(R.id.teacher_reg_submit);
        // Hidden until updateUI shows it after a successful sign-in.
        submit.setVisibility(View.GONE);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String shortnam = Shortname.getText().toString();
                // The password is uppercased here and both sides again in verifypassword, so the
                // match ignores case.
                String pass = password.getText().toString().toUpperCase();
                String nam = TextVname.getText().toString();

                if (!nam.equals("")) {
                    // The signature name is a key of the database path, so it can't hold a
                    // character that a path refuses or splits at.
                    if (shortnam.matches(".*[./#$\\[\\]].*")) {
                        Shortname.setError("Signature name can't have . / # $ [ or ]");
                    } else if (shortnam.length() <= 6 && shortnam.length() > 1) {
                        if (!pass.equals("")) {
                            // name and mail are the static Google-account fields, which are only
                            // filled after sign-in; the button stays hidden until then.
                            verifypassword(shortnam, nam, name, ph, mail, pass);
                        } else {
                            password.setError("Invalid password");
                        }
                    } else {
                        Shortname.setError("Signature name is too long");
                    }

                } else {
                    TextVname.setError("Invalid name");
                }
            }
        });
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signIn();
            }
        });
    }

    private void loginnotification() {
        // Notification channels exist from Android 8.0 (API 26); the channel id Notification must
        // match the one given to the builder below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "Notification";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel("Notification", name, importance);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText("In case you couldn't find your College or department inside the app,Please write us or drop a request for it,  Click here.");

        bigTextStyle.setBigContentTitle("Login Successfully");
        bigTextStyle.setSummaryText("-by @man");


        NotificationCompat.Builder builder = new NotificationCompat.Builder(TeacherReg.this, "Notification")
                .setSmallIcon(R.drawable.finalappicon)
                .setStyle(bigTextStyle)
                .setColor(ContextCompat.getColor(this, R.color.colorPrimary))
                .setContentTitle("Login Successfully")
                .setContentText("In case you couldn't find your College or department inside the app,Please write us or drop a request for it,  Click here.")
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setAutoCancel(true);

        Intent intent = new Intent(TeacherReg.this, Message.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("page", "Q");
        // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later;
        // FLAG_UPDATE_CURRENT keeps the page extra current if a matching intent already exists.
        PendingIntent pendingIntent = PendingIntent.getActivity(TeacherReg.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(pendingIntent);

        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(TeacherReg.this);

        // The fixed id 999 means each call replaces the earlier notification instead of adding
        // another.
        notificationManagerCompat.notify(999, builder.build());
    }

    /**
     * Reads the shared code stored under Password once; the same node's clg child names the
     * college that checkname uses. The parameter name shadows the static field and carries the
     * Google display name.
     */
    private void verifypassword(String Shortnam, String nam, String name, String ph, String mail, String pass) {
        Toast.makeText(this, "Verifying ... ", Toast.LENGTH_SHORT).show();
        DatabaseReference passwordRef = FirebaseDatabase.getInstance().getReference("Password");
        Toast.makeText(TeacherReg.this, "   Checking please wait.....", Toast.LENGTH_SHORT).show();
        passwordRef.addListenerForSingleValueEvent(new ValueEventListener() {
            String clgpassword = "no";
            String clg = "no";

            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                clgpassword = dataSnapshot.child("password").getValue().toString();
                clg = dataSnapshot.child("clg").getValue().toString();

                int loopbreak = 0;
                // Both branches set loopbreak to 5, so the body always runs exactly once.
                while (loopbreak == 0) {

                    if (pass.toUpperCase().equals(clgpassword.toUpperCase())) {

                        // A correct password without Google verification stops here with a prompt.
                        if (verify) {
                            checkname(Shortnam, nam, name, ph, mail, clg);
                        }
                        else {
                            Toast.makeText(TeacherReg.this, "Verify Email", Toast.LENGTH_LONG).show();
                        }
                        loopbreak = 5;


                    } else {
                        password.setError("Invalid Password");
                        loopbreak = 5;
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError firebaseError) {
                Toast.makeText(TeacherReg.this, "Unable to connect.Please Try After Sometime", Toast.LENGTH_LONG).show();
            }
        });
    }

    private void checkname(String Shortnam, String nam, String name, String ph, String mail, String clg) {

        // The signature is a path segment under the college, so each signature can be claimed once
        // per college, as in College/Ranchi/<clg>/AB.
        DatabaseReference shortnameRef = FirebaseDatabase.getInstance().getReference("College" + "/Ranchi/" + clg + "/" + Shortnam);
        Toast.makeText(TeacherReg.this, "   Checking please wait.....", Toast.LENGTH_SHORT).show();

        shortnameRef.addListenerForSingleValueEvent(new ValueEventListener() {
            String check = "no";
            // The name is read from the one data event
            int y = 1;

            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                try {
                    while (y == 1) {
                        y = 6;
                        // When no shortname exists at this path, getValue returns null and
                        // toString throws, and the catch below treats that as a free signature.
                        check = dataSnapshot.child("shortname").getValue().toString();
                    }
                } catch (NullPointerException e) {

                    // Claims the signature with three separate writes, then saves locally and
                    // shows the welcome dialog.
                    shortnameRef.child("shortname").setValue(Shortnam);
                    shortnameRef.child("verify").setValue("Y");
                    shortnameRef.child("ph").setValue(ph);
                    uploaddata(Shortnam, nam, name, ph, mail, clg);
                }

                // check still holds no after a fresh claim, so this branch fires only when the
                // stored shortname matches the typed one; the error appears after checkmillsec,
                // 3000 ms.
                if (Shortnam.equals(check)) {
                    Toast.makeText(TeacherReg.this, "Please wait while we check", Toast.LENGTH_LONG).show();
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            Shortname.setError("Name Already exits,Please try anotherone");
                        }
                    }, checkmillsec);
                }
            }

            @Override
            public void onCancelled(DatabaseError firebaseError) {
                Toast.makeText(TeacherReg.this, "Unable to connect.Please Try After Sometime", Toast.LENGTH_LONG).show();
            }
        });

    }


    private void createRequest() {
        // requestIdToken makes the account carry the ID token that firebaseAuthWithGoogle
        // exchanges for a Firebase credential; requestEmail makes the address available.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
    }

    private void signIn() {
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RC_SIGN_IN) {
            // getResult throws ApiException when sign-in failed or was cancelled, and its message
            // is shown as a toast.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // Google Sign In was successful, authenticate with Firebase
                GoogleSignInAccount account = task.getResult(ApiException.class);
                firebaseAuthWithGoogle(account);
            } catch (ApiException e) {
                // Google Sign In failed, update UI appropriately
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void firebaseAuthWithGoogle(GoogleSignInAccount account) {
        // Only the ID token is passed; the null second argument is the access token, which is not
        // needed here.
        AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success, update UI with the signed-in user's information
                            FirebaseUser user = mAuth.getCurrentUser();
                            updateUI(user);
                        } else {
                            Toast.makeText(TeacherReg.this, "Invalid Login Attemt Try Again Later", Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    private void updateUI(FirebaseUser user) {
        // verify is set before the null check, so it is true once Firebase sign-in succeeds;
        // submit appears only when a user object is present.
        verify = true;
        signInButton.setTextSize(20);
        signInButton.setText("Verified");
        signInButton.setTextColor(Color.parseColor("#59FF00"));
        if (user != null) {
            name = user.getDisplayName();
            mail = user.getEmail();
            Toast.makeText(TeacherReg.this, mail, Toast.LENGTH_SHORT).show();
            submit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Callers pass the typed full name as name and the Google display name as Emailname, so the
     * Teacher row holds both; values follow the create statement's column order.
     */
    private void uploaddata(String Shortnam, String name, String Emailname, String phno, String email, String college) {

        SQLiteDatabase db = openOrCreateDatabase("db", Context.MODE_PRIVATE, null);
        String sql = "create table if not exists Teacher (name varchar,Emailname varchar,phnumber varchar,email varchar,college varchar,shortname varchar);";
        db.execSQL(sql);

        String write = "insert into Teacher values(?,?,?,?,?,?);";
        db.execSQL(write, new Object[]{name, Emailname, phno, email, college, Shortnam});
        db.close();

        AlertDialog.Builder builder = new AlertDialog.Builder(TeacherReg.this)
                .setTitle(" Great You are recognised as a Teacher at CollegeManiaaa")
                .setMessage("Warning: Do not uninstall the app ," + "Otherwise you have to verify yourself as a teacher in CollegeManiaaa again.")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // OK dismisses the dialog too; the main screen is opened once, here.
                        ((AlertDialog) dialogInterface).setOnDismissListener(null);
                        startActivity(new Intent(getApplicationContext(), MainActivity.class));
                    }
                });

        // Any other way of closing the dialog, such as back or tapping outside, still opens
        // MainActivity.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
            }
        });


        AlertDialog dialog = builder.create();
        dialog.show();

        // Hides every control so the screen behind the dialog can't start a second registration or
        // go back.
        signInButton.setVisibility(View.GONE);
        Query.setVisibility(View.GONE);
        backbtnn.setVisibility(View.GONE);
        submit.setVisibility(View.GONE);

    }

}
