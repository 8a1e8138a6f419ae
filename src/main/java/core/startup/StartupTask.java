/*
 * An empty static hook; calling run has no effect.
 */
package core.startup;

/**
 * Runs first in the Application's onCreate. The app has no work that must come before its own
 * start-up, so this does nothing.
 */
public class StartupTask {

    public static void run() {
    }
}
