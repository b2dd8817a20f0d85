package com.google.firebase.c;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** Stand-in for Firebase Storage's StorageReference: an object's path in the bucket. */
public class h {
    private final String path;

    h(String path) {
        this.path = path;
    }

    /** The child at a path below this one. */
    public h a(String child) {
        return new h(path + "/" + child);
    }

    /** Downloads the object into the file; a missing object fails. */
    public c a(File file) {
        String bucket = System.getProperty("firebase.storage.bucket");
        File object = new File(bucket, path);
        try {
            if (bucket == null || !object.isFile()) {
                throw new FileNotFoundException("Object does not exist at location.");
            }
            Files.copy(object.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return new c(null);
        } catch (IOException e) {
            return new c(e);
        }
    }
}
