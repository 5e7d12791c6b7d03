// Stand-in for Firebase's DatabaseReference: a path in the local database of FirebaseDatabase.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class DatabaseReference {

    private final FirebaseDatabase database;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String key) {
        List<String> childPath = new ArrayList<>(path);
        childPath.add(key);
        return new DatabaseReference(database, childPath);
    }

    /** Accepted: the local database is always in sync. */
    public void keepSynced(boolean keepSynced) {
    }

    /**
     * Registers the listener and delivers the node's snapshot on the main thread, unless the
     * listener is removed first; the local data never changes after.
     */
    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        final List<ValueEventListener> listeners = database.listeners(path);
        listeners.add(listener);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!listeners.contains(listener)) return;
                DataSnapshot snapshot = new DataSnapshot(null, database.root);
                for (String key : path) {
                    snapshot = snapshot.child(key);
                }
                listener.onDataChange(snapshot);
            }
        });
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.listeners(path).remove(listener);
    }
}
