package com.google.firebase.b;

import com.google.android.gms.b.f;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

/**
 * Stand-in for Firebase Remote Config (server, small working replacement): the server's values are
 * the properties file named by the system property firebase.remoteconfig.file.
 */
public class a_2 {
    private static final a_2 instance = new a_2();
    private Properties fetched = new Properties();
    private Properties active = new Properties();

    public static a_2 a() {
        return instance;
    }

    /** Fetches the server's values; fails when no file is named or it cannot be read. */
    public f<Void> a(long cacheExpirationSeconds) {
        String file = System.getProperty("firebase.remoteconfig.file");
        if (file == null) {
            return new f<>(new IOException("firebase.remoteconfig.file is not set"));
        }
        try (Reader in = Files.newBufferedReader(Paths.get(file))) {
            Properties values = new Properties();
            values.load(in);
            fetched = values;
            return new f<>(null);
        } catch (IOException e) {
            return new f<>(e);
        }
    }

    /** Activates the fetched values. */
    public void b() {
        active = fetched;
    }

    public long a(String key) {
        return Long.parseLong(active.getProperty(key, "0"));
    }

    public String b(String key) {
        return active.getProperty(key, "");
    }

    /** True for Firebase's true words (1, true, t, yes, y, on). */
    public boolean c(String key) {
        return active.getProperty(key, "").matches("(?i)1|true|t|yes|y|on");
    }

    public double d(String key) {
        return Double.parseDouble(active.getProperty(key, "0"));
    }
}
