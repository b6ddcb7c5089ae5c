// Stand-in for Firebase Realtime Database: a path in FirebaseDatabase's in-memory JSON tree.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String path) {
        return new DatabaseReference(database, FirebaseDatabase.segments(new ArrayList<>(this.path), path));
    }

    /** Stores the value, converted with Gson, at this path, creating the parents. */
    public void setValue(Object value) {
        // Gson maps every non-transient field, private ones included, whereas Firebase maps public
        // fields and getters.
        JsonElement element = new Gson().toJsonTree(value);
        synchronized (database) {
            JsonObject node = database.root;
            for (String segment : path.subList(0, path.size() - 1)) {
                JsonElement next = node.get(segment);
                if (next == null || !next.isJsonObject()) {
                    next = new JsonObject();
                    node.add(segment, next);
                }
                node = next.getAsJsonObject();
            }
            node.add(path.get(path.size() - 1), element);
        }
    }

    /** Reports the node as it is now, once, on the main thread. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        DataSnapshot snapshot;
        synchronized (database) {
            JsonElement node = database.root;
            for (String segment : path) {
                node = node != null && node.isJsonObject() ? node.getAsJsonObject().get(segment) : null;
            }
            snapshot = new DataSnapshot(node == null ? null : node.deepCopy());
        }
        // This stub never calls onCancelled, unlike Firebase, which does when a read is refused.
        new Handler(Looper.getMainLooper()).post(() -> listener.onDataChange(snapshot));
    }
}
