/*
 * Shows a window with the user's note history. It inflates the note_history layout and colors its
 * header and footer from the launcher theme. It then fetches the history asynchronously with
 * MobileCircleDataHelper.getNoteHistory into mListNoteHistory, which the inner NoteAdapter
 * displays row by row. Deleting everything goes through a confirmation dialog and deleteNote mode
 * 0. Deleting one row uses mode 1 and removes the entry locally. The list and the progress bar are
 * shared by the load callback, the delete-all callback and every row's delete callback.
 */
package com.jallaren.control;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallaren.MyBaseAdapter;
import com.jallaren.R;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.entity.NoteEntity;
import com.jallaren.mobilecircle.httphelper.MobileCircleDataHelper;
import com.jallaren.Setting;
import com.garnetor.mobiletool.Execute;
import com.garnetor.control.CommonDialog;
import com.garnetor.mobiletool.StringUtil;
import com.jallaren.ad.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Window listing the user's note history, with per-item delete and delete-all.
 */
public class NoteHistory extends SuperWindow{
    /**
     * Inflated layout that is added to this window as its only child; the drag listener is
     * attached to it rather than to the window.
     */
    private View mRootView;
    private ImageView mTvClose;
    private ImageView mTvHide;
    private Button mBtnDeleteAll;
    private ListView mLvNoteHistory;
    /**
     * Backing data for NoteAdapter: the history load appends to it and each successful per-row
     * delete removes one entry; nothing in this class clears it.
     */
    private List<NoteEntity> mListNoteHistory = new ArrayList<>();
    private NoteAdapter adapter;
    private RelativeLayout mRlTop;
    private TextView mTvTitle;
    private RelativeLayout mRlBottom;
    /**
     * One progress bar serves all requests, so when two overlap the first onStop hides it while
     * the other is still running.
     */
    private ProgressBar mProgressBar;

    /**
     * wlp gives the window's own bounds; the stored context is used for every inflate, string
     * lookup and request below.
     */
    public NoteHistory(Context context, AbsoluteLayout.LayoutParams wlp){
        super(context);
        this.context = context;
        setLayoutParams(wlp);
        // initView must run first because initData and initEvent use the views it looks up; the
        // root view is added last.
        initView();
        initData();
        initEvent();
        addView(mRootView);
    }

