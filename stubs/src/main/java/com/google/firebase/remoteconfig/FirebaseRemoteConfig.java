/*
 * Stand-in for Firebase Remote Config: not served by the Maven registry this project builds from,
 * and the real one fetches from Google's servers with a Google project's config. This replacement
 * reads the config from a local JSON object file named by the system property "remoteconfig.file",
 * e.g. {"base_url":"http://127.0.0.1:8765/","show_rating_dialog":true}. Tasks are the real
 * play-services-tasks ones.
 */
package com.google.firebase.remoteconfig;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

public class FirebaseRemoteConfig {

    /** System property holding the path of the JSON file the config is read from. */
    public static final String CONFIG_FILE_PROPERTY = "remoteconfig.file";

    public static final String DEFAULT_VALUE_FOR_STRING = "";
    public static final boolean DEFAULT_VALUE_FOR_BOOLEAN = false;

    private static final String TAG = "FirebaseRemoteConfig";
    private static final Pattern TRUE_REGEX =
            Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);
    private static final Pattern FALSE_REGEX =
            Pattern.compile("^(0|false|f|no|n|off|)$", Pattern.CASE_INSENSITIVE);

    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Values in force; replaced whole, and only by a successful fetchAndActivate. */
    private volatile Map<String, String> activeValues = Collections.emptyMap();

    private FirebaseRemoteConfig() {
    }

    @NonNull
    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Reading a local file costs nothing, so the minimum fetch interval holds back no fetch: each
     * fetchAndActivate reads the file again. The settings are only logged.
     */
    @NonNull
    public Task<Void> setConfigSettingsAsync(@NonNull FirebaseRemoteConfigSettings settings) {
        Log.d(TAG, "Config settings set: minimum fetch interval "
                + settings.getMinimumFetchIntervalInSeconds() + " s");
        return Tasks.forResult(null);
    }

    /**
     * Reads and parses the file named by the "remoteconfig.file" system property and makes its
     * values the active ones. The task completes later on the main thread, never synchronously:
     * with true when the active values changed, false when the file held what was already active;
     * it fails, leaving the active values as they were, when the property is unset or the file is
     * missing, unreadable or not a JSON object.
     */
    @NonNull
    public Task<Boolean> fetchAndActivate() {
        TaskCompletionSource<Boolean> source = new TaskCompletionSource<>();
        mainHandler.post(() -> {
            try {
                Map<String, String> fetched = readConfigFile();
                boolean changed = !fetched.equals(activeValues);
                activeValues = fetched;
                Log.d(TAG, "Fetched and activated " + fetched.size() + " values from "
                        + System.getProperty(CONFIG_FILE_PROPERTY));
                source.setResult(changed);
            } catch (Exception e) {
                Log.e(TAG, "Fetch failed: " + e.getMessage());
                source.setException(e);
            }
        });
        return source.getTask();
    }

    /** @return the active value as a string, or "" when the key has none */
    @NonNull
    public String getString(@NonNull String key) {
        String value = activeValues.get(key);
        return value != null ? value : DEFAULT_VALUE_FOR_STRING;
    }

    /**
     * @return true for an active value of 1, true, t, yes, y or on (any case); false for its
     * opposites, for a value that is neither, and for a key that has none
     */
    public boolean getBoolean(@NonNull String key) {
        String value = activeValues.get(key);
        if (value == null) {
            return DEFAULT_VALUE_FOR_BOOLEAN;
        }
        if (TRUE_REGEX.matcher(value).matches()) {
            return true;
        }
        if (!FALSE_REGEX.matcher(value).matches()) {
            Log.w(TAG, "Value of " + key + " is not a boolean: " + value);
        }
        return DEFAULT_VALUE_FOR_BOOLEAN;
    }

    /**
     * Every top-level key of the file becomes a string value: strings as they are, numbers and
     * booleans in their text form, objects and arrays as JSON text. A JSON null gives no value.
     */
    private static Map<String, String> readConfigFile() throws IOException, JSONException {
        String path = System.getProperty(CONFIG_FILE_PROPERTY);
        if (path == null || path.trim().isEmpty()) {
            throw new IllegalStateException("System property " + CONFIG_FILE_PROPERTY + " is not set");
        }
        File file = new File(path);
        if (!file.isFile()) {
            throw new FileNotFoundException("Remote config file not found: " + path);
        }
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        JSONObject json = new JSONObject(text);

        Map<String, String> values = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = json.get(key);
            if (value != JSONObject.NULL) {
                values.put(key, value.toString());
            }
        }
        return Collections.unmodifiableMap(values);
    }
}
