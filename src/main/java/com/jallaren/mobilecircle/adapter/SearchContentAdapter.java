/*
 * Renders a mixed search screen in an AdapterView list, where each row's layout is chosen by the
 * type code its SearchContentEntity reports. getView switches on that code. When no recycled view
 * is offered, it inflates and styles the row and keeps the row's child views in a SearchHolder
 * stored as the view's tag. It then binds the current entity's text, icon or click handlers.
 * History rows can be deleted, which rewrites the "search_history" preference and removes the
 * entry from the list. The in-progress file search row can be cancelled through the
 * NewSearchCenter. Both actions change the list in place and then call notifyDataSetChanged so the
 * list redraws.
 */
package com.jallaren.mobilecircle.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallaren.MyBaseAdapter;
import com.jallaren.R;
import com.jallaren.mobilecircle.NewSearchCenter;
import com.jallaren.mobilecircle.entity.SearchContentEntity;
import com.jallaren.mobilecircle.tool.GlideUtil;
import com.fenravan.SharedPreferencesUtils;
import com.jallaren.Setting;

import java.util.List;

public class SearchContentAdapter extends MyBaseAdapter {
    /**
     * Type codes returned by each entity's getType(); they run from 0 to 8, which is why
     * getViewTypeCount returns 9. Android requires every value from getItemViewType to lie in that
     * range so a recycled view is only handed back to a row of the same type.
     */
    public static final  int                TYPE_TITLE         = 0;
    public static final  int                TYPE_HISTORY       = 1;
    public static final  int                TYPE_APP           = 2;
    public static final  int                TYPE_FILE          = 3;
    public static final  int                TYPE_JIANGE        = 4;
    public static final  int                TYPE_CLEAR         = 5;
    public static final  int                TYPE_SEARCH_NET    = 6;
    public static final  int                TYPE_SEARCH_FILE   = 7;
    public static final  int                TYPE_SEARCHING_FILE= 8;
    private              Context            context;
    /**
     * Used only by the cancel button on the searching row, to stop a running file search.
     */
    private              NewSearchCenter    center;
    /**
     * Held by reference, not copied, so removals made by the delete and cancel handlers also
     * change the caller's list.
     */
    private              List<SearchContentEntity> list;

