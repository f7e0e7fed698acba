// Working replacement for the Firebase Realtime Database (a server that can't be had here): a read's
// callbacks.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
