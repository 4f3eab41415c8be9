/*
 * Stand-in for a Firebase Storage reference: a path below FirebaseStorage's folder.
 */
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class StorageReference {

    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        StringBuilder joined = new StringBuilder(path);
        for (String part : pathString.split("/")) {
            if (!part.isEmpty()) {
                joined.append(joined.length() == 0 ? "" : "/").append(part);
            }
        }
        return new StorageReference(storage, joined.toString());
    }

    File file() {
        return new File(storage.root, path);
    }

    /** Copies the bytes behind the Uri (file:// or content://) to this path. */
    public UploadTask putFile(Uri uri) {
        return new UploadTask(this, uri);
    }

    /** Already complete: a Uri that opens the stored file, or failed for a missing file. */
    public Task<Uri> getDownloadUrl() {
        File file = file();
        if (!file.isFile()) {
            // Failures here carry FileNotFoundException or IOException, where Firebase fails with
            // a StorageException that holds an error code.
            return Tasks.forException(new FileNotFoundException(path));
        }
        return Tasks.forResult(Uri.fromFile(file));
    }

    public Task<Void> delete() {
        if (!file().delete()) {
            return Tasks.forException(new FileNotFoundException(path));
        }
        return Tasks.forResult(null);
    }

    public Task<byte[]> getBytes(long maxDownloadSizeBytes) {
        File file = file();
        if (file.length() > maxDownloadSizeBytes) {
            return Tasks.forException(new IOException(path + " is larger than " + maxDownloadSizeBytes + " bytes"));
        }
        byte[] bytes = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            for (int read = 0, n; read < bytes.length && (n = in.read(bytes, read, bytes.length - read)) > 0; ) {
                read += n;
            }
        } catch (IOException e) {
            return Tasks.forException(e);
        }
        return Tasks.forResult(bytes);
    }
}
