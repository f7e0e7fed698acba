// Working replacement for the Firebase Realtime Database (a server that can't be had here): a failed
// read, which the in-memory database never reports.
package com.google.firebase.database;

public class DatabaseError {
    public RuntimeException toException() {
        return new RuntimeException("Database read failed");
    }
}
