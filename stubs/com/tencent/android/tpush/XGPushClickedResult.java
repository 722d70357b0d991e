// Stand-in for the Tencent XG push SDK's XGPushClickedResult: a clicked notification. The stand-in
// shows no notifications, so none is ever made.
package com.tencent.android.tpush;

public class XGPushClickedResult {
}
