// Replacement for the Firebase Realtime Database error type (see FirebaseDatabase): the in-memory
// tree never cancels a listener, so none is made.
package com.google.firebase.database;

public class DatabaseError {
}
