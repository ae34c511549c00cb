// Start host of the app (not a test, not the real device): runs the launcher under Robolectric next to the stand-in servers.
package stub;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The README's start command. Runs {@link LauncherHost} (which needs Robolectric's runner): it starts
 * the stand-in servers on 127.0.0.1, creates the app, opens the launcher activity, logs in when a
 * user is given, writes a PNG of the screen and prints the texts it shows. Settings, as system
 * properties (mvn -D...) or as arguments {@code [user password [png]]}: login.user, login.password,
 * screen.png (default target/start/screen.png).
 */
public class StartHost {

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        if (args.length >= 2) {
            System.setProperty(LauncherHost.USER, args[0]);
            System.setProperty(LauncherHost.PASSWORD, args[1]);
        }
        if (args.length >= 3) {
            System.setProperty(LauncherHost.PNG, args[2]);
        }
        Result result = JUnitCore.runClasses(LauncherHost.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
