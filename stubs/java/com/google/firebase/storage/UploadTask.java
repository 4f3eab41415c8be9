/*
 * Stand-in for a Firebase Storage upload: on the main thread, after the caller has added its
 * listeners, it copies the bytes in steps, reporting the progress of each, then the success, or
 * the failure when the bytes can't be read or written.
 */
package com.google.firebase.storage;

import android.app.ActivityThread;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the whole content at the Uri into memory, then writes it to the local file given by
 * reference.file() in STEP-sized pieces, with a progress snapshot after each piece, so nothing is
 * sent over the network, unlike Firebase Storage.
 */
public class UploadTask {

    private static final int STEP = 64 * 1024;

    private final StorageReference reference;
    private final List<OnSuccessListener<? super TaskSnapshot>> successListeners = new ArrayList<>();
    private final List<OnProgressListener<? super TaskSnapshot>> progressListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();

    UploadTask(StorageReference reference, final Uri uri) {
        this.reference = reference;
        // A listener added after this posted run has finished is never called, unlike Firebase,
        // where a listener added to a finished task still gets the result.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                upload(uri);
            }
        });
    }

    public UploadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        successListeners.add(listener);
        return this;
    }

    public UploadTask addOnProgressListener(OnProgressListener<? super TaskSnapshot> listener) {
        progressListeners.add(listener);
        return this;
    }

    public UploadTask addOnFailureListener(OnFailureListener listener) {
        failureListeners.add(listener);
        return this;
    }

    private void fail(Exception e) {
        for (OnFailureListener listener : failureListeners) {
            listener.onFailure(e);
        }
    }

    private void upload(Uri uri) {
        byte[] bytes;
        try (InputStream in = ActivityThread.currentApplication().getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] step = new byte[STEP];
            for (int n; (n = in.read(step)) > 0; ) {
                buffer.write(step, 0, n);
            }
            bytes = buffer.toByteArray();
        } catch (IOException | RuntimeException e) {
            Log.e("UploadTask", "Can't read " + uri, e);
            fail(e);
            return;
        }
        File file = reference.file();
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            int sent = 0;
            do {
                int n = Math.min(STEP, bytes.length - sent);
                out.write(bytes, sent, n);
                sent += n;
                TaskSnapshot snapshot = new TaskSnapshot(sent, bytes.length);
                for (OnProgressListener<? super TaskSnapshot> listener : progressListeners) {
                    listener.onProgress(snapshot);
                }
            } while (sent < bytes.length);
        } catch (IOException e) {
            Log.e("UploadTask", "Can't write " + file, e);
            fail(e);
            return;
        }
        TaskSnapshot done = new TaskSnapshot(bytes.length, bytes.length);
        for (OnSuccessListener<? super TaskSnapshot> listener : successListeners) {
            listener.onSuccess(done);
        }
    }

    public class TaskSnapshot {

        private final long transferred;
        private final long total;

        TaskSnapshot(long transferred, long total) {
            this.transferred = transferred;
            this.total = total;
        }

        public long getBytesTransferred() {
            return transferred;
        }

        public long getTotalByteCount() {
            return total;
        }

        public StorageReference getStorage() {
            return reference;
        }
    }
}
