/*
 * The start: Android's part played by Robolectric. Creates BaseApplication from the manifest,
 * launches the launcher's SplashActivity, settles, then takes the user's steps from the arguments
 * (tap TEXT, type TEXT, back, wait SECONDS), printing the screen's texts and saving a PNG after each.
 * Run by `host.Main`, which hands the arguments over in the system property host.args.
 */
package host;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @BeforeClass
    public static void boot() {
        Device.server();
    }

    @Test
    public void run() throws Exception {
        List<String> steps = new ArrayList<>();
        for (String s : System.getProperty("host.args", "").split("\u0001")) {
            if (!s.isEmpty()) {
                steps.add(s);
            }
        }
        File dir = new File(System.getProperty("host.screens", "target/screens"));
        Device device = new Device();
        device.launchApp();
        show(device, 0, "start", dir);
        for (int i = 0; i < steps.size(); i++) {
            String step = steps.get(i);
            if (step.equals("back")) {
                device.back();
            } else if (step.startsWith("tap ")) {
                device.tap(step.substring(4));
            } else if (step.startsWith("type ")) {
                device.type(step.substring(5));
            } else if (step.startsWith("wait ")) {
                device.waitFor(Duration.ofSeconds(Long.parseLong(step.substring(5).trim())));
            } else {
                throw new IllegalArgumentException("Unknown step: " + step + " (tap TEXT, type TEXT, back, wait SECONDS)");
            }
            show(device, i + 1, step, dir);
        }
    }

    private static void show(Device device, int n, String step, File dir) throws Exception {
        StringBuilder out = new StringBuilder();
        out.append("=== ").append(n).append(": ").append(step).append(" -> ")
                .append(device.top() == null ? "(no screen: the app closed)" : device.top().getClass().getSimpleName()).append('\n');
        if (device.top() != null) {
            for (String line : device.texts()) {
                out.append("  ").append(line).append('\n');
            }
            File png = new File(dir, String.format("screen-%02d.png", n));
            device.screenshot(png);
            out.append("  (picture: ").append(png.getPath()).append(")\n");
        }
        if (device.latestToast() != null) {
            out.append("  toast: ").append(device.latestToast()).append('\n');
        }
        System.out.print(out);
        System.out.flush();
    }
}
