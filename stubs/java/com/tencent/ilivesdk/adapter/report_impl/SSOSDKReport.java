// Stand-in for the Tencent iLive SDK (not served): the SDK's report engine type (its members are only reached by reflection).
package com.tencent.ilivesdk.adapter.report_impl;

public class SSOSDKReport {
}
