/*
 * Stand-in for the Firebase Realtime Database error. The in-process tree never cancels a
 * listener, so none is ever made.
 */
package com.google.firebase.database;

public class DatabaseError {

    private DatabaseError() {
    }
}
