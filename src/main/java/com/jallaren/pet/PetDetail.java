/*
 * Pet detail screen built on BaseController. initView binds the layout's text, image and
 * progress-bar views. It also makes tv_mypet open the pet list through MenuBarBase.toPetList.
 * Because the superclass constructor calls initView, the views are bound as soon as the object
 * exists. initData must be called separately; it requests the detail endpoint for the current user
 * and shows a network-error toast on failure.
 */
package com.jallaren.pet;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.mobilecircle.topmenubar.MenuBarBase;
import com.garnetor.mobiletool.Execute;
import com.garnetor.data.UserInfo;
import com.garnetor.mobiletool.NetworkUtils;
import com.jallaren.ad.ToastUtils;

/**
 * 宠物详细信息界面
 */

public class PetDetail extends BaseController {

    private TextView tv_title;
    private TextView tv_level;
    private TextView tv_type;
    private ImageView iv_icon;
    private ImageView iv_pet;

    private ProgressBar pb_experience;
    private ImageView iv_msg;

    private ImageView iv_friend;
    private ImageView iv_share;
    private ImageView iv_help;
    private TextView tv_hunger;

    private ProgressBar pb_hunger;
    private TextView tv_clean;
    private ProgressBar pb_clean;
    private TextView tv_sleep;
    private ProgressBar pb_sleep;
    private TextView tv_happy;
    private ProgressBar pb_happy;
    private TextView tv_ability;
    TextView tv_mypet;

    public PetDetail(Context context, int width) {
        super(context, width);
    }

    @Override
    public void initView() {
        tv_mypet = (TextView) findViewById(R.id.tv_mypet);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_level = (TextView) findViewById(R.id.tv_level);
        tv_type = (TextView) findViewById(R.id.tv_type);
        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        iv_pet = (ImageView) findViewById(R.id.iv_pet);
        pb_experience = (ProgressBar) findViewById(R.id.pb_experience);
        iv_msg = (ImageView) findViewById(R.id.iv_msg);
        iv_friend = (ImageView) findViewById(R.id.iv_friend);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        iv_help = (ImageView) findViewById(R.id.iv_help);
        tv_hunger = (TextView) findViewById(R.id.tv_hunger);
        pb_hunger = (ProgressBar) findViewById(R.id.pb_hunger);
        tv_clean = (TextView) findViewById(R.id.tv_clean);
        pb_clean = (ProgressBar) findViewById(R.id.pb_clean);
        tv_sleep = (TextView) findViewById(R.id.tv_sleep);
        pb_sleep = (ProgressBar) findViewById(R.id.pb_sleep);
        tv_happy = (TextView) findViewById(R.id.tv_happy);
        pb_happy = (ProgressBar) findViewById(R.id.pb_happy);
        tv_ability = (TextView) findViewById(R.id.tv_ability);

        // setCompoundDrawables draws only drawables whose bounds are already set, unlike the
        // WithIntrinsicBounds variant. The bg_down drawable goes in the third slot, to the right
        // of the text.
        tv_mypet.setCompoundDrawables(null, null, Execute.getCompoundDrawable(context, R.drawable.bg_down, Setting.int25, Setting.int25), null);
        tv_mypet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuBarBase.toPetList(context);
            }
        });
    }

    private String getUrl() {
        // Uses the current user's name in the query and computes FingerPrint from that name alone.
        // PetListWnd's request differs here: it appends the page number before hashing.
        // Concatenating "" turns a null name into the text "null".
        return Setting.WebRoot + "api/makemoney/GetPetDetail.aspx?UserName=" + Setting.getUserInfo(context).getUserName() + "&FingerPrint=" + UserInfo.getFingerPrint(Setting.getUserInfo(context).getUserName() + "");
    }

    @Override
    public void initData() {
        // The response is requested as a String, and results arrive through the NetworkResult
        // callbacks below.
        NetworkUtils.goNetWork(context, getUrl(), null, String.class, false, true, new NetworkUtils.NetworkResult<String>() {

            @Override
            public void onSuccess(String data, String s) {


            }

            @Override
            public void onFail(NetworkUtils.NetworkFialEnum nfe, String data, String s) {
                // Every failure kind gets the same long toast; nfe and data are not examined.
                ToastUtils.showLongToast(context, context.getString(R.string.net_error));

            }

            @Override
            public void onStart(String s) {

            }

            @Override
            public void onStop(String s) {


            }
        });
    }

    @Override
    public int getLayoutRes() {
        return R.layout.view_pet_detail;
    }
}
