/*
 * Tests the store client library in three layers. ServiceAgentStub binds to the agent service and
 * answers key, API, blacklist and install queries. Tstore refuses all work when the agent is
 * missing, too old, or rejects the key. TstoreServiceImpl runs catalog queries against the SOAP
 * API and answers asynchronously through an ITstoreServiceListener. Connection events arrive as
 * Handler messages, which Recorder keeps as "what arg1 arg2". Catalog answers are kept by Answers,
 * one line each, and await polls for them. The stub and service are singletons, so a test that
 * initializes them finalizes them again.
 */
package org.QuaveTor;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.skt.tapi.sa.stub.BlackListDTO;
import com.skt.tapi.sa.stub.ServiceAgentStub;
import com.skt.tapi.sa.stub.event.IInstallEventListener;
import com.skt.tapi.sa.util.DeviceUtil;
import com.skt.tapi.tstore.ICategory;
import com.skt.tapi.tstore.IProduct;
import com.skt.tapi.tstore.IProductInfo;
import com.skt.tapi.tstore.ITstoreServiceListener;
import com.skt.tapi.tstore.Tstore;
import com.skt.tapi.tstore.TstoreServiceImpl;
import com.skt.tapi.tstore.protocol.BGProtBase;

import device.ServiceAgent;

import harness.Device;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The T store API: the Service Agent's stub, Tstore behind the agent's licence check, and the
 * catalog queries of TstoreServiceImpl against the SOAP API.
 */
public class TstoreTest extends AppTestBase {
    /** A handler that keeps "what arg1 arg2" of each message. */
    static class Recorder extends Handler {
        /**
         * Read by the test while handleMessage adds to it, hence the synchronized list.
         */
        final List<String> got = Collections.synchronizedList(new ArrayList<String>());

        Recorder() {
            // Bound to the main looper, so messages are handled only when that looper runs, which
            // is why each call is followed by idle before got is read.
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            got.add(msg.what + " " + msg.arg1 + " " + msg.arg2);
        }
    }

    /** A catalog listener that keeps one line per answer. */
    static class Answers implements ITstoreServiceListener {
        final List<String> got = Collections.synchronizedList(new ArrayList<String>());

