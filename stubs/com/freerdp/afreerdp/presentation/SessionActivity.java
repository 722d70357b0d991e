// Stand-in for the aFreeRDP client's SessionActivity: there is no RDP client here, so the screen
// only names the host (and port) it would connect to, read from the "conRef" extra.
package com.freerdp.afreerdp.presentation;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.freerdp.afreerdp.application.GlobalApp;
import com.freerdp.afreerdp.domain.BookmarkBase;
import com.freerdp.afreerdp.domain.ConnectionReference;
import com.freerdp.afreerdp.domain.ManualBookmark;

public class SessionActivity extends Activity {
    private TextView mTarget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTarget = new TextView(this);
        mTarget.setGravity(Gravity.CENTER);
        mTarget.setText("Remote desktop session (no RDP client in this build): would connect to "
                + getTargetHost());
        setContentView(mTarget);
    }

    /** The host[:port] that the conRef extra names, or "?" when it names none. */
    private String getTargetHost() {
        Bundle extras = getIntent().getExtras();
        String conRef = extras != null ? extras.getString("conRef") : null;
        if (ConnectionReference.isHostnameReference(conRef)) {
            return ConnectionReference.getHostname(conRef);
        }
        if (ConnectionReference.isManualBookmarkReference(conRef) && GlobalApp.getManualBookmarkGateway() != null) {
            BookmarkBase bookmark = GlobalApp.getManualBookmarkGateway()
                    .findById(ConnectionReference.getManualBookmarkId(conRef));
            if (bookmark instanceof ManualBookmark) {
                return ((ManualBookmark) bookmark).getHostname() + ":" + ((ManualBookmark) bookmark).getPort();
            }
        }
        return "?";
    }
}
