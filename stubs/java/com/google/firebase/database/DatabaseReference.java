/*
 * Stand-in for the Firebase Realtime Database reference: a path in FirebaseDatabase's tree.
 */
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class DatabaseReference {

    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, FirebaseDatabase.join(path, pathString));
    }

    /** Stores a value, a map or an object's fields; null removes. The Task is already complete. */
    public Task<Void> setValue(Object value) {
        // The returned Task is already complete, whereas Firebase completes it only once the
        // server has taken the write.
        database.set(path, value);
        return Tasks.forResult(null);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(path, listener);
        return listener;
    }

    /** Delivers the current snapshot once, later on the main thread. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.deliver(path, listener, true);
    }

    /** After this the listener gets nothing more, not even a snapshot already on its way. */
    public void removeEventListener(ValueEventListener listener) {
        database.unlisten(listener);
    }
}
