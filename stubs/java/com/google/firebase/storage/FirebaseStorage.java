/*
 * Stand-in for Firebase Storage, which no registry serves: the files are kept under a folder of
 * this machine (firebase-storage in the temporary folder), which starts with the placeholder
 * Addimg/addview.png from stubs/resources/storage.
 */
package com.google.firebase.storage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FirebaseStorage {

    private static FirebaseStorage instance;

    final File root = new File(System.getProperty("java.io.tmpdir"), "firebase-storage");

    private FirebaseStorage() {
        File placeholder = new File(root, "Addimg/addview.png");
        if (!placeholder.exists()) {
            try (InputStream in = FirebaseStorage.class.getResourceAsStream("/storage/Addimg/addview.png")) {
                copy(in, placeholder);
            } catch (IOException e) {
                throw new IllegalStateException("The storage folder can't be written", e);
            }
        }
    }

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage();
        }
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    static void copy(InputStream in, File file) throws IOException {
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
    }
}
