/*
 * Stand-in for Firebase Auth's Google provider: the id token is a JWT whose payload holds the
 * account's "email" and "name".
 */
package com.google.firebase.auth;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class GoogleAuthProvider {

    private GoogleAuthProvider() {
    }

    /**
     * The access token is ignored and the id token's signature is never checked, unlike Firebase,
     * which verifies the Google id token on its server.
     */
    public static AuthCredential getCredential(final String idToken, String accessToken) {
        return new AuthCredential() {
            @Override
            FirebaseUser signIn() {
                String[] parts = idToken == null ? new String[0] : idToken.split("\\.");
                if (parts.length < 2) {
                    return null;
                }
                try {
                    byte[] payload = Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
                    JSONObject claims = new JSONObject(new String(payload, StandardCharsets.UTF_8));
                    String email = claims.optString("email", null);
                    return email == null ? null : new FirebaseUser(email, claims.optString("name", null));
                } catch (IllegalArgumentException | JSONException e) {
                    return null;
                }
            }
        };
    }
}