    private void initEvent() {
        // movingEventListener is not declared here, so it comes from SuperWindow; attaching it to
        // the root view lets touches anywhere on the content drag the window.
        mRootView.setOnTouchListener(movingEventListener);

        mTvClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        // The hide button calls the same close as the close button, so both remove the window
        // entirely.
        mTvHide.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        mBtnDeleteAll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open while the request runs and is dismissed only on success; a
                // nonzero code or a failure leaves it open for another try.
                new CommonDialog(context).setTitle(context.getString(R.string.Tips))
                        .setMessage(context.getString(R.string.clear_note_history))
                        .setPositiveButton(context.getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialogInterface, int i) {
                                // Mode 0 with an empty id deletes all notes. The reply is
                                // "code,message", where code 0 means success.
                                MobileCircleDataHelper.deleteNote(context, 0, "", new MobileCircleDataHelper.Callback() {
                                    @Override
                                    public void onSuccess(Object result) {
                                        // For example, "0,ok" splits to ["0","ok"] and counts as
                                        // success, "1,busy" toasts "busy", and "1" alone shows
                                        // nothing because split has one element.
                                        String deleteString = (String) result;
                                        if(!TextUtils.isEmpty(deleteString)){
                                            String[] split = deleteString.split(",");
                                            // A nonzero code shows the message after the comma,
                                            // when the reply has one.
                                            if(StringUtil.toInt(split[0]) == 0){
                                                // The dialog is cancelled before the window is
                                                // removed, so it does not outlive the window it
                                                // belongs to.
                                                dialogInterface.cancel();
                                                ToastUtils.showLongToast(context.getString(R.string.delete_success));
                                                // The window closes on success instead of clearing
                                                // the list.
                                                close();
                                            }else if(split.length > 1 && !TextUtils.isEmpty(split[1])){
                                                ToastUtils.showLongToast(split[1]);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFail(String msg) {
                                        // Only this delete path reports failure; the per-item
                                        // delete and the history load fail silently.
                                        ToastUtils.showLongToast(context.getString(R.string.error_do_again));
                                    }

                                    @Override
                                    public void onStart(String msg) {
                                        mProgressBar.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onStop(String msg) {
                                        mProgressBar.setVisibility(View.GONE);
                                    }
                                });
                            }

                        })
                        .setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.cancel();
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * Only the title is set synchronously; the list is filled later from the callback, and an
     * empty or failed load leaves the list view with no adapter.
     */
    private void initData() {
        mTvTitle.setText(context.getText(R.string.note_history));
        MobileCircleDataHelper.getNoteHistory(context, new MobileCircleDataHelper.Callback() {
            @Override
            public void onSuccess(Object result) {
                // Results are appended, so the list grows if this runs more than once; nothing is
                // shown for a null or empty result.
                List noteHistoryList = (List) result;
                if (noteHistoryList == null || noteHistoryList.size () == 0) {
                    return;
                }
                // The result is a raw List, so its elements are added unchecked and must be
                // NoteEntity for getView to work.
                mListNoteHistory.addAll(noteHistoryList);
                // The adapter is created on the first non-empty result, so the list view has no
                // adapter until data arrives.
                if (adapter == null) {
                    adapter = new NoteAdapter();
                    mLvNoteHistory.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(String msg) {

            }

            @Override
            public void onStart(String msg) {
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStop(String msg) {
                mProgressBar.setVisibility(View.GONE);
            }
        });
    }

    private void initView() {
        // Inflating with a null parent means the layout root gets no parent layout params;
        // AdjustPosition supplies them later.
        mRootView = RelativeLayout.inflate(context, R.layout.note_history, null);
        mRlTop = (RelativeLayout) mRootView.findViewById(R.id.rl_top);
        mRlBottom = (RelativeLayout) mRootView.findViewById(R.id.rl_bottom);
        //根据主题更换颜色
        if(Launcher.getInstance(context).getQQThemeColor()==0){
            mRlTop.setBackgroundResource(R.drawable.add_friend_shape_top);
            mRlBottom.setBackgroundResource(R.drawable.add_friend_shape_bottom);
        }else {
            int color = Launcher.getInstance(context).getQQThemeColor();
            // Three equal stops make the gradient a single solid color.
            int [] colors={color,color,color};
            // The eight radii are the x/y pairs for top-left, top-right, bottom-right and
            // bottom-left, which gives the header rounded top corners only.
            float [] radii={Setting.int6,Setting.int6,Setting.int6,Setting.int6,0,0,0,0};
            // The bottom bar mirrors the header: square top corners and rounded bottom-right and
            // bottom-left corners.
            float [] bottomRadii={0,0,0,0, Setting.int6, Setting.int6, Setting.int6, Setting.int6};
            mRlTop.setBackgroundDrawable(Execute.getGradientDrawable(colors,radii));
            mRlBottom.setBackgroundDrawable(Execute.getGradientDrawable(colors,bottomRadii));
        }
        mTvTitle = (TextView) mRootView.findViewById(R.id.title);
        mTvClose = (ImageView) mRootView.findViewById(R.id.iv_close);
        mTvHide = (ImageView) mRootView.findViewById(R.id.iv_hide);
        mBtnDeleteAll = (Button) mRootView.findViewById(R.id.btn_delete_all);
        mLvNoteHistory = (ListView) mRootView.findViewById(R.id.lv_note_history);
        mProgressBar = (ProgressBar) mRootView.findViewById(R.id.progressbar);
        // Hidden until a request's onStart shows it.
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void AdjustPosition(AbsoluteLayout.LayoutParams wlp) {
        // The superclass adjusts the window itself; this override also records the new rectangle
        // in rcWnd and resizes the content.
        super.AdjustPosition(wlp);
        // The root view is resized to fill the new window bounds, anchored at 0,0.
        this.rcWnd = Setting.GetRect(wlp);
        mRootView.setLayoutParams(Setting.CreateLayoutParams(0, 0, wlp.width, wlp.height));
    }

    /**
     * If the launcher instance is null, nothing happens and the window stays on screen.
     */
    private void close(){
        if(Launcher.getInstance(context)!=null){
            // Closing removes the window from the launcher's layout; nothing is kept, and
            // reopening fetches the history again.
            Launcher.getInstance(context).al.removeView(this);
        }
    }

    class NoteAdapter extends MyBaseAdapter {

        @Override
        public int getCount() {
            return mListNoteHistory == null ? 0 : mListNoteHistory.size();
        }

        @Override
        public Object getItem(int index) {
            return mListNoteHistory.get(index);
        }

        @Override
        public long getItemId(int index) {
            // The id is the position, so ids of later rows shift down by one after a delete.
            return index;
        }

        /**
         * Rows are recycled through a NoteHolder tag, and a fresh delete listener is bound each
         * time so it targets the current entry.
         */
        @Override
        public View getView(int index, View v, ViewGroup arg2) {
            NoteHolder m;
            // A new row inflates note_item and caches its three child views in a NoteHolder so
            // recycled rows skip the findViewById calls.
            if(v == null){
                v = View.inflate(context, R.layout.note_item, null);
                m = new NoteHolder();
                m.mIvDelete = (ImageView) v.findViewById(R.id.iv_delete);
                m.mTvNoteContent = (TextView) v.findViewById(R.id.tv_note_content);
                m.mTvNoteData = (TextView) v.findViewById(R.id.tv_note_data);
                v.setTag(m);
            }else {
                m = (NoteHolder) v.getTag();
            }
            // A null entry leaves the recycled row with its previous contents.
            if (mListNoteHistory == null || mListNoteHistory.get(index) == null) {
                return v;
            }
            final NoteEntity noteEntity = mListNoteHistory.get(index);

            m.mTvNoteContent.setText(noteEntity.getNoteMessage());
            m.mTvNoteData.setText(noteEntity.getNoteTime());
            m.mIvDelete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener captures the entity rather than the index, so the request still
                    // targets the right note if the list shifts before the click.
                    int id = noteEntity.getNoteId();
                    // Mode 1 deletes the single note with this id, sent as a string.
                    MobileCircleDataHelper.deleteNote(context, 1, id + "", new MobileCircleDataHelper.Callback() {
                        @Override
                        public void onSuccess(Object result) {
                            String deleteString = (String) result;
                            if (TextUtils.isEmpty(deleteString)){
                                return;
                            }
                            String []split = deleteString.split(",");
                            if (StringUtil.toInt(split[0]) == 0){
                                ToastUtils.showLongToast(context.getString(R.string.delete_success));
                                // The row is removed locally only after the server reports code 0.
                                mListNoteHistory.remove(noteEntity);
                                notifyDataSetChanged();
                            }else if (split.length > 1 && !TextUtils.isEmpty(split[1])){
                                ToastUtils.showLongToast(split[1]);
                            }
                        }

                        @Override
                        public void onFail(String msg) {

                        }

                        @Override
                        public void onStart(String msg) {
                            mProgressBar.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onStop(String msg) {
                            mProgressBar.setVisibility(View.GONE);
                        }
                    });

                }
            });
            return v;
        }
    }
    /**
     * Holds one row's child views; being static, it keeps no reference to the enclosing window.
     */
    static class NoteHolder {
        private ImageView mIvDelete;
        private TextView mTvNoteContent;
        /**
         * Shows the note's time, from getNoteTime.
         */
        private TextView mTvNoteData;
    }
}
