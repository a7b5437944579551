/*
 * Holds the name of the app's C2D_MESSAGE permission as a string constant.
 */
package ir.jalrevo.automation;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "ir.jalrevo.automation.debug.permission.C2D_MESSAGE";
    }
}
