/*
 * Entry point of the start command: runs host.Start (Robolectric, the app's host here) with the
 * user's steps as arguments, e.g. `tap Question Bank` `type stop` `back`.
 */
package host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

public final class Main {

    public static void main(String[] args) {
        System.setProperty("host.args", String.join("\u0001", args));
        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
