/*
 * Lists the red bags the user has sent, with the beans received and left over, the bag type and
 * the send time, and lets the user recover a bag's leftover beans. getView binds each RedBagEntity
 * to a recycled row and shows the recovery button only for eligible bags. Tapping the button calls
 * toRecovery, which sends the request through MobileCircleDataHelper and, from its callback,
 * updates the entity, the button and the user's cached MoBi. A single ProgressHelper field is
 * created when a request starts and dropped when it stops.
 */
package com.jallaren.mobilecircle.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallaren.MyBaseAdapter;
import com.jallaren.R;
import com.jallaren.mobilecircle.entity.RedBagEntity;
import com.jallaren.mobilecircle.httphelper.MobileCircleDataHelper;
import com.jallaren.mobilecircle.tool.MobileCircleTools;
import com.jallaren.mobilecircle.tool.ProgressHelper;
import com.jallaren.Setting;
import com.jallaren.ad.ToastUtils;

import java.util.ArrayList;

/**
 * 发出的红包记录，可回收剩余红豆
 */

public class RedbagSendAdapter extends MyBaseAdapter {

    private Context context;
    /**
     * The constructor keeps the caller's list itself, so toRecovery changes the caller's entities
     * in place.
     */
    private ArrayList<RedBagEntity> arrayList;
    /**
     * Null whenever no request is running; set in onStart and cleared in onStop.
     */
    private ProgressHelper mProgressHelper;
    public RedbagSendAdapter(Context context, ArrayList<RedBagEntity> arrayList) {
        this.arrayList = arrayList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Holder holder;
        if (convertView == null) {
            holder = new Holder();
            // The Holder built here is stored as the view's tag, so recycled rows skip the
            // findViewById lookups.
            convertView = RelativeLayout.inflate(context, R.layout.recovery_redbag_item, null);
            holder.mTvRecieved = (TextView) convertView.findViewById(R.id.tv_redbag_recived_content);
            holder.mTvRecovery = (TextView) convertView.findViewById(R.id.tv_redbag_recovery_content);
            holder.mTvType = (TextView) convertView.findViewById(R.id.tv_redbag_type_content);
            holder.mTvData = (TextView) convertView.findViewById(R.id.tv_redbag_time_content);
            holder.mTvClick = (TextView) convertView.findViewById(R.id.tv_to_recovery);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // A null entry leaves the row as it was inflated or as recycling left it.
        if (arrayList == null || null == arrayList.get(position))
            return convertView;
        final RedBagEntity redBagEntity = arrayList.get(position);

        holder.mTvRecieved.setText(redBagEntity.getRecievedBean() + "");
        holder.mTvRecovery.setText(redBagEntity.getSurplusBean() + "");
        holder.mTvData.setText(redBagEntity.getSendTime() + "");

        String mRedbagType = "";
        // Types 1, 2 and 3 pick attention, self and room labels, and any other value leaves the
        // type text empty; for types 2 and 3 a non-empty getToWho is formatted into the label.
        switch (redBagEntity.getRedBagType()) {
            case 1:
                mRedbagType = context.getString(R.string.redbag_type_attention);
                break;
            case 2:
                mRedbagType = TextUtils.isEmpty(redBagEntity.getToWho()) ? context.getString(R.string.redbag_type_self) : String.format(context.getString(R.string.redbag_send_self),redBagEntity.getToWho());
                break;
            case 3:
                mRedbagType = TextUtils.isEmpty(redBagEntity.getToWho()) ? context.getString(R.string.redbag_type_room) : String.format(context.getString(R.string.redbag_send_room),redBagEntity.getToWho());
                break;
        }
        holder.mTvType.setText(mRedbagType);
        // A bag is recoverable when getCanRecovery is 0 and beans are left. Visibility, enabled
        // state, text and listener are all reset here because a recycled row may still show
        // another bag's disabled button.
        if (redBagEntity.getCanRecovery() == 0 && redBagEntity.getSurplusBean() != 0) {
            holder.mTvClick.setVisibility(View.VISIBLE);
            holder.mTvClick.setEnabled(true);
            holder.mTvClick.setText(context.getString(R.string.redbag_to_recovery));
            holder.mTvClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toRecovery(redBagEntity, holder.mTvClick);
                }
            });
        } else {
            holder.mTvClick.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Sends the bag id as a string together with the current user's name.
     */
    protected void toRecovery(final RedBagEntity redBagEntity, final TextView tvRecovery) {
        MobileCircleDataHelper.recoveryRedbag(context, Setting.getUserInfo(context).UserName, redBagEntity.getRedBagId() + "", new MobileCircleDataHelper.Callback() {
            @Override
            public void onSuccess(Object obj) {
                // The result is cast to an int: 0 means recovered and 1 means refused, and any
                // other code changes nothing.
                int code = (int) obj;
                switch (code) {
                    case 0:
                        // Setting 1 hides the button the next time this row is bound, because
                        // getView only shows it for 0.
                        redBagEntity.setCanRecovery(1);
                        tvRecovery.setEnabled(false);
                        tvRecovery.setText(context.getString(R.string.redbag_recovered));
                        ToastUtils.showLongToast(R.string.redbag_recovery_success);
                        // Adds the leftover beans to the cached balance before refreshModou; for
                        // example, a MoBi of 100 with 30 surplus becomes 130.
                        Setting.getUserInfo(context).MoBi = Setting.getUserInfo(context).MoBi + redBagEntity.getSurplusBean();
                        MobileCircleTools.refreshModou(context);
                        break;
                    case 1:
                        redBagEntity.setCanRecovery(0);
                        tvRecovery.setEnabled(true);
                        tvRecovery.setText(context.getString(R.string.redbag_to_recovery));
                        ToastUtils.showLongToast(R.string.redbag_recovery_fail);
                        break;
                }
            }

            @Override
            public void onFail(String retStr) {

            }

            @Override
            public void onStart(String retStr) {
                // Disabling the button first blocks repeated taps while the request runs.
                tvRecovery.setEnabled(false);
                if (mProgressHelper == null) {
                    mProgressHelper = new ProgressHelper();
                }
                mProgressHelper.showProgress(context, true);
            }

            @Override
            public void onStop(String retStr) {
                // The helper is dropped so that the next request creates a new one.
                if (mProgressHelper != null) {
                    mProgressHelper.hideProgress();
                    mProgressHelper = null;
                }
            }
        });
    }

    static class Holder {
        public TextView mTvRecieved;
        public TextView mTvRecovery;
        public TextView mTvType;
        public TextView mTvData;
        public TextView mTvClick;
    }
}
