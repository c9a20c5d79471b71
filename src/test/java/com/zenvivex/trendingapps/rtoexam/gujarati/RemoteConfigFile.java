package com.zenvivex.trendingapps.rtoexam.gujarati;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import host.Device;

/**
 * Points the Remote Config replacement at a copy of the host's config file with some keys set,
 * for one test; restore() goes back to the host's file. The app reads the file when it fetches,
 * so call with() before the first settle of the test.
 */
final class RemoteConfigFile {

    /**
     * The host's file path, read once. Every with() layers on this file and not on an earlier temp
     * copy, so keys never carry over from one call to the next.
     */
    private static String original;

    private RemoteConfigFile() {
    }

    /** @param keys JSON members, e.g. {@code "catch_external_site_link":true} */
    static void with(String keys) {
        // Called before the property is first read, so original is taken after the host is up.
        Device.server();
        if (original == null) {
            original = System.getProperty("remoteconfig.file");
        }
        try {
            JsonObject config = JsonParser.parseString(Files.readString(Path.of(original))).getAsJsonObject();
            // Given keys replace same-named ones. For example, "base_url":"x" swaps base_url and
            // keeps every other key.
            JsonParser.parseString("{" + keys + "}").getAsJsonObject().entrySet()
                    .forEach(e -> config.add(e.getKey(), e.getValue()));
            Path file = Files.createTempFile("remote-config", ".json");
            // Each call writes a new file, and deleteOnExit removes them all when the JVM ends.
            file.toFile().deleteOnExit();
            Files.writeString(file, config.toString());
            System.setProperty("remoteconfig.file", file.toString());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * The screen's texts after these taps from the start, with base_url pointing at a loopback
     * server that answers every request with this JSON.
     */
    static List<String> textsWhileTheSiteAnswers(String json, String... taps) throws IOException {
        // Port 0 lets the OS pick a free loopback port. It is read back below for base_url.
        HttpServer site = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        site.createContext("/", exchange -> {
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        site.start();
        try {
            with("\"base_url\":\"http://127.0.0.1:" + site.getAddress().getPort() + "/\"");
            Device device = new Device();
            device.settle(); // the app's remote config now points at the site
            device.launchApp();
            for (String tap : taps) {
                device.tap(tap);
            }
            return device.texts();
        } finally {
            // Both run even if a tap fails, so later tests get the host's config back.
            site.stop(0);
            restore();
        }
    }

    static void restore() {
        // Before any with() call there is nothing to put back.
        if (original != null) {
            System.setProperty("remoteconfig.file", original);
        }
    }
}
