/*
 * Refreshes the report engine's log-level configuration. It reads the engine's id, user signature
 * and preferences through reflection and fetches a remote config for that id. It drops the result
 * if the id changed during the fetch. Otherwise it converts each level string to an enum, persists
 * the raw config with a timestamp, and installs the new map on the engine.
 */
package com.tencent.ilive.fix;

import android.content.SharedPreferences;

import com.tencent.ilivesdk.ILiveFunc;
import com.tencent.ilivesdk.adapter.report_impl.SSOSDKReport;
import com.tencent.ilivesdk.core.ILiveLog;
import com.tencent.liteav.basicDR.datareport.TXDRApi;
import com.tencent.liteav.basicDR.datareport.TXDRLogConfig;

import java.util.HashMap;
import java.util.Map;

public class SSOSDKReportRunnable implements Runnable {
    private SSOSDKReport mSSOSDKReport;

    public SSOSDKReportRunnable(SSOSDKReport report) {
        this.mSSOSDKReport = report;
    }

    @Override
    public void run() {
        String id = SSOSDKReportReflect.getId(mSSOSDKReport);
        String userSig = SSOSDKReportReflect.getUserSig(mSSOSDKReport);
        SharedPreferences sharedPreferences = SSOSDKReportReflect.getSharedPreferences(mSSOSDKReport);

        String idCopy = new String(id);
        TXDRLogConfig logConfig = TXDRApi.getLogConfig(idCopy, new String(userSig));
        // The id is read again after the fetch; if it differs, the engine's log config is left
        // untouched.
        if (!idCopy.equals(SSOSDKReportReflect.getId(mSSOSDKReport))) {
            return;
        }

        HashMap<String, ILiveLog.TILVBLogLevel> tmpMap = new HashMap<>();
        if (logConfig != null && logConfig.configs != null) {
            // The config is saved as "key:value-" pairs in map iteration order, for example
            // "a:debug-b:info-".
            String saveConfig = "";
            for (Map.Entry<String, String> map : logConfig.configs.entrySet()) {
                // A level string that getLevelFromStr rejects, or a reflection failure, stores
                // null for that key.
                tmpMap.put(map.getKey(), SSOSDKReportReflect.invokeGetLevelFromStr(mSSOSDKReport, map.getValue()));
                saveConfig = saveConfig + map.getKey() + ":" + map.getValue() + "-";
            }
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putLong("update", ILiveFunc.getCurrentSec());
            editor.putString("id", idCopy);
            editor.putString("config", saveConfig);
            editor.commit();
        }
        // This also runs when no config came back, which replaces the engine's map with an empty
        // one.
        SSOSDKReportReflect.setLogCfg(mSSOSDKReport, tmpMap);
    }
}
