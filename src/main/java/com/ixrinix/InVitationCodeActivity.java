/*
 * Submits an invitation code for the signed-in user and reports the server's answer in a toast.
 * onCreate loads the user before the base class sets up. submitInvitationCode then reads the
 * field, derives a fingerprint from the user name plus the code, and sends UserName,
 * Invitationcode and FingerPrint through HttpHelper.
 */
package com.ixrinix;
import com.jallaren.Setting;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.androidquery.util.XmlDom;
import com.ixrinix.app.base.BaseInputEditText;
import com.miraria.R;
import com.miraria.control.MessageDialog;
import com.garnetor.data.UserInfo;
import com.miraria.mobiletool.HttpHelper;
import com.jallaren.mobilecircle.tool.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class InVitationCodeActivity extends BaseInputEditText {

    protected EditText inputEdit;
    private MessageDialog progressDialog;

    UserInfo userInfo;
    String fingerPrint;

    /**
     * Dismisses any progress dialog before reading the reply; a null reply or one without a root
     * element shows no toast.
     */
    private HttpHelper.Callback<XmlDom> responseCallback = new HttpHelper.Callback<XmlDom>() {

        @Override
        public void callback(String url, XmlDom xml, HttpHelper.Status status) {
            if (progressDialog != null) {
                progressDialog.cancel();
                progressDialog = null;
            }
            // A code of "0" means success, and any other code inside root is reported as a failed
            // certification.
            if (xml != null && xml.tag("root") != null) {
                if ("0".equals(xml.text("code"))) {
                    Toast.makeText(activity, context.getString(R.string.exchange_scucced), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, context.getString(R.string.certification_failed), Toast.LENGTH_SHORT).show();
                }
            }
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // userInfo is loaded before the base class's onCreate, so it is already set for every
        // later step.
        loadUserInfo();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invitation_code);
        setSubmitText(R.string.comm_submit);
        setTitleText("");
        setBackIcon(R.drawable.fos_dc_back);
        String hint = context.getString(R.string.comm_input_invite_code);
        inputEdit = (EditText) findViewById(R.id.invitation_commeditInput);
        if (!StringUtils.isEmpty(hint))
            inputEdit.setHint(hint);

    }

    private void loadUserInfo() {
        userInfo = Setting.getUserInfo(this);
    }


    @Override
    protected void submitInvitationCode() {
        super.submitInvitationCode();
        String userCode = inputEdit.getText().toString();
        // fingerPrint must be set before buildParams runs because buildParams reads the field
        // instead of taking a parameter; for an empty code the fingerprint is still derived, from
        // the user name alone.
        fingerPrint = UserInfo.getFingerPrint(userInfo.getUserName() + userCode);
        if (userCode != null && !userCode.equals(""))
            HttpHelper.request(context, ServerUrls.invitationCode, buildParams(userCode), XmlDom.class, true, false, responseCallback);
        else {
            Toast.makeText(activity, getString(R.string.comm_input_invite_code), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected boolean isHomePage() {

        return false;
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
    }

    /**
     * The map keys are the request parameter names; the fingerprint is taken from the field set in
     * submitInvitationCode.
     */
    private Map<String, Object> buildParams(String userCode) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("UserName", userInfo.getUserName());
        params.put("Invitationcode", userCode);
        params.put("FingerPrint", fingerPrint);
        return params;
    }
}
