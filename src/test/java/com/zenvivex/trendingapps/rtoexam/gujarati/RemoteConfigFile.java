package com.zenvivex.trendingapps.rtoexam.gujarati;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import host.Device;

/**
 * Points the Remote Config replacement at a copy of the host's config file with some keys set,
 * for one test; restore() goes back to the host's file. The app reads the file when it fetches,
 * so call with() before the first settle of the test.
 */
final class RemoteConfigFile {

    private static String original;

    private RemoteConfigFile() {
    }

    /** @param keys JSON members, e.g. {@code "catch_external_site_link":true} */
    static void with(String keys) {
        Device.server();
        if (original == null) {
            original = System.getProperty("remoteconfig.file");
        }
        try {
            JsonObject config = JsonParser.parseString(Files.readString(Path.of(original))).getAsJsonObject();
            JsonParser.parseString("{" + keys + "}").getAsJsonObject().entrySet()
                    .forEach(e -> config.add(e.getKey(), e.getValue()));
            Path file = Files.createTempFile("remote-config", ".json");
            file.toFile().deleteOnExit();
            Files.writeString(file, config.toString());
            System.setProperty("remoteconfig.file", file.toString());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static void restore() {
        if (original != null) {
            System.setProperty("remoteconfig.file", original);
        }
    }
}
