/*
 * Drives the Login screen through phone and Google sign-in for students and teachers. Phone
 * sign-in reads the six-digit code from the last PhoneAuthProvider log line and types it in. Each
 * success stores a row of user type and number or email in the SQLite Login table, then opens
 * Select_college with profile S for students or TeacherReg for teachers. Other tests cover a wrong
 * code, resending after the wait, and the message for each missing step. Google sign-in gets a
 * built account result in place of the real account picker.
 */
package com.ellenia.collegemaniaaa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.util.List;

public class LoginTest extends AppTest {

    private Login login(String profile) {
        // The profile is chosen and the terms box ticked, since both are checked before any code
        // is sent.
        Login login = start(Login.class);
        choose(login, R.id.loginspinner, profile);
        ((CheckBox) login.findViewById(R.id.tcCheckbox)).setChecked(true);
        return login;
    }

    /** The code that the text message brought, as the stand-in writes it to the log. */
    private static String sentCode() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("PhoneAuthProvider");
        // The code is the last six characters of the latest log line, so a resent code replaces
        // the first one.
        String message = logs.get(logs.size() - 1).msg;
        return message.substring(message.length() - 6);
    }

    private static String storedLogin() {
        try (Cursor c = loginTable().rawQuery("select user, PhNumber from Login", null)) {
            // Gives the first row's user type and number, such as "S +919876543210", or null when
            // no row is stored.
            return c.moveToFirst() ? c.getString(0) + " " + c.getString(1) : null;
        }
    }

    @Test
    public void phoneSignInStoresTheStudentAndOpensTheProfile() {
        Login login = login("Student");
        // Ten digits without a prefix; the stored number gets +91 in front.
        type(login, R.id.Phonenumberid, "9876543210");
        click(login, R.id.Generateotpbtn);
        assertEquals(View.VISIBLE, login.findViewById(R.id.Otplay).getVisibility());
        type(login, R.id.otptext, sentCode());
        click(login, R.id.Loginbtn);
        assertEquals("S +919876543210", storedLogin());
        Intent next = next(login);
        assertEquals(Select_college.class.getName(), next.getComponent().getClassName());
        assertEquals("S", next.getStringExtra("profile"));
    }

    @Test
    public void aWrongCodeIsRefusedAndTheRightOneTakesATeacherOn() {
        Login login = login("Teacher");
        type(login, R.id.Phonenumberid, "9123456780");
        click(login, R.id.Generateotpbtn);
        String code = sentCode();
        // The chosen wrong code always differs from the one sent, so the refusal never depends on
        // its value.
        type(login, R.id.otptext, code.equals("000000") ? "111111" : "000000");
        click(login, R.id.Loginbtn);
        assertEquals("Invalid OTP", toast());
        assertNull(storedLogin());
        // The progress overlay is hidden again after the refusal.
        assertEquals(View.GONE, login.findViewById(R.id.progressbarLayout).getVisibility());

        // "Already have OTP" reopens the code entry for the number that was sent a code.
        click(login, R.id.back_login);
        click(login, R.id.Alreadyhaveotp);
        assertEquals(View.VISIBLE, login.findViewById(R.id.Otplay).getVisibility());
        type(login, R.id.otptext, code);
        click(login, R.id.Loginbtn);
        // The number kept from the first request is still used after the code entry is reopened.
        assertEquals("T +919123456780", storedLogin());
        Intent next = next(login);
        assertEquals(TeacherReg.class.getName(), next.getComponent().getClassName());
        assertEquals("+919123456780", next.getStringExtra("phnumber"));
    }

    @Test
    public void resendSendsANewCodeThatSignsIn() {
        Login login = login("Student");
        type(login, R.id.Phonenumberid, "9876543210");
        click(login, R.id.Generateotpbtn);
        // 21 s is past the wait before resend is offered; after resending, the link hides, comes
        // back after another 21 s, and the second log line holds the new code.
        idle(21);
        assertEquals(View.VISIBLE, login.findViewById(R.id.resendcodeText).getVisibility());
        click(login, R.id.resendcodeText);
        assertEquals("Code Resending...", toast());
        assertEquals(2, ShadowLog.getLogsForTag("PhoneAuthProvider").size());
        assertEquals(View.GONE, login.findViewById(R.id.resendcodeText).getVisibility());
        idle(21);
        assertEquals(View.VISIBLE, login.findViewById(R.id.resendcodeText).getVisibility());
        type(login, R.id.otptext, sentCode());
        click(login, R.id.Loginbtn);
        assertEquals("S +919876543210", storedLogin());
    }

    @Test
    public void eachMissingStepIsRefusedWithItsMessage() {
        // With no profile and no tick, the terms check comes first for both the phone and Google
        // buttons, then the profile, then the number's length, so nine digits fail.
        Login login = start(Login.class);
        type(login, R.id.Phonenumberid, "9876543210");
        click(login, R.id.Generateotpbtn);
        assertEquals("Please Check our Terms and Condition Checkbox", toast());
        click(login, R.id.googlesigninbutton);
        assertEquals("Please Check our Terms and Condition Checkbox", toast());

        ((CheckBox) login.findViewById(R.id.tcCheckbox)).setChecked(true);
        click(login, R.id.Generateotpbtn);
        assertEquals("Please Select Profile", toast());
        choose(login, R.id.loginspinner, "Student");
        type(login, R.id.Phonenumberid, "987654321");
        click(login, R.id.Generateotpbtn);
        assertEquals("Phone number is not Valid", error(login, R.id.Phonenumberid));
        assertEquals(View.GONE, login.findViewById(R.id.Otplay).getVisibility());
        type(login, R.id.Phonenumberid, "9876543210");
        // Login with no code sent fails as an invalid code and opens nothing.
        click(login, R.id.Loginbtn);
        assertEquals("Invalid OTP", toast());
        assertEquals(View.GONE, login.findViewById(R.id.progressbarLayout).getVisibility());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /** An account as Google sign-in hands it back, its id token a JWT carrying the email and name. */
    static Intent googleResult(String email, String name) throws Exception {
        // The email and name go into a JSON payload, which is encoded as unpadded URL-safe base64
        // and used as the middle part of a three-part token with fixed outer parts.
        String payload = "{\"email\":\"" + email + "\",\"name\":\"" + name + "\"}";
        String token = "e30." + Base64.encodeToString(payload.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING) + ".sig";
        // The account carries an expiry one hour from now and the same email and name as the
        // token.
        GoogleSignInAccount account = GoogleSignInAccount.zaa("{\"expirationTime\":\"" + (System.currentTimeMillis() / 1000 + 3600)
                + "\",\"obfuscatedIdentifier\":\"1\",\"grantedScopes\":[\"email\"],\"tokenId\":\"" + token
                + "\",\"email\":\"" + email + "\",\"displayName\":\"" + name + "\"}");
        // The sign-in result is read back from extras under these two keys.
        return new Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
    }

    static void signInWithGoogle(Activity activity, int button, String email, String name) throws Exception {
        click(activity, button);
        // The click starts the sign-in screen for a result; its intent is kept so the result can
        // be sent back to it.
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The same start also sits in the plain queue; popping it here lets next see only the
        // screen opened after sign-in.
        shadowOf(activity).getNextStartedActivity();
        // Delivers the result to onActivityResult with the request code of that start.
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, googleResult(email, name));
        idle(0.5);
    }

    @Test
    public void googleSignInStoresTheAccountEmailAndRoutes() throws Exception {
        Login login = login("Student");
        signInWithGoogle(login, R.id.googlesigninbutton, "stu@college.example", "Stu Dent");
        // Google sign-in stores the email where phone sign-in stores the number.
        assertEquals("S stu@college.example", storedLogin());
        assertEquals("Select_college", nextScreen(login));

        Login teacher = login("Teacher");
        signInWithGoogle(teacher, R.id.googlesigninbutton, "ak@college.example", "Asha Kumari");
        Intent next = next(teacher);
        assertEquals(TeacherReg.class.getName(), next.getComponent().getClassName());
        // For teachers the email travels in the same phnumber extra that phone sign-in fills with
        // the number.
        assertEquals("ak@college.example", next.getStringExtra("phnumber"));
    }
}
