// Replacement for Firebase Storage (not reachable here): objects are kept as files under the folder
// named by the system property "firebase.storage.dir" (default: the temporary folder), and a file's
// URI is its download URL.
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {
    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    /** Takes a gs://bucket/path address. */
    public StorageReference getReferenceFromUrl(String url) {
        String folder = System.getProperty("firebase.storage.dir", new File(System.getProperty("java.io.tmpdir"), "firebase-storage").getPath());
        return new StorageReference(new File(folder, url.replaceFirst("^gs://", "")));
    }
}
