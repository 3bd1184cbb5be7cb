// Stand-in for Firebase Remote Config, whose server no machine here reaches. It keeps the defaults
// it is given; fetchAndActivate activates the values that a caller published beforehand in place of
// the console, or fails when none were, completing later on the main Looper.
package com.google.firebase.remoteconfig;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;
    private static Map<String, Object> published;
    private final Map<String, Object> defaults = new HashMap<>();
    private final Map<String, Object> active = new HashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    /** Test hook, not in the real SDK: the console's values (null: none), and a fresh instance. */
    public static synchronized void publishForTest(Map<String, Object> values) {
        published = values;
        instance = null;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return done();
    }

    public Task<Void> setDefaultsAsync(Map<String, Object> defaults) {
        this.defaults.putAll(defaults);
        return done();
    }

    public Task<Boolean> fetchAndActivate() {
        Task<Boolean> task = new Task<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (published == null) {
                task.complete(null, new IOException("The server could not be reached"));
                return;
            }
            boolean updated = !active.equals(published);
            active.clear();
            active.putAll(published);
            task.complete(updated, null);
        });
        return task;
    }

    public String getString(String key) {
        Object value = active.containsKey(key) ? active.get(key) : defaults.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    public boolean getBoolean(String key) {
        // Only "true" in any case counts here; Remote Config also takes 1, t, yes, y and on.
        return Boolean.parseBoolean(getString(key));
    }

    private static Task<Void> done() {
        Task<Void> task = new Task<>();
        task.complete(null, null);
        return task;
    }
}
