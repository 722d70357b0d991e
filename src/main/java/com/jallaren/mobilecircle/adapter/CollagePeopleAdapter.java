/*
 * Binds the attendee list of a group sale to a row of avatars, with a caption shown only on the
 * first avatar. setDatas stores the detail and refreshes the view. It must be called before the
 * RecyclerView lays out, because getItemCount dereferences the stored detail. Tapping a known
 * attendee opens that user's homepage window in the Launcher.
 */
package com.jallaren.mobilecircle.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.jallaren.R;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.FriendViewControl;
import com.jallaren.mobilecircle.entity.GroupSaleDetail;
import com.jallaren.mobilecircle.tool.GlideUtil;
import com.miraria.control.FontedTextView;

public class CollagePeopleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private GroupSaleDetail groupSaleDetail;

    public CollagePeopleAdapter(Context context) {
        this.context = context;
    }

    public void setDatas(GroupSaleDetail groupSaleDetail) {
        this.groupSaleDetail = groupSaleDetail;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.collage_head_item, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final Holder holder1 = (Holder) holder;
        // Visibility is set in both branches because holders are recycled; a holder first bound at
        // position 0 would otherwise keep its caption visible at later positions.
        if (position == 0) {
            holder1.tv_captaion.setVisibility(View.VISIBLE);
        } else {
            holder1.tv_captaion.setVisibility(View.GONE);
        }

        // A null entry, or one with an empty user name, shows the question-mark image and opens
        // nothing on tap. Otherwise the head URL is loaded, with ic_setting_user passed as the
        // default drawable.
        if (groupSaleDetail.getAttendUserInfoList().get(position) != null && !TextUtils.isEmpty(groupSaleDetail.getAttendUserInfoList().get(position).getUserName())) {
            GlideUtil.loadImage(context, groupSaleDetail.getAttendUserInfoList().get(position).getHeadUrl(), R.drawable.ic_setting_user, holder1.iv_head);
        } else {
            holder1.iv_head.setImageResource(R.drawable.questionmark);
        }


        // The listener keeps the bind-time position and rereads the entry on tap, so it acts on
        // whatever that index holds at click time.
        holder1.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (groupSaleDetail.getAttendUserInfoList().get(position) != null && !TextUtils.isEmpty(groupSaleDetail.getAttendUserInfoList().get(position).getUserName())) {
                    Launcher.getInstance(context).CreateWindow(new FriendViewControl(context, groupSaleDetail.getAttendUserInfoList().get(position).getUserName(), ((Launcher) context).getWindowLp()), "FriendViewControl",
                            context.getString(R.string.personal_homepage), "");
                }
            }
        });


    }



    @Override
    public int getItemCount() {
        return groupSaleDetail.getAttendUserInfoList().size();
    }

    class Holder extends RecyclerView.ViewHolder {
        private ImageView iv_head;
        private FontedTextView tv_captaion;

        public Holder(View itemView) {
            super(itemView);
            iv_head = itemView.findViewById(R.id.iv_head);
            tv_captaion = itemView.findViewById(R.id.tv_captain);
        }
    }
}
