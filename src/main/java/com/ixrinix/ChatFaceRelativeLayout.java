/*
 * Layout that pairs a message input with an emoji panel that can be shown and hidden. After
 * inflation it reads the face groups from the FaceManager singleton, builds two GridView pages
 * from them, and binds them to a ViewPager with an icon indicator. The face button shows or hides
 * the panel and tapping the input hides it, and both report the change to the visibility listener.
 * Tapping a face deletes text from the input or appends a face span to it.
 */
package com.ixrinix;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.velneno.mobilecircle.view.MyEditTextEx;
import com.miraria.R;
import com.garnetor.lib.viewpagerindicator.IconPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class ChatFaceRelativeLayout extends RelativeLayout implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Context context;
    private List<List<FaceItem>> faceGroups;

    private MyEditTextEx inputEdit;
    private ViewPager viewPager;
    private IconPageIndicator pageIndicator;

    private ArrayList<View> pageViews;
    private List<FaceGridAdapter> faceAdapters;
    private View facePanel;

    private FaceVisibilityListener visibilityListener;
    private FaceSelectListener faceSelectListener;

    public ChatFaceRelativeLayout(Context context) {
        super(context);
        this.context = context;
    }

    public ChatFaceRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ChatFaceRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // This is the FaceManager list itself, not a copy. If it is null, both pages are built
        // empty.
        faceGroups = FaceManager.getInstance().faceLists;
        onPrepareFaces();
        initFaceViews();
    }

    /**
     * The order matters: bindPager needs the viewPager found by findViews and the pageViews filled
     * by buildFaceGrids.
     */
    private void initFaceViews() {
        findViews();
        buildFaceGrids();
        bindPager();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // On toggle, the listener is told before the visibility changes. In dismissFacePanel it is
        // told after.
        if (id == R.id.btn_face) {
            if (facePanel.getVisibility() == View.VISIBLE) {
                if(visibilityListener != null){
                    visibilityListener.onFacePanelHidden();
                }
                facePanel.setVisibility(View.GONE);
            } else {
                if(visibilityListener != null){
                    visibilityListener.onFacePanelShown();
                }
                facePanel.setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.et_sendmessage) {
            if (facePanel.getVisibility() == View.VISIBLE) {
                if(visibilityListener != null){
                    visibilityListener.onFacePanelHidden();
                }
                facePanel.setVisibility(View.GONE);
            }

        }
    }

    public void setFaceVisibilityListener(FaceVisibilityListener listener){
        this.visibilityListener = listener;
    }
    
    /**
     * Returns true only if the panel was visible and has now been hidden. It returns false when
     * the panel is already hidden or gone.
     */
    public boolean dismissFacePanel(){
        if (facePanel.getVisibility() == View.VISIBLE) {
            facePanel.setVisibility(View.GONE);
            if(visibilityListener != null){
                visibilityListener.onFacePanelHidden();
            }
            return true;
        }
        return false;
    }

    /**
     * These views must exist in the inflated layout, because onClick and onItemClick use facePanel
     * and inputEdit without null checks.
     */
    private void findViews() {
        viewPager = (ViewPager) findViewById(R.id.vp_contains);
        inputEdit = (MyEditTextEx) findViewById(R.id.et_sendmessage);

        pageIndicator = (IconPageIndicator) findViewById(R.id.iv_image);

        inputEdit.setOnClickListener(this);
        findViewById(R.id.btn_face).setOnClickListener(this);
        facePanel = findViewById(R.id.ll_facechoose);
    }

    private void buildFaceGrids() {
        pageViews = new ArrayList<View>();
        faceAdapters = new ArrayList<FaceGridAdapter>();
        // Exactly two pages are built. Page 0 gets all of group 0. Page 1 gets the first 12 items
        // of group 1, so that group must hold at least 12 items. With only one group or a null
        // list, page 1 is left empty.
        for (int i = 0; i < 2; ++i) {
            GridView view = new GridView(context);
            List<FaceItem> items = new ArrayList<FaceItem>();
            if (faceGroups != null) {
                if (i == 1 && faceGroups.size() > 1) {
                    List<FaceItem> defaultItems = faceGroups.get(i);
                    for (int j = 0; j < 12; j++) {
                        items.add(defaultItems.get(j));
                    }
                } else if (faceGroups.size() > i) {
                    // Uses the group list itself as the adapter data, not a copy.
                    items = faceGroups.get(i);
                }
            }

            FaceGridAdapter adapter = new FaceGridAdapter(context, items);
            view.setAdapter(adapter);
            faceAdapters.add(adapter);

            view.setOnItemClickListener(this);
            view.setNumColumns(6);
            view.setBackgroundColor(Color.TRANSPARENT);
            // A zero cache hint and a transparent selector remove the default highlight on cells.
            view.setCacheColorHint(0);
            view.setSelector(new ColorDrawable(0));
            view.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
            view.setGravity(Gravity.CENTER);
            pageViews.add(view);
        }
    }

    private void bindPager() {
        viewPager.setAdapter(new ChatViewPagerAdapter(pageViews));
        // The pager opens on the second page, the one built from the first 12 faces of group 1.
        viewPager.setCurrentItem(1);

        pageIndicator.setViewPager(viewPager);
    }

    private void onPrepareFaces() {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FaceItem item = (FaceItem) ((Adapter) parent.getAdapter()).getItem(position);

        // For the delete face, if the character before the cursor is "]", everything back to the
        // nearest "[" is removed as one face token. For example, in "hi[smile]" with the cursor at
        // 9, lastIndexOf gives 2 and characters 2 to 9 are deleted, leaving "hi". Otherwise one
        // character is deleted, and nothing happens at cursor 0.
        if (item.getResId() == R.drawable.face_del_icon) {
            int selection = inputEdit.getSelectionStart();
            String text = inputEdit.getText().toString();
            if (selection > 0) {
                String text2 = text.substring(selection - 1, selection);
                if ("]".equals(text2)) {
                    int start = text.lastIndexOf("[", selection - 1);
                    int end = selection;
                    if (start >= 0) {
                        inputEdit.getText().delete(start, end);
                        return;
                    }
                }
                inputEdit.getText().delete(selection - 1, selection);
            }
        }

        // Only the bracket deletion returns early, so execution reaches this check for every item.
        // A face with a non-empty name is reported to the listener and its span is appended to the
        // end of the text, wherever the cursor is.
        if (!TextUtils.isEmpty(item.getFaceName())) {
            
            if(faceSelectListener != null){
                faceSelectListener.onFaceSelected(item);
            }
            
            SpannableString face = FaceManager.getInstance().getFaceSpan(context, item.getResId(), item.getFaceName());
            inputEdit.append(face);
        }
    }

    /*
     * interfaces
     */
    public interface FaceSelectListener {
        void onFaceSelected(FaceItem item);
    }

    /**
     * Notified when the panel is shown or hidden by the face button, by tapping the input, or by
     * dismissFacePanel.
     */
    public interface FaceVisibilityListener {
        void onFacePanelShown();

        void onFacePanelHidden();
    }
}
