/*
 * Builds a draggable window that searches rooms by keyword and lets the user join one from a
 * two-column result grid. The constructor stacks its views top to bottom, reading each placed
 * view's Rect to position the next, and AdjustPosition repeats that same chain when the window is
 * resized. A search runs once at the end of construction and again on each Find tap with a
 * non-empty keyword. findRooms turns the checked search field into the roomName or createName
 * parameter for QQNetworkAccess.getRoomList. Results land in groupListInfos, which the adapter
 * shares, and each row's add button calls QQNetworkAccess.RoomManager and reports the outcome by
 * toast.
 */
package com.jallaren;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.util.XmlDom;
import com.jallaren.control.CustomSelectView;
import com.jallaren.control.QQNetworkAccess;
import com.jallaren.control.StartmenuButton;
import com.jallaren.control.SuperWindow;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.tool.GlideUtil;
import com.garnetor.mobiletool.Execute;
import com.jallaren.control.CheckBoxGroup;
import com.jallaren.control.CustomTextView;
import com.jallaren.control.EventPool;
import com.miraria.control.FontedTextView;
import com.jallaren.control.ImageButtonEx;
import com.garnetor.control.MyImageView;
import com.jallaren.control.TextEditView;
import com.garnetor.mobiletool.NoSortHashtable;
import com.jallaren.Setting.Rect;
import com.garnetor.mobiletool.StringUtil;
import com.jallaren.ad.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps each placed view's Rect in a field so both the constructor and AdjustPosition can compute
 * the next row from the one above.
 */
public class QQAddRoomsWnd extends SuperWindow {

    private MyImageView imgBg;
    private MyImageView imgQQ;
    private Bitmap qqImg;
    private RelativeLayout rl;
    private TextView txtTitle;
    private MyImageView closeBtn;
    private MyImageView closeMin;
    private Rect rcRl;
    private TextView txtAccountTitle;
    private Rect rcAccountTitle;
    private TextView txtFieldsTitle;
    private Rect rcFieldsTitle;
    private CheckBoxGroup cbgFields;
    private Rect rcFields;
    private TextEditView textKeyword;
    private Rect rcKeyword;
    private TextView buttonFind;
    private CustomSelectView csv;
    private GridView lvResult;
    private TextView emptyView;

    /**
     * Created on the first successful response and reused after that; it holds the same list
     * object as groupListInfos.
     */
    private ApplicationListAdapter adapter;
    /**
     * Corner radius for the rounded title icon bitmap, set from Setting.int6 in the constructor.
     */
    private int cornerWidth = 0;
    /**
     * Never assigned in this class, so it stays false: the account label and selector are hidden
     * and the search-field row moves up to sit directly under the title bar.
     */
    private boolean isNeedSelectAccount;
    /**
     * Search parameters sent by findRooms; one of them is filled from the keyword when a single
     * field is checked, and both go back to empty after a successful response.
     */
    private String roomName = "";
    private String createName = "";
    /**
     * Filled from each successful response; the adapter shares this list object, so rows removed
     * by the adapter also leave this list.
     */
    private List<QQGroupListInfo> groupListInfos = new ArrayList<>();
    private ImageButtonEx closeConfig;