    public SearchContentAdapter(NewSearchCenter center, Context context, List<SearchContentEntity> list) {
        this.context = context;
        this.center = center;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list instead of failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id shifts when an earlier item is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View historyView;
        // The type decides both the layout and which SearchHolder fields are filled; because
        // recycling is per type, the getTag casts below get a holder built for the same layout.
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_TITLE:
                SearchHolder mHolder;
                if (convertView == null) {
                    mHolder = new SearchHolder();
                    // Title rows are the only case that breaks out of the switch; the return at
                    // the end of the method then hands back the configured convertView.
                    View relativeLayout = RelativeLayout.inflate(context, R.layout.search_item_title, null);
                    mHolder.mTvName = (TextView) relativeLayout.findViewById(R.id.tv_name);
                    mHolder.mTvName.setTextSize(Setting.RatioFont(14));
                    mHolder.mTvName.setPadding(Setting.int10, Setting.int15, Setting.int10, Setting.int15);
                    relativeLayout.setTag(mHolder);
                    convertView = relativeLayout;
                } else {
                    mHolder = (SearchHolder) convertView.getTag();
                }

                mHolder.mTvName.setText(list.get(position).getName());
                break;
            case TYPE_HISTORY:
                if (convertView == null) {
                    mHolder = new SearchHolder();
                    historyView = RelativeLayout.inflate(context, R.layout.search_history_item, null);
                    mHolder.mTvName = (TextView) historyView.findViewById(R.id.tv_search_content);
                    mHolder.mIvDelete = (ImageView) historyView.findViewById(R.id.iv_delete);
                    historyView.setTag(mHolder);
                    // setCompoundDrawables draws a drawable with its existing bounds rather than
                    // its intrinsic size, so the bounds must be set first, here a 30-unit square.
                    Drawable drawable = context.getResources().getDrawable(R.drawable.bg_histroy);
                    drawable.setBounds(0, 0, Setting.int30, Setting.int30);
                    mHolder.mTvName.setTextSize(Setting.RatioFont(14));
                    mHolder.mTvName.setCompoundDrawables(drawable, null, null, null);
                    mHolder.mTvName.setCompoundDrawablePadding(Setting.int30);
                    historyView.setPadding(Setting.int10, Setting.int10, Setting.int10, Setting.int10);
                    // The cast requires the delete icon to sit directly inside a RelativeLayout in
                    // search_history_item, or it throws.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mHolder.mIvDelete.getLayoutParams();
                    layoutParams.width = Setting.int30;
                    layoutParams.height = Setting.int30;
                    mHolder.mIvDelete.setLayoutParams(layoutParams);
                    // Rows get a fixed height of Setting.int70.
                    historyView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Setting.int70));
                } else {
                    mHolder = (SearchHolder) convertView.getTag();
                    historyView = convertView;
                }

                if (list.get(position) != null) {
                    final SearchContentEntity entity = list.get(position);
                    mHolder.mTvName.setText(entity.getName());
                    // The listener is set again on every bind, so a recycled row deletes the
                    // entity it now shows, not the one it was first built for.
                    mHolder.mIvDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteHistoryInSp(entity.getName(), entity);
                        }
                    });
                }
                return historyView;
            case TYPE_APP:
            case TYPE_FILE:
                if (convertView == null) {
                    mHolder = new SearchHolder();
                    historyView = View.inflate(context, R.layout.search_file_item, null);
                    mHolder.mTvName = (TextView) historyView.findViewById(R.id.tv_search_content);
                    mHolder.mIvIcon = (ImageView) historyView.findViewById(R.id.iv_icon);

                    // App and file names are left-aligned, limited to two lines and end in an
                    // ellipsis when longer.
                    mHolder.mTvName.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
                    mHolder.mTvName.setMaxLines(2);
                    mHolder.mTvName.setEllipsize(TextUtils.TruncateAt.END);
                    mHolder.mTvName.setTextColor(Color.DKGRAY);
                    mHolder.mTvName.setTextSize(Setting.RatioFont(14));
                    // The cast requires the icon's parent in search_file_item to be a
                    // LinearLayout.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mHolder.mIvIcon.getLayoutParams();
                    params.width = Setting.int40;
                    params.height = Setting.int40;
                    mHolder.mIvIcon.setLayoutParams(params);
                    historyView.setPadding(Setting.int10, Setting.int10, Setting.int10, Setting.int10);
                    historyView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Setting.int70));
                    historyView.setTag(mHolder);
                } else {
                    mHolder = (SearchHolder) convertView.getTag();
                    historyView = convertView;
                }
                // A file entity shows showName and an app entity shows appname; when both are set,
                // the file name wins.
                SearchContentEntity entity = list.get(position);
                if (entity != null && entity.getFileInfo() != null) {
                    mHolder.mTvName.setText(entity.getFileInfo().showName);
                } else if (entity != null && entity.getAppInfo() != null) {
                    mHolder.mTvName.setText(entity.getAppInfo().appname);
                }
                // With no ready Drawable the icon is fetched through GlideUtil from
                // entity.getIcon; a ready Drawable is shown directly, with the background cleared
                // first.
                if (entity.getDrawable() == null) {
                    GlideUtil.loadImage(context, entity.getIcon(context), mHolder.mIvIcon);
                } else {
                    mHolder.mIvIcon.setBackgroundDrawable(null);
                    mHolder.mIvIcon.setImageDrawable(entity.getDrawable());
                }
                return historyView;
            case TYPE_JIANGE:
                if (convertView == null) {
                    // The separator row is a plain 5-unit coloured strip that carries no item
                    // data, so it has no holder and nothing is bound when it is reused.
                    historyView = new View(context);
                    historyView.setBackgroundColor(Color.parseColor("#f1f4fb"));
                    historyView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Setting.int5));
                } else {
                    historyView = convertView;
                }

                return historyView;

            case TYPE_CLEAR:
                if (convertView == null) {
                    // The clear row's text and icon are fixed, so it needs no holder and nothing
                    // is bound on reuse.
                    historyView = View.inflate(context, R.layout.setting_item_clear, null);
                    historyView.setPadding(Setting.int12, Setting.int12, Setting.int12, Setting.int12);
                    TextView textView = (TextView) historyView.findViewById(R.id.txt);
                    textView.setTextSize(Setting.RatioFont(14));
                    Drawable drawable = context.getResources().getDrawable(R.drawable.icon_clear);
                    drawable.setBounds(0, 0, Setting.int30, Setting.int30);
                    textView.setCompoundDrawables(drawable, null, null, null);
                    textView.setCompoundDrawablePadding(Setting.int10);
                    historyView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Setting.int70));
                } else {
                    historyView = convertView;
                }

                return historyView;

            case TYPE_SEARCH_NET:
                if (convertView == null) {
                    mHolder = new SearchHolder();
                    historyView = View.inflate(context, R.layout.search_local_net_item, null);
                    mHolder.mTvName = (TextView) historyView.findViewById(R.id.tv_search_content);
                    historyView.setTag(mHolder);
                    Drawable drawable = context.getResources().getDrawable(R.drawable.bg_search);
                    drawable.setBounds(0, 0, Setting.int20, Setting.int20);
                    mHolder.mTvName.setCompoundDrawables(drawable, null, null, null);
                    mHolder.mTvName.setCompoundDrawablePadding(Setting.int10);
                    mHolder.mTvName.setTextSize(Setting.RatioFont(14));
                    historyView.setPadding(Setting.int10, Setting.int10, Setting.int10, Setting.int10);
                    historyView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Setting.int60));
                } else {
                    mHolder = (SearchHolder) convertView.getTag();
                    historyView = convertView;
                }
                // The label always comes from R.string.search_in_net; this row type ignores the
                // entity's own name.
                mHolder.mTvName.setText(context.getString(R.string.search_in_net));
                return historyView;

            // Same layout and styling as the net row, but the text is the entity's name.
            case TYPE_SEARCH_FILE:
                if (convertView == null) {
                    mHolder = new SearchHolder();
                    historyView = View.inflate(context, R.layout.search_local_net_item, null);
                    mHolder.mTvName = (TextView) historyView.findViewById(R.id.tv_search_content);
                    historyView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Setting.int60));
                    Drawable drawable = context.getResources().getDrawable(R.drawable.bg_search);
                    drawable.setBounds(0, 0, Setting.int20, Setting.int20);
                    mHolder.mTvName.setCompoundDrawables(drawable, null, null, null);
                    mHolder.mTvName.setCompoundDrawablePadding(Setting.int10);
                    mHolder.mTvName.setTextSize(Setting.RatioFont(14));
                    historyView.setPadding(Setting.int10, Setting.int10, Setting.int10, Setting.int10);
                    historyView.setTag(mHolder);
                } else {
                    mHolder = (SearchHolder) convertView.getTag();
                    historyView = convertView;
                }
                SearchContentEntity entity1 = list.get(position);
                mHolder.mTvName.setText(entity1.getName());
                return historyView;

            case TYPE_SEARCHING_FILE:
                if (convertView == null) {
                    mHolder = new SearchHolder();
                    // Waiting row: a title, a progress bar and a smaller cancel text.
                    historyView = RelativeLayout.inflate(context, R.layout.search_file_waitting, null);
                    mHolder.mTvName = (TextView) historyView.findViewById(R.id.tv_title);
                    mHolder.mProgressBar = (ProgressBar) historyView.findViewById(R.id.progressbar);
                    mHolder.mTvCancle = (TextView) historyView.findViewById(R.id.cancel_search);
                    mHolder.mTvName.setTextSize(Setting.RatioFont(14));
                    mHolder.mTvCancle.setTextSize(Setting.RatioFont(10));
                    historyView.setPadding(Setting.int10, Setting.int10, Setting.int10, Setting.int10);
                    historyView.setTag(mHolder);
                } else {
                    mHolder = (SearchHolder) convertView.getTag();
                    historyView = convertView;
                }

                final SearchContentEntity entity2 = list.get(position);
                mHolder.mTvName.setText(entity2.getName());
                // Made visible on every bind, so a recycled row always shows the spinner.
                mHolder.mProgressBar.setVisibility(View.VISIBLE);
                // Cancel first drops this row from the list and redraws, then asks the center to
                // stop the file search.
                mHolder.mTvCancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        list.remove(entity2);
                        notifyDataSetChanged();
                        center.cancleSearchFile();
                    }
                });

                return historyView;

            default:

                break;
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // One count per type constant, 0 through 8.
        return 9;
    }

    @Override
    public int getItemViewType(int position) {
        // For a null list, an out-of-range position or a null entity, falls back to the base
        // adapter's type.
        if (list != null && position < list.size() && list.get(position) != null) {
            return list.get(position).getType();
        }
        return super.getItemViewType(position);
    }


    /**
     * Each row type fills only the fields it uses; the others stay null.
     */
    static class SearchHolder {
        TextView mTvName;
        ImageView mIvIcon;
        ImageView mIvDelete;
        ProgressBar mProgressBar;
        TextView mTvCancle;
    }

    /**
     * Removes every stored history entry equal to content from the "^-*"-joined preference string,
     * then drops the entity from the list. Example: stored "a^-*b^-*c" with content "b" splits
     * into a, b and c. "a" is appended, "b" is skipped and "c" is appended after a separator,
     * giving "a^-*c".
     */
    private void deleteHistoryInSp(String content, SearchContentEntity entity) {
        String search_history = SharedPreferencesUtils.GetConfig(context, "search_history");
        StringBuffer stringBuffer = new StringBuffer();
        // When nothing is stored the preference is not written, but the entity is still removed
        // from the list below.
        if (!TextUtils.isEmpty(search_history)) {
            // ^ and * are regex metacharacters, so the separator is escaped for split.
            String[] split = search_history.split("\\^\\-\\*");
            for (int i = 0; i < split.length; i++) {
                // Empty pieces are dropped, and every copy of content is removed, not just the
                // first.
                if (!content.equals(split[i]) && !TextUtils.isEmpty(split[i])) {
                    if (i != 0) {
                        stringBuffer.append("^-*");
                    }
                    stringBuffer.append(split[i]);
                }
            }
            SharedPreferencesUtils.SetConfig(context, "search_history", stringBuffer.toString());
        }
        list.remove(entity);
        notifyDataSetChanged();
    }
}
