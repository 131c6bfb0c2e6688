/*
 * Stand-in for Cloud Firestore (com.google.firebase.firestore): one document of the local store.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * get() answers at once from the in-memory map with an already completed Task, unlike real
 * Firestore, which reads the server or cache asynchronously.
 */
public class DocumentReference {
    private final FirebaseFirestore store;
    private final String path;

    DocumentReference(FirebaseFirestore store, String path) {
        this.store = store;
        this.path = path;
    }

    public Task<DocumentSnapshot> get() {
        synchronized (store) {
            return Tasks.forResult(new DocumentSnapshot(store.documents.get(path)));
        }
    }
}