    public QQAddRoomsWnd(final Context context, String WndText, AbsoluteLayout.LayoutParams
            _params) {
        super(context);
        this.context = context;
        this.setLayoutParams(_params);

        cornerWidth = Setting.int6;

        int iconSize = Setting.int20;
        imgBg = Setting.AddImageView(context, this, R.drawable.clearbg, 0, 0,
                _params.width, _params.height, ImageView.ScaleType.FIT_XY);
        imgBg.setBackgroundResource(R.drawable.add_friend_wnd_shape);
        // Rounds the login drawable into an iconSize square bitmap; the reference is kept so the
        // close handler can detach it from imgQQ.
        qqImg = Setting.toRoundCorner(context, R.drawable.qq_login, cornerWidth, iconSize, iconSize);
        imgQQ = Setting.AddImageView(context, this, qqImg, Setting.int8, Setting.int8,
                iconSize, iconSize, ImageView.ScaleType.FIT_XY);

        rl = (RelativeLayout) RelativeLayout.inflate(context, R.layout.wnd_title, null);
        // A theme color of 0 means none is set, so the stock top-shape drawable is used; otherwise
        // a gradient is built from three equal stops, which gives a solid fill in that color.
        if (Launcher.getInstance(context).getQQThemeColor() == 0) {
            rl.setBackgroundResource(R.drawable.add_friend_shape_top);
        } else {
            int color = Launcher.getInstance(context).getQQThemeColor();
            int[] colors = {color, color, color};
            float r1 = Setting.int6;
            // Of the eight radius values, the four named tl and bl take Setting.int6 and the four
            // named tr and br are zero; the array goes to Execute.getGradientDrawable in that
            // order.
            float tl1 = r1, tl2 = r1, bl1 = r1, bl2 = r1, tr1 = 0, tr2 = 0, br1 = 0, br2 = 0;
            float[] radius = {tl1, tl2, bl1, bl2, tr1, tr2, br1, br2};
            rl.setBackgroundDrawable(Execute.getGradientDrawable(colors, radius));
        }
        // The title bar spans the full window width at the top-left corner, Setting.int30 tall;
        // the bottom of its Rect is the y where the rows below begin.
        AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(
                _params.width, Setting.int30, 0, 0);
        rl.setLayoutParams(lp);
        txtTitle = (TextView) rl.findViewById(R.id.title);
        closeBtn = (MyImageView) rl.findViewById(R.id.iv_close);
        closeMin = (MyImageView) rl.findViewById(R.id.iv_hide);
        closeBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closing removes the view two levels above the button through Launcher's al, then
                // clears the icon bitmap from imgQQ; the removal is skipped when no Launcher
                // instance is returned.
                if (Launcher.getInstance(context) != null) {
                    Launcher.getInstance(context).al.removeView((View) v.getParent().getParent());
                }
                if (qqImg != null) {
                    imgQQ.setImageBitmap(null);
                }
            }
        });
        txtTitle.setText(context.getString(R.string.BtnQQFindRooms));
        txtTitle.setTextSize(Setting.RatioFont(12));
        this.addView(rl);
        // rcRl is read after addView and setLayoutParams, because every later row is placed from
        // its bottom edge.
        rcRl = Setting.GetRect(rl);
        txtAccountTitle = Setting.AddTextView(context, this, context.getString(R.string
                        .SelectAccountTitle),
                Setting.int10,
                rcRl.bottom, Setting.int100, Setting.int50);
        txtAccountTitle.setTextColor(Color.BLACK);
        txtAccountTitle.setTextSize(Setting.RatioFont(14));
        rcAccountTitle = Setting.GetRect(txtAccountTitle);
        // fieldsY picks the row for the search fields: below the account label when the account
        // selector is needed, otherwise straight under the title bar. For example, with the title
        // bar ending at 30 and a 50-tall account label, the fields sit at 80 or at 30.
        int fieldsY = rcAccountTitle.bottom;
        if (!isNeedSelectAccount) {
            txtAccountTitle.setVisibility(View.INVISIBLE);
            fieldsY = rcRl.bottom;
        }
        txtFieldsTitle = Setting.AddTextView(context, this, context.getString(R.string.query_criteria),
                rcAccountTitle.left, fieldsY, rcAccountTitle.width + Setting.int1, rcAccountTitle.height);
        txtFieldsTitle.setTextColor(Color.BLACK);
        txtFieldsTitle.setSingleLine();
        txtFieldsTitle.setTextSize(Setting.RatioFont(13));
        rcFieldsTitle = Setting.GetRect(txtFieldsTitle);
        // The check box group starts at the label's right edge and takes the rest of the window
        // width; a 600-wide window with a label ending at 110 gives it 490.
        cbgFields = Setting.AddCheckBoxGroup(context, this, rcFieldsTitle.right,
                rcFieldsTitle.top, _params.width - rcFieldsTitle.right, rcFieldsTitle
                        .height);
        rcFields = Setting.GetRect(cbgFields);
        cbgFields.setOnMenuItemClickListener(new EventPool(). new OperateEventListener() {
            @Override
            public void Operate(EventPool.OperateEvent ev) {
                NoSortHashtable hs = (NoSortHashtable) ev.getPara();
                for (int i = 0; i < hs.size(); i++) {
                    hs.get(i);
                }
            }
        });
        // The keys roomName and createName are what findRooms looks for in cbgFields.GetValue(),
        // so renaming them here requires the same change there.
        NoSortHashtable fields = new NoSortHashtable();
        fields.put("roomName", context.getString(R.string.room_name));
        fields.put("createName", context.getString(R.string.create_person));
        cbgFields.SetData(fields, "roomName", true, false);
        // The keyword field sits under the check boxes, as wide as the window minus
        // Setting.int150, which leaves room on its right for the Find button.
        textKeyword = Setting.AddTextEditView(context, this, context.getString(R.string
                        .KeyWord), "",
                "请输入关键字", rcFieldsTitle.width - Setting.int6, rcFieldsTitle.left,
                rcFields.bottom,
                _params.width - Setting.int150, rcFields.height);
        rcKeyword = Setting.GetRect(textKeyword);
        textKeyword.GetEditText().setSingleLine();
        textKeyword.GetEditText().setTextSize(Setting.RatioFont(11));

        buttonFind = new FontedTextView(context);
        buttonFind.setBackgroundResource(R.drawable.create_selector);
        buttonFind.setGravity(Gravity.CENTER);
        buttonFind.setTextSize(Setting.RatioFont(12));
        buttonFind.setPadding(Setting.int5, Setting.int3, Setting.int5, Setting.int3);
        buttonFind.setText(context.getString(R.string.find));
        buttonFind.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank or whitespace-only keyword is rejected with a toast, and no request is
                // sent.
                if (TextUtils.isEmpty(textKeyword.GetText().trim())) {
                    ToastUtils.showLongToast(R.string.keyword_cannot_empty);
                } else {
                    findRooms();
                }
            }
        });
        // Placed Setting.int10 to the right of the keyword field and Setting.int8 below the top of
        // the keyword row.
        addView(buttonFind, new AbsoluteLayout.LayoutParams(Setting.int50, Setting.int30, rcKeyword.right +
                Setting.int10, rcFields.bottom + Setting.int8));

        // The account selector fills the space to the right of the account label, minus
        // Setting.int20, aligned with the label's top.
        csv = new CustomSelectView(context, new AbsoluteLayout.LayoutParams
                (_params.width -
                        rcAccountTitle.width - Setting.int20, rcAccountTitle.height, rcAccountTitle
                        .right, rcAccountTitle.top));
        csv.setOnSelectItemChangedListener(new EventPool().new OperateEventListener() {
            @Override
            public void Operate(EventPool.OperateEvent ev) {
                // Selecting an item whose text does not contain Setting.IMServer closes the
                // window.
                if (!ev.getPara().toString().contains(Setting.IMServer)) {
                    Close();
                }
            }
        });
        addView(csv);
        if (!isNeedSelectAccount) {
            txtAccountTitle.setVisibility(View.INVISIBLE);
            csv.setVisibility(View.INVISIBLE);
        }

        // Two columns of result cards, with Setting.int10 spacing on both axes.
        lvResult = new GridView(context);
        lvResult.setBackgroundColor(Color.parseColor("#ffffffff"));
        lvResult.setSmoothScrollbarEnabled(true);
        lvResult.setSoundEffectsEnabled(true);
        lvResult.setNumColumns(2);
        lvResult.setHorizontalSpacing(Setting.int10);
        lvResult.setVerticalSpacing(Setting.int10);
        // On each press the desktop click handler runs first, any exception it throws is
        // swallowed, and the raw screen position is saved in Setting.MouseX and MouseY; returning
        // false lets the grid still scroll and handle its own touches.
        lvResult.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    try {
                        if (Launcher.getInstance(context) != null) {
                            Launcher.getInstance(context).DesktopClick();
                        }
                    } catch (Exception ignored) {
                    }
                    Setting.MouseX = (int) event.getRawX();
                    Setting.MouseY = (int) event.getRawY();
                }
                return false;
            }
        });
        lvResult.setTag("lvResult");
        // The grid begins at the keyword field's bottom, inset Setting.int10 from the left, and
        // takes the remaining height minus Setting.int10.
        addView(lvResult,
                new AbsoluteLayout.LayoutParams(_params.width - Setting.int20,
                        _params.height - rcKeyword.bottom - Setting.int10, Setting.int10, rcKeyword
                        .bottom));
        emptyView = new TextView(context);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        emptyView.setVisibility(View.GONE);
        emptyView.setTextColor(Color.BLACK);
        emptyView.setGravity(Gravity.CENTER_HORIZONTAL);
        emptyView.setText(R.string.qq_no_room_result);
        ((ViewGroup) lvResult.getParent()).addView(emptyView,
                new AbsoluteLayout.LayoutParams(_params.width - Setting.int20,
                        _params.height - rcRl.bottom - Setting.int20, Setting.int10, rcKeyword.bottom));
        // The empty view has to be added after lvResult, because lvResult.getParent() returns this
        // window only once lvResult has been added; AdapterView shows it while the grid has no
        // adapter or an empty one, so it stays visible until a response with results arrives.
        lvResult.setEmptyView(emptyView);

        setClickable(true);
        setFocusable(true);
        // Touches on the background image go to the inherited movingEventListener.
        imgBg.setOnTouchListener(movingEventListener);
        this.bringToFront();
        // The first search runs during construction, while the keyword field is still empty.
        findRooms();
    }

    @Override
    public void AdjustPosition(AbsoluteLayout.LayoutParams _params) {
        this.setLayoutParams(_params);
        rcWnd = Setting.GetRect(_params);
        imgBg.setLayoutParams(Setting.CreateLayoutParams(0, 0, _params.width, _params.height));
        rl.setLayoutParams(Setting.CreateLayoutParams(_params.width, Setting.int30, 0, 0));
        rcRl = Setting.GetRect(rl);
        txtAccountTitle.setLayoutParams(Setting.CreateLayoutParams(Setting.int10, rcRl
                .bottom, Setting.int120, Setting.int50));
        rcAccountTitle = Setting.GetRect(txtAccountTitle);
        csv.setLayoutParams(new AbsoluteLayout.LayoutParams(_params.width -
                rcAccountTitle.width - Setting.int20, rcAccountTitle.height, rcAccountTitle
                .right, rcAccountTitle.top));
        if (!isNeedSelectAccount) {
            txtAccountTitle.setVisibility(View.INVISIBLE);
            csv.setVisibility(View.INVISIBLE);
        }
        // As in the constructor, the field row falls back to the title bar's bottom when no
        // account selection is needed.
        int fieldsY = rcAccountTitle.bottom;
        if (!isNeedSelectAccount) {
            txtAccountTitle.setVisibility(View.INVISIBLE);
            csv.setVisibility(View.INVISIBLE);
            fieldsY = rcRl.bottom;
        }
        txtFieldsTitle.setLayoutParams(Setting.CreateLayoutParams(rcAccountTitle.left, fieldsY,
                rcAccountTitle.width + Setting.int1, rcAccountTitle.height));
        rcFieldsTitle = Setting.GetRect(txtFieldsTitle);
        cbgFields.setLayoutParams(Setting.CreateLayoutParams(rcFieldsTitle.right, rcFieldsTitle
                .top, _params.width - rcFieldsTitle.right, rcFieldsTitle.height));
        rcFields = Setting.GetRect(cbgFields);
        textKeyword.setLayoutParams(Setting.CreateLayoutParams(rcFieldsTitle.left,
                rcFields.bottom, _params.width - Setting.int150, rcFields.height));
        rcKeyword = Setting.GetRect(textKeyword);
        buttonFind.setLayoutParams(Setting.CreateLayoutParams(rcKeyword.right + Setting
                        .int10,
                rcFields.bottom + Setting.int8, Setting.int50, Setting.int30));
        // The grid height here is what remains below the keyword row, minus Setting.int20.
        lvResult.setLayoutParams(
                new AbsoluteLayout.LayoutParams(_params.width - Setting.int20,
                        _params.height - rcKeyword.bottom - Setting.int20, Setting.int10, rcKeyword
                        .bottom));
        // The close button is re-anchored to the top right: Setting.Ratio(39) wide, with its left
        // edge at the window width minus that width and Setting.int9.
        closeBtn.setLayoutParams(
                new AbsoluteLayout.LayoutParams(Setting.Ratio(39), Setting.Ratio(20), _params.width -
                        Setting.Ratio(39) - Setting.int9, 0));
    }

    /**
     * Reads which search keys cbgFields reports as checked. With only roomName checked, the
     * keyword becomes roomName and createName is cleared; with only createName checked, the
     * reverse happens. When both or neither are checked, the two fields keep their current values,
     * which are empty at start and after each successful response.
     */
    private void findRooms() {
        if (cbgFields.GetValue().containsKey("roomName")) {
            if (cbgFields.GetValue().containsKey("createName")) {
            } else {
                roomName = textKeyword.GetText().trim();
                createName = "";
            }
        } else {
            if (cbgFields.GetValue().containsKey("createName")) {
                createName = textKeyword.GetText().trim();
                roomName = "";
            }
        }


        QQNetworkAccess.getRoomList(context, 0, roomName, createName, false, new QQNetworkAccess.XmlCallback() {
            @Override
            public void getData(Object data) {
                // A null or String result brings no list, so the grid keeps its current contents;
                // otherwise the response is cast to a list of QQGroupListInfo and copied into
                // groupListInfos.
                if (data != null && !(data instanceof String)) {
                    groupListInfos.clear();
                    groupListInfos.addAll((List<QQGroupListInfo>) data);
                    // The adapter is created for the first list and reused afterward; both paths
                    // hand it groupListInfos itself.
                    if (adapter == null) {
                        adapter = new ApplicationListAdapter(context, groupListInfos);
                        lvResult.setAdapter(adapter);
                    } else {
                        adapter.updateData(groupListInfos);
                    }
                    // Clearing the parameters after success means the next search starts from
                    // empty values for any field the check boxes do not set.
                    roomName = "";
                    createName = "";
                }
            }

            @Override
            public void params(XmlDom dom) {

            }
        });

    }

    /**
     * Adapts the room list to the grid; its list is replaced by updateData and shrinks when a join
     * request does not return onFail.
     */
    private class ApplicationListAdapter extends MyBaseAdapter {
        List<QQGroupListInfo> list;

        private ApplicationListAdapter(Context context, List<QQGroupListInfo
                > list) {
            this.list = list;
        }

        /**
         * Replaces the list reference and redraws; findRooms passes groupListInfos, which is the
         * object the adapter already holds.
         */
        public void updateData(List<QQGroupListInfo> data) {
            this.list = data;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position is used as the id, so ids change whenever rows are removed.
            return position;
        }

        /**
         * Builds each card once and caches its child views in a ViewHolder stored as the view's
         * tag; recycled views reuse them and only rebind the text, the icon and the add handler.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (null == convertView) {
                // Card layout: the icon on the left, then a vertical column with the title, the
                // group ID line and the add button.
                LinearLayout fl = new LinearLayout(context);
                convertView = fl;
                fl.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout wraplayout = new LinearLayout(context);
                wraplayout.setOrientation(LinearLayout.VERTICAL);
                holder = new ViewHolder();
                holder.txtNickName = new CustomTextView(context);
                holder.txtNickName.setTextColor(Color.BLACK);
                holder.txtNickName.setSingleLine();
                holder.txtNickName.setTextSize(Setting.RatioFont(12));
                holder.txtNickName.setEllipsize(TextUtils.TruncateAt.END);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout
                        .LayoutParams
                        .MATCH_PARENT, Setting.int20);
                lp.setMargins(0, 0, 0, Setting.int8);
                holder.txtNickName.setLayoutParams(lp);
                holder.txtUserName = new CustomTextView(context);
                holder.txtUserName.setTextColor(Color.DKGRAY);
                holder.txtUserName.setSingleLine();
                holder.txtUserName.setEllipsize(TextUtils.TruncateAt.END);
                holder.txtUserName.setTextSize(Setting.RatioFont(12));
                holder.txtUserName.setLayoutParams(new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, Setting.int20));
                wraplayout.addView(holder.txtNickName);
                wraplayout.addView(holder.txtUserName);
                holder.btnAdd = new StartmenuButton(context,
                        -1,
                        "+" + context.getString(R.string.QQRooms),
                        new AbsoluteLayout
                                .LayoutParams(Setting.int110, Setting.int20, 0, 0));
                holder.btnAdd.SetTextColor(Color.parseColor("#ffffff"));
                holder.btnAdd.getTextView().setTextSize(Setting.RatioFont(10));
                holder.btnAdd.setBackgroundColor(Color.parseColor("#8dc1e8"));
                wraplayout.addView(holder.btnAdd);
                holder.icon = new MyImageView(context);
                holder.icon.setLayoutParams(new AbsListView.LayoutParams(Setting.int50, Setting.int50));
                holder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                holder.icon.setPadding(0, Setting.int4, Setting.int4, Setting.int4);
                fl.addView(holder.icon);
                fl.setGravity(Gravity.CENTER_VERTICAL);
                fl.addView(wraplayout);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (list.get(position) != null) {
                final QQGroupListInfo roomInfo =
                        list.get(position);
                if (roomInfo != null) {
                    holder.txtUserName.setText(roomInfo.getGroupID());
                    // The group ID text is set but its line is hidden with GONE, so the title is
                    // the visible text line.
                    holder.txtUserName.setVisibility(View.GONE);
                    holder.txtNickName.setText(roomInfo.getTitle());
                    GlideUtil.loadImageRound(context, roomInfo.getHeadUrl(), R.drawable.icon, holder.icon);
                    // The click handler is set again on every bind so that a recycled button acts
                    // on this position's room, not on the room it last showed.
                    holder.btnAdd.setTag(roomInfo);
                    holder.btnAdd.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            QQNetworkAccess.RoomManager(context, 0, roomInfo.getGroupID(), false,
                                    new QQNetworkAccess.XmlCallback() {
                                @Override
                                public void params(XmlDom root) {
                                }

                                @Override
                                public void getData(Object data) {
                                    // Any result other than the string onFail removes the room
                                    // from the list, and the grid is redrawn in both cases before
                                    // the result type is checked.
                                    if (data.equals("onFail")) {
                                        ToastUtils.showLongToast(R.string.net_error);
                                    } else {
                                        list.remove(roomInfo);
                                    }
                                    notifyDataSetChanged();
                                    // A failed request carries no XML result to read
                                    if (!(data instanceof XmlDom)) {
                                        return;
                                    }
                                    // The text of the success element is parsed to an int: 1 adds
                                    // the room through the Launcher and shows a confirmation, 2
                                    // reports failure, 3 says an invitation is pending, and any
                                    // other value shows nothing.
                                    int success = StringUtil.toInt(((XmlDom) data).text("success"));
                                    switch (success) {
                                        case 1:
                                            if (Launcher.getInstance(context) != null) {
                                                Launcher.getInstance(context).QQAddRoom(roomInfo);
                                            }
                                            ToastUtils.showLongToast(R.string.qq_add_group_success);
                                            break;
                                        case 2:
                                            // 邀请申请失败
                                            ToastUtils.showLongToast(R.string.qq_add_group_fail);
                                            break;
                                        case 3:
                                            // 已发邀请，请等待
                                            ToastUtils.showLongToast(R.string.qq_add_group_wait);
                                            break;
                                    }
                                }
                            });
                        }
                    });
                }
            }
            return convertView;
        }

        /**
         * Holds one card's child views so getView can skip building them again for recycled rows.
         */
        private class ViewHolder {
            MyImageView icon;
            TextView txtNickName;
            TextView txtUserName;
            StartmenuButton btnAdd;
        }
    }
}
