package com.skt.tapi.sa.stub;

import android.net.Uri;
import com.skt.tapi.sa.stub.IServiceAgentRemoteCallback;
import com.skt.tapi.sa.stub.KeyInfoDTO;
import com.skt.tapi.sa.stub.BlackListDTO;

// The Service Agent (SA): sessions, keys, parameter encoding, API approval, blacklist, installs.
interface IServiceAgentRemoteInterface {
    void createSession(String pkgname, IServiceAgentRemoteCallback callback);
    void destorySession(String pkgname);
    KeyInfoDTO getKeyInfo(String pkgname);
    KeyInfoDTO getKeyInfoEx(String pkgname, String appPkgname);
    String getParamEncode(String pkgname, String data, String keyNo);
    String getParamEncodeEx(String pkgname, String appPkgname, String data, String keyNo);
    int verifyApi(String pkgname, String appPkgname, String apiName);
    BlackListDTO getBlackList(String pkgname);
    int verifyBlackList(String pkgname, String appPkgname);
    int updateBlackList(String pkgname);
    void installApplication(String pkgname, int callbackId, in Uri uri, String apiFullName);
    String[] getApprovalApiList(String pkgname, String appPkgname);
    int verifyApprovalApi(String pkgname, String appPkgname, String apiFullName);
}
