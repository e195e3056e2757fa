/*
 * Registers fake packages with Robolectric's package manager, so code under test finds them
 * installed. install adds a package, plus a MAIN and LAUNCHER activity when one is given, so it
 * can be found as launchable. installServiceAgent installs the agent package, exposes its service
 * for the agent action, and routes bindService to a ServiceAgent instance.
 */
package harness;

import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import device.ServiceAgent;

import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part: puts the device's other apps in place, as a device that has them would.
 */
public class Device {
    /**
     * Package and class of the agent service, and also the component that bindService calls are
     * routed to.
     */
    public static final ComponentName AGENT = new ComponentName("com.skt.skaf.Z00000TAPI", "com.skt.tapi.sa.agent.ServiceAgent");

    /** Installs a package; with a launcher activity when launcher is given. */
    public static void install(String packageName, String versionName, int versionCode, String launcher) {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = versionName;
        info.versionCode = versionCode;
        // An ApplicationInfo with the same package name is attached, so lookups that read it find
        // one instead of null.
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(pm).installPackage(info);
        if (launcher != null) {
            ComponentName main = new ComponentName(packageName, launcher);
            shadowOf(pm).addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter("android.intent.action.MAIN");
            filter.addCategory("android.intent.category.LAUNCHER");
            shadowOf(pm).addIntentFilterForActivity(main, filter);
        }
    }

    /** Installs the T store Service Agent at versionName and lets apps bind to it. */
    public static ServiceAgent installServiceAgent(String versionName) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The version code is fixed at 1; only versionName changes between tests.
        install(AGENT.getPackageName(), versionName, 1, null);
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(AGENT);
        IntentFilter action = new IntentFilter("com.skt.tapi.sa.agent.ACTION.SERVICE");
        action.addCategory("android.intent.category.DEFAULT");
        // A bind intent must carry this action and the DEFAULT category to resolve to the agent.
        shadowOf(app.getPackageManager()).addIntentFilterForService(AGENT, action);
        ServiceAgent agent = new ServiceAgent(app);
        // Binding to AGENT then hands over this agent directly instead of starting a real service.
        shadowOf(app).setComponentNameAndServiceForBindService(AGENT, agent);
        // As on a device, unbinding does not call the connection's onServiceDisconnected.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        return agent;
    }
}
