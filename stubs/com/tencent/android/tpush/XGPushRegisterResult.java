// Stand-in for the Tencent XG push SDK's XGPushRegisterResult: the result of a registration. Nothing
// registers with the stand-in, so none is ever made.
package com.tencent.android.tpush;

public class XGPushRegisterResult {
}
