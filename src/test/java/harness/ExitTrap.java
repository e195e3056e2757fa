/*
 * Test security manager that lets every permission check pass but throws ExitCalled with the
 * requested status from checkExit, so System.exit surfaces as an exception instead of ending the
 * JVM.
 */
package harness;

import java.security.Permission;

/**
 * While installed, turns System.exit into an ExitCalled exception. It lives outside the packages
 * that Robolectric instruments, so its checks stay plain.
 */
public class ExitTrap extends SecurityManager {
    public static class ExitCalled extends SecurityException {
        ExitCalled(int status) {
            super("System.exit(" + status + ")");
        }
    }

    /**
     * Both checkPermission overrides are empty, so while installed this manager blocks nothing
     * except exit.
     */
    @Override public void checkPermission(Permission perm) {}
    @Override public void checkPermission(Permission perm, Object context) {}
    @Override public void checkExit(int status) { throw new ExitCalled(status); }
}
