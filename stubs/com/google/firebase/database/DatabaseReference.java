// Stand-in for Firebase's DatabaseReference: a path in the local database of FirebaseDatabase.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DatabaseReference {

    private final FirebaseDatabase database;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        for (String key : pathString.split("/")) {
            if (!key.isEmpty()) childPath.add(key);
        }
        return new DatabaseReference(database, childPath);
    }

    /** Accepted: the local database is always in sync. */
    public void keepSynced(boolean keepSynced) {
    }

    /** Delivers the node's snapshot on the main thread; the local data never changes after. */
    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        final String key = path.isEmpty() ? null : path.get(path.size() - 1);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(new DataSnapshot(key, database.valueAt(path)));
            }
        });
        return listener;
    }
}
