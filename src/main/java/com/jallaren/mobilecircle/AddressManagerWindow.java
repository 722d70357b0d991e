/*
 * A window for editing the user's delivery details: name, sex, phone, address, door plate and
 * postal code. On construction it inflates the form, binds its views and wires the sex radio
 * group. It then requests the saved details from the server to prefill the fields. The save button
 * runs save(), which validates each field locally and posts them; on success it broadcasts
 * "SUBMIT_ADDRESS" on EventBus, clears hascheck and closes. The hascheck flag, set at construction
 * or by setHasCheck, decides whether FireCloseWindows shows a failure toast, while sex is shared
 * between the radio listener, the loaded data and the save request.
 */
package com.jallaren.mobilecircle;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.control.SuperWindow;
import com.jallaren.mobilecircle.entity.Common;
import com.jallaren.mobilecircle.entity.ReceiveAdressBean;
import com.jallaren.mobilecircle.tool.ProgressHelper;
import com.jallaren.mobilecircle.tool.StringUtils;
import com.garnetor.mobiletool.Execute;
import com.garnetor.data.UserInfo;
import com.garnetor.mobiletool.NetworkUtils;
import com.jallaren.ad.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class AddressManagerWindow extends SuperWindow {
    @BindView(R.id.et_name)
    EditText et_name;
    @BindView(R.id.rb_boy)
    RadioButton rbBoy;
    @BindView(R.id.rb_girl)
    RadioButton rbGirl;
    @BindView(R.id.rg_sex)
    RadioGroup rgSex;
    @BindView(R.id.et_tel)
    EditText etTel;
    @BindView(R.id.et_adress)
    EditText etAdress;
    @BindView(R.id.et_door_number)
    EditText etDoorNumber;
    @BindView(R.id.et_zip_code)
    EditText etZipCode;
    private View mRootView;
    /**
     * 0 for the boy button and 1 for the girl button; the change listener keeps it in step with
     * rgSex, and save sends it as the Sex field.
     */
    private int sex = 0;

    private Context context;

    private AbsoluteLayout.LayoutParams lp;
    /**
     * When true, FireCloseWindows shows the exchange failure toast; save clears it before closing
     * after a successful submit.
     */
    private boolean hascheck;

    /**
     * Created in the save request's onStart and dropped in onStop, so each save request builds its
     * own progress helper.
     */
    private ProgressHelper mProgressHelper;

    public AddressManagerWindow(Context context, AbsoluteLayout.LayoutParams _lp, boolean _hascheck) {
        super(context);
        // context must be stored before initView runs, because initView inflates the layout with
        // it and getDatas builds its request from it.
        this.context = context;
        lp = _lp;
        hascheck = _hascheck;
        setLayoutParams(_lp);
        initView();
    }

    @Override
    public void AdjustPosition(AbsoluteLayout.LayoutParams _lp) {
        setLayoutParams(_lp);
        lp = _lp;
        // rcWnd is recomputed from the new params, and the root view is resized to fill the window
        // from its top-left corner.
        rcWnd = Setting.GetRect(_lp);
        mRootView.setLayoutParams(Setting.CreateLayoutParams(0, 0, _lp.width, _lp.height));
    }

    @Override
    public void FireCloseWindows() {
        super.FireCloseWindows();
        // The toast only appears while hascheck is still set, which a successful save prevents by
        // clearing it first.
        if (hascheck) {
            ToastUtils.showLongToast(getResources().getString(R.string.exchange_fail));
        }
    }

    private void initView() {
        mRootView = View.inflate(context, R.layout.adress_manager, null);
        this.addView(mRootView);
        // Binding must happen before the listener and getDatas below, since both use the bound
        // fields.
        ButterKnife.bind(AddressManagerWindow.this, mRootView);
        // Registered before getDatas so that rgSex.check in the load callback also runs this
        // listener, giving the selected option color_2 and the other color_7.
        rgSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_boy:
                        sex = 0;
                        rbBoy.setTextColor(AddressManagerWindow.this.getResources().getColor(R.color.color_2));
                        rbGirl.setTextColor(AddressManagerWindow.this.getResources().getColor(R.color.color_7));
                        break;
                    case R.id.rb_girl:
                        sex = 1;
                        rbBoy.setTextColor(AddressManagerWindow.this.getResources().getColor(R.color.color_7));
                        rbGirl.setTextColor(AddressManagerWindow.this.getResources().getColor(R.color.color_2));
                        break;
                }
            }
        });
        getDatas();
    }

    public void setHasCheck(boolean _hascheck) {
        hascheck = _hascheck;
    }

    @OnClick(R.id.tv_save)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_save:
                save();
                break;
        }
    }

    /***
     * 获取数据
     */
    public void getDatas() {
        Map<String, Object> map = new HashMap<>();
        // Both server calls identify the user by UserName plus a fingerprint derived from that
        // name.
        String fingerPrint = UserInfo.getFingerPrint(Setting.getUserInfo(context).UserName);
        map.put("UserName", Setting.getUserInfo(context).UserName);
        map.put("fingerPrint", fingerPrint);
        String url = Setting.WebRoot + "" + "api/GetDeliveryInfo.aspx";
        NetworkUtils.goNetWork(context, url, map, String.class, false, new NetworkUtils.NetworkResult<String>() {
            @Override
            public void onStart(String tag) {

            }

            @Override
            public void onSuccess(String result, String tag) {
                ReceiveAdressBean bean = Execute.parseJson(ReceiveAdressBean.class, result);
                // An unparsed response leaves the form as it is, and an empty string for any field
                // leaves that field's current text untouched.
                if (bean != null) {
                    if(!TextUtils.isEmpty(bean.getDeliveryName())){
                        et_name.setText(bean.getDeliveryName());
                    }
                    // Any value other than 0 selects the girl button; for example a 2 checks
                    // rb_girl, and the listener then resets sex to 1 if the selection actually
                    // changed.
                    sex = bean.getDeliverySex();
                    if(sex==0){
                        rgSex.check(rbBoy.getId());
                    }else{
                        rgSex.check(rbGirl.getId());
                    }
                    if(!TextUtils.isEmpty(bean.getDeliveryPhone())){
                        etTel.setText(bean.getDeliveryPhone());
                    }
                    if(!TextUtils.isEmpty(bean.getDeliveryAddress())){
                        etAdress.setText(bean.getDeliveryAddress());
                    }
                    if(!TextUtils.isEmpty(bean.getDeliveryDoorPlate())){
                        etDoorNumber.setText(bean.getDeliveryDoorPlate());
                    }
                    if(!TextUtils.isEmpty(bean.getDeliveryPostalCode())){
                        etZipCode.setText(bean.getDeliveryPostalCode());
                    }
                }
            }

            @Override
            public void onFail(NetworkUtils.NetworkFialEnum failType, String exp, String tag) {
                // Load failures only show a network error toast; the form stays empty and
                // editable.
                ToastUtils.showLongToast(R.string.net_error);
            }

            @Override
            public void onStop(String tag) {

            }
        });
    }

    /***
     * 保存收货信息
     */
    public void save() {
        // Checks run in order and stop at the first failure, each with its own toast: the five
        // required fields for emptiness, then phone format, then postal code length.
        if (TextUtils.isEmpty(et_name.getText())) {
            ToastUtils.showLongToast(getResources().getString(R.string.contact_can_not_null));
            return;
        }
        if (TextUtils.isEmpty(etTel.getText())) {
            ToastUtils.showLongToast(getResources().getString(R.string.input_phonenum));
            return;
        }
        if (TextUtils.isEmpty(etAdress.getText())) {
            ToastUtils.showLongToast(getResources().getString(R.string.address_can_not_null));
            return;
        }
        if (TextUtils.isEmpty(etDoorNumber.getText())) {
            ToastUtils.showLongToast(getResources().getString(R.string.doorid_can_not_null));
            return;
        }
        if (TextUtils.isEmpty(etZipCode.getText())) {
            ToastUtils.showLongToast(getResources().getString(R.string.zip_code_can_not_null));
            return;
        }
        if(!StringUtils.isPhone(etTel.getText().toString())){
            ToastUtils.showLongToast(StringUtils.getString(R.string.erroe_phone));
            return;
        }
        // With minimum and maximum both 6, only a result of BETWEEN passes, so "12345" or
        // "1234567" is rejected.
        if((StringUtils.checkLength(etZipCode.getText().toString(),6,6)!= StringUtils.StringCode.BETWEEN)){
            ToastUtils.showLongToast(getResources().getString(R.string.zip_code_error));
            return;
        }
        // The request keys are sent exactly as written here, including AddUress.
        Map<String, Object> map = new HashMap<>();
        String fingerPrint = UserInfo.getFingerPrint(Setting.getUserInfo(context).UserName);
        map.put("UserName", Setting.getUserInfo(context).UserName);
        map.put("fingerPrint", fingerPrint);
        map.put("Name", et_name.getText().toString());
        map.put("Sex", sex);
        map.put("Phone", etTel.getText().toString());
        map.put("AddUress", etAdress.getText().toString());
        map.put("DoorPlate",etDoorNumber.getText().toString() );
        map.put("PostalCode", etZipCode.getText().toString());
        String url = Setting.WebRoot + "" + "api/SetDeliveryInfo.aspx";
        NetworkUtils.goNetWork(context, url, map, String.class, false, new NetworkUtils.NetworkResult<String>() {
            @Override
            public void onStart(String tag) {
                if (mProgressHelper == null) {
                    mProgressHelper = new ProgressHelper();
                }
                mProgressHelper.showProgress(context, true);
            }

            @Override
            public void onSuccess(String result, String tag) {
                Common com = Execute.parseJson(Common.class, result);
                // A success value of 1 means saved; any other value shows the server's message and
                // leaves the window open for correction.
                if(com.getSuccess()==1){
                    EventBus.getDefault().post("SUBMIT_ADDRESS");
                  // Cleared before Close() so that closing after a successful save is not reported
                  // as a failed exchange.
                  hascheck = false;
                    Close();
                }else{
                    ToastUtils.showLongToast(com.getMessage());
                }
            }

            @Override
            public void onFail(NetworkUtils.NetworkFialEnum failType, String exp, String tag) {
                ToastUtils.showLongToast(R.string.net_error);
            }

            @Override
            public void onStop(String tag) {
                // Runs after success or failure, hiding the dialog and releasing the helper so the
                // next save creates a new one.
                if (mProgressHelper != null) {
                    mProgressHelper.hideProgress();
                    mProgressHelper = null;
                }
            }
        });
    }
}
