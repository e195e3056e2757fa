/*
 * Stand-in for the T store Service Agent (SA), another app on the device: the Binder that
 * ServiceAgentStub binds to. It keeps sessions and reports them through the callback, encodes
 * parameters (Base64, which the stand-in server decodes), keeps a small blacklist, and reports
 * installs to the callback. As the licence side it never issues a usable key and never
 * approves an API. The host (a test or the launcher) registers it; the app does not.
 */
package device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.RemoteException;
import android.util.Base64;

import com.skt.tapi.sa.stub.BlackListDTO;
import com.skt.tapi.sa.stub.BlackListInfoDTO;
import com.skt.tapi.sa.stub.IServiceAgentRemoteCallback;
import com.skt.tapi.sa.stub.IServiceAgentRemoteInterface;
import com.skt.tapi.sa.stub.KeyInfoDTO;
import com.skt.tapi.sa.stub.ServiceAgentStubConstant;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceAgent extends IServiceAgentRemoteInterface.Stub {
    /** The key code the agent answers: no key has been issued to the app. */
    public static final int KEY_NOT_EXIST = -1;

    private final Context mContext;
    private final Map<String, IServiceAgentRemoteCallback> mSessions = new HashMap<String, IServiceAgentRemoteCallback>();
    private final List<BlackListInfoDTO> mBlackList = new ArrayList<BlackListInfoDTO>();
    private final List<BlackListInfoDTO> mPublished = new ArrayList<BlackListInfoDTO>();
    private int mBlackListVersion = 1;

    public ServiceAgent(Context context) {
        mContext = context;
    }

    /** The blacklist server publishes an entry; the agent takes it at its next update. */
    public synchronized void publishBlackListEntry(String packageName, int appVersion) {
        BlackListInfoDTO dto = new BlackListInfoDTO();
        dto.setPackageName(packageName);
        dto.setAppName(packageName);
        dto.setAppVersion(appVersion);
        mPublished.add(dto);
    }

    private boolean blacklisted(String packageName) {
        for (BlackListInfoDTO dto : mBlackList) {
            if (dto.getPackageName().equals(packageName)) {
                try {
                    if (mContext.getPackageManager().getPackageInfo(packageName, 0).versionCode == dto.getAppVersion())
                        return true;
                } catch (PackageManager.NameNotFoundException e) {
                }
            }
        }
        return false;
    }

    public synchronized void createSession(String pkgname, IServiceAgentRemoteCallback callback) throws RemoteException {
        int code = ServiceAgentStubConstant.CODE_SESSION_SUCCESS;
        if (mSessions.containsKey(pkgname))
            code = ServiceAgentStubConstant.CODE_SESSION_DUPLICATE_FAIL;
        else if (blacklisted(pkgname))
            code = ServiceAgentStubConstant.CODE_SEESION_BLACKLIST_FAIL;
        else
            mSessions.put(pkgname, callback);
        callback.onSessionCallback(ServiceAgentStubConstant.CMD_SESSION_CREATE, code, 0, "", "");
    }

    public synchronized void destorySession(String pkgname) throws RemoteException {
        IServiceAgentRemoteCallback callback = mSessions.remove(pkgname);
        if (callback != null)
            callback.onSessionCallback(ServiceAgentStubConstant.CMD_SESSION_DESTORY, 0, 0, "", "");
    }

    public KeyInfoDTO getKeyInfo(String pkgname) {
        return getKeyInfoEx(pkgname, pkgname);
    }

    public KeyInfoDTO getKeyInfoEx(String pkgname, String appPkgname) {
        KeyInfoDTO key = new KeyInfoDTO();
        key.setCode(KEY_NOT_EXIST);
        return key;
    }

    public String getParamEncode(String pkgname, String data, String keyNo) {
        return getParamEncodeEx(pkgname, pkgname, data, keyNo);
    }

    public synchronized String getParamEncodeEx(String pkgname, String appPkgname, String data, String keyNo) {
        if (!mSessions.containsKey(pkgname) || data == null)
            return "";
        return Base64.encodeToString(data.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public int verifyApi(String pkgname, String appPkgname, String apiName) {
        return ServiceAgentStubConstant.API_VERIFY_NOTOK;
    }

    public synchronized BlackListDTO getBlackList(String pkgname) {
        BlackListDTO list = new BlackListDTO();
        list.setCode(mSessions.containsKey(pkgname) ? ServiceAgentStubConstant.BLACLIST_GETLIST_OK : ServiceAgentStubConstant.BLACLIST_GETLIST_FAIL);
        list.setVersion(mBlackListVersion);
        list.getBlackListInfoDTO().addAll(mBlackList);
        return list;
    }

    public synchronized int verifyBlackList(String pkgname, String appPkgname) {
        return blacklisted(appPkgname) ? ServiceAgentStubConstant.BLACKLIST_VERIFY_NOTOK : ServiceAgentStubConstant.BLACKLIST_VERIFY_OK;
    }

    /** Takes the published entries: 0 when the list changed, 1 when it was already the latest. */
    public synchronized int updateBlackList(String pkgname) throws RemoteException {
        int code = mPublished.isEmpty() ? 1 : 0;
        if (code == 0) {
            mBlackList.addAll(mPublished);
            mPublished.clear();
            mBlackListVersion++;
        }
        IServiceAgentRemoteCallback callback = mSessions.get(pkgname);
        if (callback != null)
            callback.onSessionCallback(ServiceAgentStubConstant.CMD_SESSION_COMPOENT_UPDATE, code, 0,
                    code == 0 ? "블랙리스트가 갱신되었습니다." : "", "");
        return code;
    }

    /** A missing apk is reported as such; any other install needs an approved API, which none is. */
    public synchronized void installApplication(String pkgname, int callbackId, Uri uri, String apiFullName) throws RemoteException {
        IServiceAgentRemoteCallback callback = mSessions.get(pkgname);
        if (callback == null)
            return;
        if (uri == null || uri.getPath() == null)
            callback.installError(callbackId, uri, ServiceAgentStubConstant.INSTALL_CODE_PARAM_ERROR, ServiceAgentStubConstant.INSTALL_MSG_PARAM_ERROR);
        else if (!new File(uri.getPath()).isFile())
            callback.installError(callbackId, uri, ServiceAgentStubConstant.INSTALL_CODE_NO_FILE, ServiceAgentStubConstant.INSTALL_MSG_NO_FILE);
        else if (verifyApprovalApi(pkgname, pkgname, apiFullName) != ServiceAgentStubConstant.APPROVAL_API_OK)
            callback.installError(callbackId, uri, ServiceAgentStubConstant.INSTALL_CODE_APPROVAL_API, ServiceAgentStubConstant.INSTALL_MSG_APPROVAL_API);
    }

    public String[] getApprovalApiList(String pkgname, String appPkgname) {
        return new String[0];
    }

    public int verifyApprovalApi(String pkgname, String appPkgname, String apiFullName) {
        return ServiceAgentStubConstant.APPROVAL_API_NOT_INCLUDED;
    }
}
