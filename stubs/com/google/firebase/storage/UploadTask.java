// Replacement for a Firebase Storage upload (see FirebaseStorage): the bytes are written to the
// reference's file in chunks on the main thread after putBytes returns; each chunk reports
// progress, then the listeners hear of success, or of the failed write.
package com.google.firebase.storage;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class UploadTask {
    private static final int CHUNK = 64 * 1024;

    private final List<OnSuccessListener<? super TaskSnapshot>> successListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();
    private final List<OnProgressListener<? super TaskSnapshot>> progressListeners = new ArrayList<>();

    UploadTask(final File file, final byte[] bytes) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                upload(file, bytes);
            }
        });
    }

    private void upload(File file, byte[] bytes) {
        try {
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                for (int sent = 0; sent < bytes.length; ) {
                    int length = Math.min(CHUNK, bytes.length - sent);
                    out.write(bytes, sent, length);
                    sent += length;
                    for (OnProgressListener<? super TaskSnapshot> listener : progressListeners) {
                        listener.onProgress(new TaskSnapshot(file, sent, bytes.length));
                    }
                }
            }
        } catch (IOException e) {
            for (OnFailureListener listener : failureListeners) listener.onFailure(e);
            return;
        }
        for (OnSuccessListener<? super TaskSnapshot> listener : successListeners) {
            listener.onSuccess(new TaskSnapshot(file, bytes.length, bytes.length));
        }
    }

    /**
     * A success or failure listener added after the upload has run is never called here, while a
     * Play services task still calls a listener added after it completes.
     */
    public UploadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        successListeners.add(listener);
        return this;
    }

    public UploadTask addOnFailureListener(OnFailureListener listener) {
        failureListeners.add(listener);
        return this;
    }

    public UploadTask addOnProgressListener(OnProgressListener<? super TaskSnapshot> listener) {
        progressListeners.add(listener);
        return this;
    }

    public static class TaskSnapshot {
        private final File file;
        private final long bytesTransferred;
        private final long totalByteCount;

        TaskSnapshot(File file, long bytesTransferred, long totalByteCount) {
            this.file = file;
            this.bytesTransferred = bytesTransferred;
            this.totalByteCount = totalByteCount;
        }

        public Uri getDownloadUrl() {
            return Uri.fromFile(file);
        }

        public long getBytesTransferred() {
            return bytesTransferred;
        }

        public long getTotalByteCount() {
            return totalByteCount;
        }
    }
}
