/*
 * Builds an emoji picker inside a chat input layout. After inflation it reads the emoji page lists
 * from ChatFaceConversionUtil's shared instance. It then makes one six-column grid per page and
 * puts the grids in a ViewPager with an icon indicator. The face button toggles the picker panel,
 * and tapping the input field only closes it; each change of visibility is reported to an
 * ExpressionStatesListener if one is set. Choosing an emoji informs the OnCorpusSelectedListener,
 * then appends the emoji to the input field as a spannable built by the conversion utility.
 */
package com.jallaren.mobilecircle.chatface;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.jallaren.R;
import com.velneno.mobilecircle.view.MyEditTextEx;
import com.garnetor.lib.viewpagerindicator.IconPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class ChatFaceRelativeLayout extends RelativeLayout implements
        AdapterView.OnItemClickListener, View.OnClickListener {
    private Context context;
    private ViewPager vp_face;

    /**
     * The picker panel (ll_facechoose) whose visibility the click handlers, hideFaceView and the
     * states listener all follow.
     */
    private View view;// 表情布局

    private List<List<ChatEmoji>> emojis;
    private List<ChatFaceAdapter> faceAdapters;

    private ArrayList<View> pageViews;
    private ChatViewPagerAdapter adapter;
    private MyEditTextEx et_sendmessage;
    private IconPageIndicator iconPageIndicator;


    public ChatFaceRelativeLayout(Context context) {
        super(context);
        this.context = context;
    }

    public ChatFaceRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ChatFaceRelativeLayout(Context context, AttributeSet attrs,
                                  int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public void setOnCorpusSelectedListener(OnCorpusSelectedListener listener) {
        mListener = listener;
    }

    /**
     * Runs once the XML children exist, so the findViewById calls in Init_View can find them.
     * emojis is read before onCreate because Init_viewPager builds its pages from it.
     */
    protected void onFinishInflate() {

        super.onFinishInflate();
        emojis = ChatFaceConversionUtil.getInstace().emojiLists;
        onCreate();
    }

    /**
     * 初始化表情
     */
    private void onCreate() {
        // The order matters: Init_View finds vp_face and the indicator, Init_viewPager fills
        // pageViews, and Init_Data needs both of these.
        Init_View(); // 控件初始化
        Init_viewPager(); // ViewPager相应初始化
        Init_Data();// 数据初始化

    }

    public void onClick(View v) {
        switch (v.getId()) {
            // The listener is told before the visibility changes, in both directions.
            case R.id.btn_face://表情的显示与隐藏
                if (view.getVisibility() == View.VISIBLE) {
                    if (mExpressionStatesListener != null) {
                        mExpressionStatesListener.onHideExpression();
                    }
                    view.setVisibility(View.GONE);
                } else {
                    if (mExpressionStatesListener != null) {
                        mExpressionStatesListener.onShowExpression();
                    }
                    view.setVisibility(View.VISIBLE);
                }
                break;

            // Tapping the input field can only hide the panel, never show it.
            case R.id.et_sendmessage://如果表情面板是显示的则隐藏
                if (view.getVisibility() == View.VISIBLE) {
                    if (mExpressionStatesListener != null) {
                        mExpressionStatesListener.onHideExpression();
                    }
                    view.setVisibility(View.GONE);
                }
                break;

            default:
                break;
        }

    }

    private ExpressionStatesListener mExpressionStatesListener;

    public View getExpressionView() {
        return view;
    }

    public void setExpressionStatesListener(ExpressionStatesListener listener) {
        mExpressionStatesListener = listener;
    }

    /**
     * Returns true only if the panel was visible and has now been hidden; unlike onClick, the
     * listener is told after the change.
     */
    public boolean hideFaceView(){
        if(view.getVisibility() == View.VISIBLE){
            view.setVisibility(View.GONE);
            if (mExpressionStatesListener != null) {
                mExpressionStatesListener.onHideExpression();
            }
            return true;
        }
        return false;
    }

    private void Init_View() {
        vp_face = (ViewPager) findViewById(R.id.vp_contains);
        et_sendmessage = (MyEditTextEx) findViewById(R.id.et_sendmessage);
        iconPageIndicator = (IconPageIndicator) findViewById(R.id.iv_image);
        et_sendmessage.setOnClickListener(this);
        findViewById(R.id.btn_face).setOnClickListener(this);
        view = findViewById(R.id.ll_facechoose);
    }

    private void Init_viewPager() {
        pageViews = new ArrayList<View>();
        faceAdapters = new ArrayList<ChatFaceAdapter>();
        // One GridView and one adapter are made per emoji page. A null or empty emojis leaves
        // pageViews empty, so the pager has no pages.
        if (emojis != null && emojis.size() > 0) {
            for (int i = 0; i < emojis.size(); i++) {
                // 表情
                GridView view = new GridView(context);
                List<ChatEmoji> list = emojis.get(i);
                ChatFaceAdapter adapter = new ChatFaceAdapter(context, list);
                view.setAdapter(adapter);
                faceAdapters.add(adapter);
                // Every grid shares this class as its click handler; onItemClick tells the pages
                // apart through parent.getAdapter().
                view.setOnItemClickListener(this);
                view.setNumColumns(6);
                view.setBackgroundColor(Color.TRANSPARENT);
                view.setCacheColorHint(Color.TRANSPARENT);
                view.setSelector(new ColorDrawable(Color.TRANSPARENT));
                view.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                view.setGravity(Gravity.CENTER);
                pageViews.add(view);
            }
        }
    }

    private void Init_Data() {
        adapter = new ChatViewPagerAdapter(pageViews);
        vp_face.setAdapter(adapter);
        // The pager opens on index 1, the second page, and the indicator is attached afterwards so
        // it follows the pager.
        vp_face.setCurrentItem(1);
        iconPageIndicator.setViewPager(vp_face);
    }

    /**
     * Does nothing before Init_Data has made the pager adapter. It rebuilds pageViews and
     * faceAdapters from emojis as new lists, then gives the new pages to the pager adapter and
     * refreshes the indicator.
     */
    public void notifyRefreshEmoji() {
        if (adapter != null) {
            Init_viewPager();
            adapter.update(pageViews);
            iconPageIndicator.notifyDataSetChanged();
        }
    }

    /**
     * 点击表情时插入到输入框
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        ChatEmoji faceName = (ChatEmoji) parent.getAdapter().getItem(position);
        // Emoji with an empty character are ignored. For the rest, the listener is told before the
        // spannable is appended to the input field.
        if (!TextUtils.isEmpty(faceName.getCharacter())) {
            if (mListener != null)
                mListener.onCorpusSelected(faceName);
            SpannableString spannableString = ChatFaceConversionUtil.getInstace().addFace(context, faceName.getImagePath(), faceName.getCharacter());
            et_sendmessage.append(spannableString);

        }
    }

    private OnCorpusSelectedListener mListener;

    /**
     * onCorpusSelected is called from onItemClick; nothing in this class calls onCorpusDeleted.
     */
    public interface OnCorpusSelectedListener {
        void onCorpusSelected(ChatEmoji emoji);

        void onCorpusDeleted();
    }

    public interface ExpressionStatesListener {
        void onShowExpression();

        void onHideExpression();
    }
}