        /**
         * Each title is followed by a comma, so two titles give "A,B," and a null or empty array
         * gives "".
         */
        static String titles(IProduct[] products) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; products != null && i < products.length; i++)
                sb.append(products[i].getTitle()).append(',');
            return sb.toString();
        }

        public void onReceiveProductList(int code, int count, IProduct[] products) { got.add("list " + code + " " + count + " " + titles(products)); }
        public void onReceiveSearchResult(int code, int pages, int total, int page, int count, IProduct[] products) {
            got.add("search " + code + " " + pages + " " + total + " " + page + " " + count + " " + titles(products));
        }
        public void onReceiveProductDetails(int code, IProductInfo info) { got.add("detail " + code + " " + (info == null ? null : info.getTitle() + " " + info.getPrice() + " " + info.getRegister())); }
        /**
         * Keeps only the last URL, at index count - 1.
         */
        public void onReceivePreviewURLs(int code, int count, String[] urls) { got.add("preview " + code + " " + count + " " + (urls == null ? null : urls[count - 1])); }
        /**
         * Keeps only the first category's name.
         */
        public void onReceiveCategoryList(int code, int count, ICategory[] categories) { got.add("category " + code + " " + count + " " + (categories == null ? null : categories[0].getCategoryName())); }
        public void onReceiveSupportEbook(int code, boolean support) { got.add("ebook " + code + " " + support); }
        public void onReceiveSupportComic(int code, boolean support) { got.add("comic " + code + " " + support); }
        public void onReceiveLastAppVersion(int code, String pkg, int versionCode, String version) { got.add("version " + code + " " + pkg + " " + versionCode + " " + version); }

        /**
         * Polls 200 times at 50 ms, about 10 seconds, and returns null on timeout so the caller's
         * assertEquals fails. The matched line is removed, so a second await with the same prefix
         * waits for a new answer. Removing inside the loop is fine because the method returns
         * straight away.
         */
        String await(String prefix) throws InterruptedException {
            for (int i = 0; i < 200; i++) {
                synchronized (got) {
                    for (String g : got)
                        if (g.startsWith(prefix)) {
                            got.remove(g);
                            return g;
                        }
                }
                Thread.sleep(50);
            }
            return null;
        }
    }

    /**
     * The stub's first initialize binds and returns 0, and the handler later gets what 1. A second
     * initialize while bound returns -3, and finalize sends what 3.
     */
    @Test
    public void serviceAgentStubSessionAndTheAgentsAnswers() throws Exception {
        ServiceAgentStub stub = ServiceAgentStub.getInstance();
        Recorder connection = new Recorder();
        assertEquals(0, stub.initialize(app(), connection));
        idle();
        assertEquals("1 0 0", connection.got.get(0));
        assertEquals(-3, stub.initialize(app(), connection));

        // With no key issued, the key, API and approval checks all fail with -1, and the approval
        // list is empty.
        assertEquals(-1, stub.getKeyInfo().getCode());
        assertEquals("QT0x", stub.getParamEncoding("A=1", ""));
        assertEquals(-1, stub.verifyApi("org.QuaveTor", "tstore.getProductList"));
        assertEquals(0, stub.getApprovalApiList().length);
        assertEquals(-1, stub.verifyApprovalApi("tstore.getProductList"));

        // The package is not blacklisted until the agent publishes an entry for it and the stub
        // fetches it. The first updateBlackList returns 0 and a repeated one returns 1. After
        // that, both the stub's own check and a check against the fetched list (version 2) give
        // -1.
        Device.install("com.example.bad", "1.0", 3, null);
        assertEquals(0, stub.verifyBlackList("com.example.bad"));
        agent.publishBlackListEntry("com.example.bad", 3);
        assertEquals(0, stub.updateBlackList());
        assertEquals(1, stub.updateBlackList());
        assertEquals(-1, stub.verifyBlackList("com.example.bad"));
        BlackListDTO list = stub.getBlackList();
        assertEquals(2, list.getVersion());
        assertEquals(-1, stub.verifyBlackList(list, "com.example.bad"));

        // installError codes are collected in order: a null Uri gives -3, a file that does not
        // exist gives -2, and an existing but empty file gives -7. A success would add 0.
        final List<Integer> installs = new ArrayList<Integer>();
        IInstallEventListener listener = new IInstallEventListener() {
            public void installSuccess(Uri uri, String pathBase) { installs.add(0); }
            public void installError(Uri uri, int errorCode, String errorMessage) { installs.add(errorCode); }
        };
        File apk = new File(app().getFilesDir(), "game.apk");
        apk.createNewFile();
        stub.installApplication(null, "tstore.install", listener);
        stub.installApplication(Uri.fromFile(new File(app().getFilesDir(), "none.apk")), "tstore.install", listener);
        stub.installApplication(Uri.fromFile(apk), "tstore.install", listener);
        assertEquals(List.of(-3, -2, -7), installs);

        stub.finalize(connection);
        idle();
        assertEquals("3 0 0", connection.got.get(1));
    }

    @Test
    public void lostAndRefusedSessionsLeaveTheStubReadyToBindAgain() throws Exception {
        ServiceAgentStub stub = ServiceAgentStub.getInstance();
        Recorder first = new Recorder();
        stub.initialize(app(), first);
        idle();
        // The agent's process dies and comes back; the system reconnects a connection still bound.
        ServiceConnection bound = shadowOf(app()).getBoundServiceConnections().get(0);
        bound.onServiceDisconnected(Device.AGENT);
        agent = Device.installServiceAgent("1.5");
        // Reconnects only if the stub still has the connection bound. The exact list below proves
        // that the first session heard only its connect and disconnect, never a second connect.
        if (shadowOf(app()).getBoundServiceConnections().contains(bound))
            bound.onServiceConnected(Device.AGENT, agent);
        idle();
        assertEquals(List.of("1 0 0", "3 0 0"), first.got);
        Recorder second = new Recorder();
        assertEquals(0, stub.initialize(app(), second));
        idle();
        assertEquals("1 0 0", second.got.get(0));
        // The replacement agent has issued no key, so the new session reports KEY_NOT_EXIST.
        assertEquals(ServiceAgent.KEY_NOT_EXIST, stub.getKeyInfo().getCode());
        stub.finalize(second);
        idle();

        // This version of the app is blacklisted: each try hears the refusal.
        agent.publishBlackListEntry("org.QuaveTor", 131);
        agent.updateBlackList("org.QuaveTor");
        Recorder third = new Recorder();
        Recorder fourth = new Recorder();
        stub.initialize(app(), third);
        idle();
        stub.initialize(app(), fourth);
        idle();
        // Each initialize is refused with what 99 and arg1 -2, and fourth holds nothing else, so a
        // refused session never reports a connection.
        assertEquals("99 -2 0", third.got.get(0));
        assertEquals(List.of("99 -2 0"), fourth.got);
    }

    @Test
    public void deviceChecksTellCallersAndNetworksApart() throws Exception {
        // A process may name itself after the T store's package; only the T store's uid is it.
        Device.install("com.skt.skaf.A000Z00040", "5.0", 50, null);
        // The package is given uid 10040. Of the two processes with that package's name, only pid
        // 401 runs under it, so checkBindPid accepts 401 and rejects 402 with uid 10077.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo("com.skt.skaf.A000Z00040").applicationInfo.uid = 10040;
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<ActivityManager.RunningAppProcessInfo>();
        for (int pid = 401; pid <= 402; pid++) {
            ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo("com.skt.skaf.A000Z00040", pid, null);
            process.uid = pid == 401 ? 10040 : 10077;
            processes.add(process);
        }
        shadowOf(app().getSystemService(ActivityManager.class)).setProcesses(processes);
        assertTrue(DeviceUtil.checkBindPid(app(), "com.skt.skaf.A000Z00040", 401));
        assertFalse(DeviceUtil.checkBindPid(app(), "com.skt.skaf.A000Z00040", 402));

        // A Wi-Fi only device: its radio on but with no access point, then on a network.
        shadowOf(app().getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        WifiManager wifi = app().getSystemService(WifiManager.class);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setConnectionInfo(info);
        assertFalse(DeviceUtil.isWifiAvailable(app()));
        shadowOf(info).setSSID("home");
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        assertTrue(DeviceUtil.isNetworkAvailable(app()));
        assertFalse(DeviceUtil.isRoaming(app()));
    }

    @Test
    public void missingOrOldAgentIsReported() throws Exception {
        // An old agent package makes initialize return -2, and the handler gets what 99 with arg1
        // -6.
        Device.install("com.skt.skaf.Z00000TAPI", "1.0", 1, null);
        Recorder connection = new Recorder();
        assertEquals(-2, ServiceAgentStub.getInstance().initialize(app(), connection));
        idle();
        assertEquals("99 -6 0", connection.got.get(0));

        // Once the agent's service is removed, Tstore.initialize returns -1 and shows the agent
        // dialog, and queries return -6. The dialog's positive button opens the agent download
        // page.
        shadowOf(app().getPackageManager()).removeService(Device.AGENT);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Tstore tstore = Tstore.getInstance(activity);
        assertEquals(-1, tstore.initialize(new Recorder()));
        assertEquals("T Store Agent", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(-6, tstore.getProductList(0, 0, 5));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("http://agent-download.example/pages/mobile/agent.jsp", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void tstoreReportsTheRefusedKeyAndRefusesQueriesAndSoDoesTheAppsUpdateCheck() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Tstore tstore = Tstore.getInstance(activity);
        Recorder connection = new Recorder();
        // initialize itself succeeds, but the agent rejects the key and sends what 4 with -9 and
        // -1. From then on every call returns -5.
        assertEquals(0, tstore.initialize(connection));
        idle();
        assertEquals("4 -9 -1", connection.got.get(0));
        assertEquals(-5, tstore.addServiceListener(new Answers()));
        assertEquals(-5, tstore.getProductList(0, 0, 5));
        assertEquals(-5, tstore.searchProductByName(0, 0, "맞고", 1, 10));
        assertEquals(-5, tstore.getLastAppVersion("0000123456"));
        assertEquals(-5, tstore.invokeTstoreDetailView("0000123456", 0));
        tstore.finalize();

        grantAndAgree();
        launch();
        // The app's own store module hears the same -9 on launch and logs it, so until polls for
        // the log line.
        assertTrue(until(() -> log("SKTModule").contains("Service Connect Fail arg1 :-9")));
    }

    @Test
    public void catalogQueriesBehindTheKeyCheck() throws Exception {
        ServiceAgentStub stub = ServiceAgentStub.getInstance();
        Recorder connection = new Recorder();
        stub.initialize(app(), connection);
        idle();
        TstoreServiceImpl service = TstoreServiceImpl.getInstance();
        service.setContext(app());
        service.setServiceAgent(stub);
        Answers answers = new Answers();
        try {
            // Before any listener is added a query returns -101. A null listener, a negative first
            // argument or an empty search name give -103.
            assertEquals(-101, service.getProductList(0, 1, 2));
            assertEquals(-103, service.addServiceListener(null));
            assertEquals(0, service.addServiceListener(answers));
            assertEquals(-103, service.getProductList(-1, 0, 5));
            assertEquals(-103, service.searchProductByName(0, 0, "", 1, 10));

            assertEquals(0, service.getProductList(0, 1, 2));
            // An identical query made while the first is still pending returns -107. The first one
            // then answers with code 0, count 2 and both titles.
            assertEquals(-107, service.getProductList(0, 1, 2));
            assertEquals("list 0 2 한판 맞고,한판 고스톱,", answers.await("list"));
            service.searchProductByName(0, 0, "퍼즐", 1, 10);
            // The fields are code, pages, total, page, count, then titles: 2 matches on one page
            // of 10.
            assertEquals("search 0 1 2 1 2 블록 퍼즐,맞고 퍼즐,", answers.await("search"));
            service.searchProductBySeller(0, 0, "퍼즐공방", 2, 1);
            // Two matches at one per page make 2 pages. Page 2 holds the second match only.
            assertEquals("search 0 2 2 2 1 맞고 퍼즐,", answers.await("search"));
            service.searchProductByName(0, 0, "없는게임", 1, 10);
            // No match gives 0 pages, a total of 0 and a count of 0 for page 1, and no titles.
            assertEquals("search 0 0 0 1 0 ", answers.await("search"));
            service.getProductDetails("0000200002");
            assertEquals("detail 0 블록 퍼즐 1000 퍼즐공방", answers.await("detail"));
            service.getProductDetails("9999999999");
            // An unknown product answers -212 with null info, which Answers prints as "null".
            assertEquals("detail -212 null", answers.await("detail"));
            service.getPreviewURLs("0000123456");
            assertEquals("preview 0 2 http://img.example/0000123456/2.jpg", answers.await("preview"));
            service.getCategoryList(0);
            assertEquals("category 0 4 고스톱/포커", answers.await("category"));
            service.isSupportEbook();
            assertEquals("ebook 0 true", answers.await("ebook"));
            service.isSupportComic();
            assertEquals("comic 0 false", answers.await("comic"));
            service.getLastAppVersion("0000123456");
            assertEquals("version 0 org.QuaveTor 132 1.32", answers.await("version"));

            // Opening the store's detail view returns -105 until the store app is installed with
            // its activity. After that it returns 0 and starts COLLAB_ACTION with the product and
            // the last argument in the byte-array extra.
            assertEquals(-105, service.invokeTstoreDetailView("0000123456", 0));
            Device.install("com.skt.skaf.A000Z00040", "5.0", 50, "com.skt.skaf.A000Z00040.A000Z00040");
            assertEquals(0, service.invokeTstoreDetailView("0000123456", 3));
            Intent open = shadowOf(app()).getNextStartedActivity();
            assertEquals("COLLAB_ACTION", open.getAction());
            assertEquals("PRODUCT_VIEW/0000123456/3", new String(open.getByteArrayExtra("com.skt.skaf.COL.URI")));
            assertEquals(0, service.invokeTstoreSearchResult(2, "맞고"));
            assertEquals("SEARCH_ACTION/2/맞고", new String(shadowOf(app()).getNextStartedActivity().getByteArrayExtra("com.skt.skaf.COL.URI")));

            // A key mismatch, and a code the client does not list, are failures.
            BGProtBase reply = new BGProtBase();
            // parseSoapObject maps the reply's retCode string to a result code. A key mismatch
            // must give -211, and a code the client does not list must never come out as the
            // success value 0.
            reply.parseSoapObject(new SoapObject("", "return").addProperty("retCode", new SoapPrimitive("00100017")).addProperty("retMessage", new SoapPrimitive("")));
            assertEquals(-211, reply.getResultCode());
            reply.parseSoapObject(new SoapObject("", "return").addProperty("retCode", new SoapPrimitive("00100020")).addProperty("retMessage", new SoapPrimitive("")));
            assertNotEquals(0, reply.getResultCode());
        } finally {
            // Runs even when an assertion fails, so the singleton service and the stub session are
            // not carried into the next test.
            service.exit();
            stub.finalize(connection);
        }
    }
}
