// Stand-in for Firebase Realtime Database (firebase-database is not served): one in-memory JSON
// tree per process takes the place of the server.
package com.google.firebase.database;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    final JsonObject root = new JsonObject();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, segments(new ArrayList<>(), path));
    }

    static List<String> segments(List<String> into, String path) {
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                into.add(segment);
            }
        }
        return into;
    }
}
