// Working replacement for the Firebase Realtime Database (a server that can't be had here): a failed
// read, which the in-memory database never reports.
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    public DatabaseError(String message) {
        this.message = message;
    }

    public RuntimeException toException() {
        return new RuntimeException(message);
    }
}
