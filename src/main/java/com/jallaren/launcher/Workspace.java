/*
 * Runs the launcher's horizontally paged home screen: a SmoothPagedView whose children are all
 * CellLayout pages of shortcuts, folders and widgets, laid out side by side one screen width
 * apart. Touches are examined here before paging, with swipe-angle damping, a vertical search
 * gesture and the last down position kept in Setting.MouseX and Setting.MouseY. Drags run through
 * startDrag, acceptDrop, estimateDropCell, onDrop and onDropCompleted, which share mDragInfo,
 * mTargetCell and a vacant-cell cache that is cleared on drag enter, exit, drop and page changes.
 * Adding, removing and swapping pages renumbers items through LauncherModel so stored screens
 * follow the view order. An optional custom content page at index 0 shifts page indices by one,
 * and the wallpaper is either drawn behind the pages in dispatchDraw or moved through
 * WallpaperManager offsets by WallpaperOffsetInterpolator.
 */
package com.jallaren.launcher;

import android.animation.TimeInterpolator;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.TextView;

import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.controller.MultiTouchController;
import com.jallaren.mobilecircle.tool.MobileCircleTools;
import com.jallaren.MobileTool.VedioUtil;
import com.jallaren.control.ImageButtonEx;
import com.jallaren.ad.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts both as the drag source for items picked up from its pages and as the drop target for items
 * from anywhere, and feeds pinch gestures from MultiTouchController into the sense preview state.
 */
public class Workspace extends SmoothPagedView implements DropTarget, DragSource,
        DragScroller, MultiTouchController.MultiTouchObjectCanvas<Object> {
    private static final double ZOOM_SENSITIVITY = 1.6D;
    /**
     * Multiplying the natural log of a pinch scale by this gives zoom steps of a factor of 1.25: a
     * scale of 0.8 gives ln 0.8 / ln 1.25 = -1, and a scale of 1.25 gives +1.
     */
    private static final double ZOOM_LOG_BASE_INV = 1.0D / Math.log(1.25D);
    /**
     * Sense preview states kept in mStatus; the constructor starts it at SENSE_CLOSED, openSense
     * moves it to SENSE_OPENING or SENSE_CLOSING, and selectObject only allows long press in
     * SENSE_OPEN.
     */
    private static final int SENSE_OPENING = 1;
    private static final int SENSE_CLOSING = 2;
    private static final int SENSE_OPEN = 3;
    private static final int SENSE_CLOSED = 4;
    static final float TOUCH_SLOP_DAMPING_FACTOR = 4.0F;
    /**
     * Both angles are in radians and are compared with atan(dy/dx) in determineScrollingStart;
     * moves steeper than MAX_SWIPE_ANGLE do not start a page scroll, and moves between the two
     * angles need a larger slop.
     */
    static final float MAX_SWIPE_ANGLE = 1.0471976F;
    static final float START_DAMPING_TOUCH_SLOP_ANGLE = 0.5235988F;
    /**
     * Key of the custom content page in mWorkspaceScreens and mScreenOrder; hasCustomContent only
     * looks for it at index 0 of mScreenOrder.
     */
    private static final long CUSTOM_CONTENT_SCREEN_ID = -301L;
    private final int mAnimationDuration = 400;
    /**
     * Row layout of the sense preview, indexed by page count minus one, each number being the
     * pages in that row; five pages use index 4, which is three rows of 2, 1 and 2. It has nine
     * entries, so the lookups expect one to nine pages.
     */
    private final int[][] distro = {new int[]{1}, new int[]{2}, new int[]{1, 2}, new int[]{2, 2}, new int[]{2, 1, 2}, new int[]{2, 2, 2}, new int[]{2, 3, 2}, new int[]{3, 2, 3}, new int[]{3, 3, 3}};
    ActivityManager activityManager;
    float debugTextSize;
    int[] pids;
    private CustomScroller mScroller;
    WallpaperOffsetInterpolator mWallpaperOffset;
    Launcher.CustomContentCallbacks mCustomContentCallbacks;
    private BitmapDrawable mWallpaperDrawable;
    private Launcher mLauncher;
    private DragController mDragger;
    private Context context;
    private float previewScale = 1.0F;
    private boolean mSensemode;
    private boolean isAnimating;
    private int mStatus;
    private long startTime;
    /**
     * True until the first exact measure, which jumps the scroll to mCurrentPage once the real
     * page width is known.
     */
    private boolean mFirstLayout;
    private int mOriginalDefaultPage;
    private int mDefaultScreen;
    /**
     * Set by startDrag and cleared at the end of onDropCompleted; while non-null a drag started on
     * this workspace, which changes span, ignored view and page-shift choices elsewhere.
     */
    private CellLayout.CellInfo mDragInfo;
    /**
     * Last cell picked by estimateDropCell; it is passed back as the recycle array, so it may be
     * null before the first drop.
     */
    private int[] mTargetCell;
    private Paint mPaint;
    /**
     * Snapshot of vacant cells on the drop page, built lazily by acceptDrop or estimateDropCell
     * and released by clearVacantCache so a stale page's grid is not reused.
     */
    private CellLayout.CellInfo mVacantCache;
    private final int[] mTempCell;
    private final int[] mTempEstimate;
    /**
     * Screen ids in page order; only index 0 is read, to detect the custom content page.
     */
    private ArrayList<Long> mScreenOrder;
    private WallpaperManager mWallpaperManager;
    private boolean mWallpaperScroll;
    private IBinder mWindowToken;
    private int mHomeScreens;
    private boolean lwpSupport;
    private boolean wallpaperHack;
    private int mScrollingBounce;
    private int mDesktopCacheType;
    private OnLongClickListener mLongClickListener;
    private Paint wallpaperPaint;
    /**
     * lastW caches the wallpaper shift per page and is recomputed in dispatchDraw only when
     * lastCount or lastWidth no longer match the page count or bitmap width.
     */
    private int lastW;
    private int lastCount;
    private int lastWidth;
    private HashMap<Long, CellLayout> mWorkspaceScreens;
    private String mCustomContentDescription;
    /**
     * Down position recorded by onInterceptTouchEvent, which determineScrollingStart measures
     * later moves against.
     */
    private float mXDown;
    private float mYDown;

    /**
     * The delegated constructor already stores the context and page-cycle setting; they are set
     * again here with the same values.
     */
    public Workspace(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
        setEnablePageCycle(Setting.IsEnablePageCycle);
    }

    /**
     * Reads the page count and default page from the desktop settings, inflates that many
     * CellLayout pages with their touch listeners, then finishes setup in initWorkspace.
     */
    public Workspace(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mFirstLayout = true;
        mTargetCell = null;
        mVacantCache = null;
        mTempCell = new int[2];
        mTempEstimate = new int[2];
        mScreenOrder = new ArrayList();
        mHomeScreens = 0;
        lwpSupport = true;
        wallpaperHack = true;
        mScrollingBounce = 50;
        mSensemode = false;
        isAnimating = false;
        mStatus = 4;
        mDesktopCacheType = 1;
        mWallpaperScroll = true;
        wallpaperPaint = new Paint(1);
        lastW = -1;
        lastCount = -1;
        lastWidth = -1;
        mWorkspaceScreens = new HashMap<>();
        mCustomContentDescription = "";
        LayoutInflater inflater = LayoutInflater.from(context);
        this.context = context;
        setEnablePageCycle(Setting.IsEnablePageCycle);

        // If the manager cannot be obtained, mWallpaperManager stays null, and most wallpaper code
        // below checks for that before using it.
        try {
            mWallpaperManager = WallpaperManager.getInstance(context.getApplicationContext());
        } catch (Throwable t) {
            ;
        }

        mHomeScreens = AlmostNexusSettingsHelper.getDesktopScreens(context);
        mDefaultScreen = AlmostNexusSettingsHelper.getDefaultScreen(context);
        // A stored default page past the last page falls back to 0; for example a default of 5
        // with 3 pages becomes page 0.
        if (mDefaultScreen > mHomeScreens - 1)
            mDefaultScreen = 0;

        // The default page without the custom content page; createCustomContentPage and
        // removeCustomContentPage derive mDefaultScreen from it by adding or subtracting one.
        mOriginalDefaultPage = mDefaultScreen;

        for (int i = 0; i < mHomeScreens; i++) {
            final CellLayout screen = (CellLayout) inflater.inflate(R.layout.workspace_screen, this, false /* attachToRoot */);
            // Each page gets its own listener that tracks the down point to detect a vertical
            // swipe on release.
            screen.setOnTouchListener(new View.OnTouchListener() {
                float lastX;
                float lastY;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // The raw down point is stored both locally and in Setting.MouseX and
                            // Setting.MouseY, which onDragOver later compares against to decide
                            // when to close the menu.
                            lastX = Setting.MouseX = (int) event.getRawX();
                            lastY = Setting.MouseY = (int) event.getRawY();
                            try {
                                Launcher mLauncher = Launcher.getInstance(context);
                                if (Launcher.getInstance(context) != null)
                                    mLauncher.DesktopClick();
                            } catch (Exception ex) {
                                ;
                            }
                            ;
                            break;
                        case MotionEvent.ACTION_UP:
                            float dX = Math.abs(event.getRawX() - lastX);
                            float dY = Math.abs(event.getRawY() - lastY);
                            boolean openSearchcCenter = false;

                            // The swipe must be more vertical than horizontal and longer than
                            // Setting.int30; a release 300 px below the down point with 40 px
                            // sideways motion counts if Setting.int30 is under 300.
                            if (dY > dX && dY > Setting.int30)
                                openSearchcCenter = true;

                            // The search center opens only when the launcher reports hideStatusBar
                            // as true.
                            if (openSearchcCenter && Launcher.getInstance(context).hideStatusBar)
                                MobileCircleTools.openSearchCenter(context);

                            break;
                    }
                    // Returning false lets the page and its children still handle the same event.
                    return false;
                }
            });
            addView(screen);
        }
        // Also records the raw down point for touches handled by the workspace itself rather than
        // by a page.
        this.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Setting.MouseX = (int) event.getRawX();
                    Setting.MouseY = (int) event.getRawY();
                }
                return false;
            }
        });
        initWorkspace();
    }

    /**
     * Sets up the wallpaper offset helper, the scroller, the starting page and the grid size; it
     * runs from the constructor after the pages exist.
     */
    private void initWorkspace() {
        mWallpaperOffset = new WallpaperOffsetInterpolator();
        setDataIsReady();
        mContentIsRefreshable = false;
        // The elastic strength 5 matches the default mScrollingBounce of 50 divided by 10, as
        // setBounceAmount does.
        mScroller = new CustomScroller(context, new ElasticInterpolator(5f));
        mCurrentPage = mDefaultScreen;
        mNextPage = mCurrentPage;
        // Publishes the starting page to Launcher so other code sees the same current screen.
        Launcher.setScreen(mCurrentPage);
        mPaint = new Paint();
        mPaint.setDither(false);
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mDesktopRows = AlmostNexusSettingsHelper.getDesktopRows();
        mDesktopColumns = AlmostNexusSettingsHelper.getDesktopColumns();
        mDesktopCacheType = AlmostNexusSettingsHelper.getScreenCache(context);
    }

    /**
     * All three addView overloads reject anything but CellLayout, because code here casts each
     * child to CellLayout without checking.
     */
    @Override
    public void addView(View child) {
        if (!(child instanceof CellLayout)) {
            throw new IllegalArgumentException("A Workspace can only have CellLayout children.");
        }
        super.addView(child);
    }

    @Override
    public void addView(View child, int index) {
        if (!(child instanceof CellLayout)) {
            throw new IllegalArgumentException("A Workspace can only have CellLayout children.");
        }
        super.addView(child, index);
    }

    /**
     * Runs on every scroll frame, so the wallpaper offset follows the page position during flings
     * and snaps.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        if (mWallpaperOffset != null) {
            mWallpaperOffset.syncWithScroll();
        }
    }

    @Override
    public void addView(View child, int width, int height) {
        if (!(child instanceof CellLayout)) {
            throw new IllegalArgumentException("A Workspace can only have CellLayout children.");
        }
        super.addView(child, width, height);
    }

    /**
     * Collects folders that fill a whole page grid, at most one per page because of the break, and
     * skips the custom content page at index 0.
     */
    ArrayList<Folder> getOpenFolders() {
        final int screens = getChildCount();
        final ArrayList<Folder> folders = new ArrayList<Folder>(screens);
        for (int screen = 0; screen < screens; screen++) {
            if (numCustomPages() == 1 && screen == 0)
                continue;

            final CellLayout currentScreen = (CellLayout) getChildAt(screen);
            final int count = currentScreen.getChildCount();
            for (int i = 0; i < count; i++) {
                final View child = currentScreen.getChildAt(i);
                final CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
                // Only a child spanning exactly mDesktopColumns by mDesktopRows is tested, so a
                // folder with any smaller span is not returned.
                if (lp.cellHSpan == mDesktopColumns
                        && lp.cellVSpan == mDesktopRows) {
                    if (child instanceof Folder) {
                        folders.add((Folder) child);
                        break;
                    }
                }
            }
        }

        return folders;
    }

    /**
     * The folder open on the current page, or null.
     */
    Folder getOpenFolder() {
        // Unlike getOpenFolders, any Folder child of the current page counts, whatever its span,
        // and the first one found is returned.
        CellLayout currentScreen = (CellLayout) getChildAt(mCurrentPage);
        if (currentScreen == null)
            return null;
        for (int i = 0; i < currentScreen.getChildCount(); i++) {
            View child = currentScreen.getChildAt(i);
            if (child instanceof Folder)
                return (Folder) child;
        }
        return null;
    }

    /**
     * Besides answering, this sets mNextPage to the default page before comparing it with
     * mCurrentPage.
     */
    boolean isDefaultScreenShowing() {
        mNextPage = mDefaultScreen;
        return mCurrentPage == mDefaultScreen;
    }

    int getCurrentScreen() {
        return mCurrentPage;
    }

    /**
     * Jumps without animation; the index is clamped to the page range, so 7 with five pages
     * becomes 4 and -3 becomes 0, and the scroll uses Setting.ScreenWidth as the page width.
     */
    void setCurrentScreen(int currentScreen) {
        clearVacantCache();
        mCurrentPage = Math.max(0, Math.min(currentScreen,
                getChildCount() - 1));
        mNextPage = mCurrentPage;
        ;
        scrollTo(mCurrentPage * Setting.ScreenWidth, 0);
        invalidate();
    }

    /**
     * With a custom content page the current page index is lowered by one, because addInScreen
     * adds one back for that page.
     */
    void addInCurrentScreen(View view, int x, int y, int spanX, int spanY) {
        addInScreen(view, hasCustomContent() ? getCurrentScreen() - 1
                : getCurrentScreen(), x, y, spanX, spanY, Setting.GetScreenDirection(), false);
    }

    void addInCurrentScreen(View view, int direction, int x, int y, int spanX,
                            int spanY, boolean insert) {
        // Page 0 is not lowered, so it stays at index 0 instead of becoming -1.
        addInScreen(view, (hasCustomContent() && getCurrentScreen() >= 1) ? (getCurrentScreen() - 1)
                : getCurrentScreen(), x, y, spanX, spanY, direction, insert);

    }

    void addInScreen(View view, int screen, int x, int y, int spanX, int spanY) {
        addInScreen(view, screen, x, y, spanX, spanY, Setting.GetScreenDirection(), false);
    }

    /**
     * Rereads the grid size from the settings, resizes every normal page and shows only the apps
     * and widgets whose direction matches the current screen direction.
     */
    void showIcons() {
        mDesktopRows = AlmostNexusSettingsHelper.getDesktopRows();
        mDesktopColumns = AlmostNexusSettingsHelper.getDesktopColumns();
        snapToScreen(getCurrentScreen());
        for (int j = 0; j < getChildCount(); j++) {
            if (numCustomPages() == 1 && j == 0)
                continue;

            if (getChildAt(j) instanceof CellLayout) {
                CellLayout cl = (CellLayout) getChildAt(j);
                cl.UpdatePara(mDesktopRows, mDesktopColumns);
                for (int i = 0; i < cl.getChildCount(); i++) {
                    Object tag = cl.getChildAt(i).getTag();
                    if (tag != null) {
                        if (tag instanceof ApplicationInfo) {
                            cl.getChildAt(i).setVisibility(
                                    Setting.GetScreenDirection() == ((ApplicationInfo) tag).direction ? View.VISIBLE
                                            : View.INVISIBLE);
                        } else if (tag instanceof LauncherAppWidgetInfo) {
                            cl.getChildAt(i).setVisibility(
                                    Setting.GetScreenDirection() == ((LauncherAppWidgetInfo) tag).direction ? View.VISIBLE
                                            : View.INVISIBLE);
                        }

                    }

                }

            }

        }

    }

    /**
     * Places a view at cell (x, y) with the given span; a screen outside 0 to the last index is
     * ignored without adding anything.
     */
    public void addInScreen(View child, int screen, int x, int y, int spanX,
                            int spanY, int direction, boolean insert) {

        if (screen < 0 || screen >= getChildCount()) {
            return;
        }
        clearVacantCache();
        // Shift past the custom content page when it is present
        final CellLayout group = (CellLayout) getChildAt(hasCustomContent()
                && (screen < getChildCount() - 1) && mDragInfo == null ? screen + 1
                : screen);

        // Existing layout params are updated in place so the view keeps its other settings;
        // missing params are created from the cell and span.
        CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child
                .getLayoutParams();
        if (lp == null) {
            lp = new CellLayout.LayoutParams(x, y, spanX, spanY);
        } else {
            lp.cellX = x;
            lp.cellY = y;
            lp.cellHSpan = spanX;
            lp.cellVSpan = spanY;
        }

        // Items saved for a different screen direction are added but hidden, so showIcons can
        // reveal them later.
        child.setVisibility(direction == Setting.GetScreenDirection() ? View.VISIBLE
                : View.INVISIBLE);
        // Insert puts the view first among the page's children; -1 appends it at the end.
        group.addView(child, insert ? 0 : -1, lp);

        // Folders do not get the workspace long-click listener.
        if (!(child instanceof Folder))
            child.setOnLongClickListener(mLongClickListener);
    }

    /**
     * Uses the widget's stored screen and cell and the current screen direction.
     */
    void addWidget(View view, Widget widget, boolean insert) {
        addInScreen(view, widget.screen, widget.cellX, widget.cellY,
                widget.spanX, widget.spanY, Setting.GetScreenDirection(), insert);
    }

    /**
     * Looks only at the current page; returns null when that index has no page.
     */
    CellLayout.CellInfo findAllVacantCells(boolean[] occupied) {
        CellLayout group = (CellLayout) getChildAt(mCurrentPage);
        if (group != null)
            return group.findAllVacantCells(occupied, null);
        return null;
    }

    /**
     * Builds the occupied grid from the model's stored items for the current page rather than from
     * the views, then derives the vacancies from it.
     */
    CellLayout.CellInfo findAllVacantCellsFromModel() {
        CellLayout group = (CellLayout) getChildAt(mCurrentPage);
        if (group != null) {
            int countX = group.getCountX();
            int countY = group.getCountY();
            boolean[][] occupied = new boolean[countX][countY];
            LauncherModel model = Launcher.getModel();
            model.findAllOccupiedCells(occupied, countX, countY, mCurrentPage);
            return group.findAllVacantCellsFromOccupied(occupied, countX, countY);
        }
        return null;
    }

    /**
     * Releases the cached vacancy data and drops the reference, so the next drop check rebuilds it
     * for whatever page is then targeted.
     */
    private void clearVacantCache() {
        if (mVacantCache != null) {
            mVacantCache.clearVacantCells();
            mVacantCache = null;
        }
    }

    /**
     * The listener is stored so later views added by addInScreen, addScreen and onDropExternal get
     * it too; exceptions while setting it on pages are ignored.
     */
    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        try {
            mLongClickListener = l;
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                getChildAt(i).setOnLongClickListener(l);
            }
        } catch (Exception ex) {
            ;
        }
    }

    /**
     * Has two paths chosen by a Setting flag: keep the bitmap and draw it in dispatchDraw, or hand
     * it to the system WallpaperManager.
     */
    public void setWallpaper(Drawable wallpaper) {
        try {
            if (Setting.isOppo) {
                // In this path the workspace keeps the drawable, posts a redraw, updates the theme
                // color, resets the video wallpaper path and clears the system wallpaper.
                mWallpaperDrawable = ((BitmapDrawable) wallpaper);
                mLauncher.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        invalidate();
                    }
                });
                getWallpaperColor();
                VedioUtil.setCurVedioPath("");

                if (wallpaper != null && mWallpaperManager != null) {
                    mWallpaperManager.clear();
                }
            } else {
                // In this path the bitmap is only used when it exists and has not been recycled;
                // it becomes the system wallpaper, then sizes and theme colors are updated.
                Bitmap bitmapD = null;
                if (wallpaper != null)
                    bitmapD = ((BitmapDrawable) wallpaper).getBitmap();
                if (mWallpaperManager != null && wallpaper != null && bitmapD != null && !bitmapD.isRecycled()) {
                    mWallpaperManager.setBitmap(bitmapD);
                    setWallpaperDimensions(null);
                    Setting.GetThemeColor(context, bitmapD);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Derives theme colors from the workspace-drawn wallpaper when there is one, otherwise from
     * the system wallpaper drawable; failures there are ignored.
     */
    public void getWallpaperColor() {
        if (mWallpaperDrawable != null) {
            Setting.GetThemeColor(context, mWallpaperDrawable.getBitmap());
        } else {
            try {
                if (mWallpaperManager != null && mWallpaperManager.getDrawable() != null) {
                    Setting.GetThemeColor(context, ((BitmapDrawable) mWallpaperManager.getDrawable()).getBitmap());
                }
            } catch (Exception e) {
                ;
            }
        }
    }

    /**
     * Suggests a wallpaper size to the system: the height is Setting.ScreenHeight, and the width
     * comes from the given bitmap, else the current system wallpaper, else the scroll span between
     * the first and last normal pages.
     */
    public void setWallpaperDimensions(Bitmap map) {
        int numScreens = 0 + (getChildCount() - 1);
        int offsetDueToCustomPages = numCustomPages();
        int leftmostScreen;
        int rightmostScreen;
        if (isLayoutRtl()) {
            leftmostScreen = numScreens;
            rightmostScreen = offsetDueToCustomPages;
        } else {
            leftmostScreen = offsetDueToCustomPages;
            rightmostScreen = numScreens;
        }
        // In right-to-left layout the ends are swapped, so the span stays the distance from
        // leftmost to rightmost scroll position.
        int wallpaperWidth = getScrollForPage(rightmostScreen)
                - getScrollForPage(leftmostScreen);
        try {
            if (map == null) {
                if (mWallpaperManager != null && mWallpaperManager.getDrawable() != null) {
                    wallpaperWidth = mWallpaperManager.getDrawable().getMinimumWidth();
                }
            } else
                wallpaperWidth = map.getWidth();
            mWallpaperManager.suggestDesiredDimensions(wallpaperWidth,
                    Setting.ScreenHeight);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Recycles the kept bitmap and drops it, so dispatchDraw stops drawing a wallpaper; nothing
     * happens if it is absent or already recycled.
     */
    public void removeWallpaper() {
        if (mWallpaperDrawable != null && !mWallpaperDrawable.getBitmap().isRecycled()) {
            mWallpaperDrawable.getBitmap().recycle();
            mWallpaperDrawable = null;
            invalidate();
        }
    }

    private void revertAnimBackground() {
        for (int i = 0; i < getChildCount(); i++) {
            View cellLayout = getPageAt(i);

            if (cellLayout != null) {
                ((CellLayout) cellLayout).setSlipEffect(((CellLayout) cellLayout).getSlipEffect(), 0, -1);
                cellLayout.invalidate();
            }
        }
    }

    /**
     * Scales the kept wallpaper to the screen height or width; it returns early without a kept
     * drawable, without a known height or when the size already matches.
     */
    public void setBackgroundImage() {
        try {
            if (mWallpaperDrawable != null && Setting.ScreenHeight > 0) {
                int width = mWallpaperDrawable.getBitmap().getWidth();
                int height = mWallpaperDrawable.getBitmap().getHeight();
                if (width == Setting.ScreenWidth && height == Setting.ScreenHeight)
                    return;
                Bitmap rs = null;
                // A landscape bitmap is scaled to screen height keeping its ratio: 1920x1080 on a
                // 1080x1920 screen becomes 3413x1920, leaving room to pan across pages.
                if (width > height) {
                    width = width * Setting.ScreenHeight / height;
                    rs = Bitmap.createScaledBitmap(mWallpaperDrawable.getBitmap(), width, Setting.ScreenHeight, true);
                } else {
                    // A portrait bitmap is scaled to screen width and then cropped to screen
                    // height from the bottom: 1000x2000 becomes 1080x2160, and rows 240 to 2159
                    // are kept.
                    height = height * Setting.ScreenWidth / width;
                    rs = Bitmap.createScaledBitmap(mWallpaperDrawable.getBitmap(), Setting.ScreenWidth, height, true);
                    rs = Bitmap.createBitmap(rs, 0, height - Setting.ScreenHeight, Setting.ScreenWidth, Setting.ScreenHeight);
                }
                // The old drawable is detached from its callback before being replaced; memory or
                // other errors leave the current drawable in place.
                mWallpaperDrawable.setCallback(null);
                this.mWallpaperDrawable = new BitmapDrawable(rs);
            }
        } catch (Exception ex) {

        } catch (OutOfMemoryError ex) {

        }
    }

    /**
     * Clears the canvas, draws the kept wallpaper for the visible scroll window and then draws the
     * pages over it.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mPaint == null) mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // CLEAR wipes the whole canvas first, since isOpaque reports false and older frame content
        // would otherwise show through.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawPaint(mPaint);
        try {
            // DST_OVER stays set on mPaint, so the rounded backgrounds drawn in drawChild go
            // underneath what is already on the canvas.
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
        } catch (Exception ex) {

        } catch (Error ex) {

        }
        // Until setLauncher has run, the method returns here and neither the wallpaper nor the
        // pages are drawn.
        if (mLauncher == null) return;

        if (mWallpaperDrawable != null && mWallpaperDrawable != null && mWallpaperDrawable.getBitmap() != null
                && !mWallpaperDrawable.getBitmap().isRecycled()) {
            int width = mWallpaperDrawable.getBitmap().getWidth();
            int height = mWallpaperDrawable.getBitmap().getHeight();
            int count = getChildCount(), scrollX = getScrollX();
            int left = 0;
            // Width of the bitmap slice that matches the screen's aspect ratio at the bitmap's
            // height; a 2160x1920 bitmap on a 1080x1920 screen gives a 1080 slice.
            int wallpaperWidth = (Setting.ScreenWidth * height / Setting.ScreenHeight);
            if (count <= 1) {
                left = (width - Setting.ScreenWidth) / 2;
            } else {
                // The spare width is spread evenly over page gaps: with that bitmap and five
                // pages, (2160-1080)/4 = 270 per page, so scrollX 2160 gives left = 270*2160/1080
                // = 540.
                left = (width - wallpaperWidth) / (count - 1) * scrollX / Setting.ScreenWidth;
            }
            if (count > 1) {
                // lastW works out to the per-page shift, here 270, and maxLeft is 270*4 = 1080,
                // the rightmost valid slice start.
                if (lastW == -1 || lastCount != count || width != lastWidth) {
                    int rest = width - wallpaperWidth;
                    int distance = rest / (count - 1);
                    lastW = Setting.ScreenWidth * distance / Setting.ScreenWidth;
                }
                lastCount = count;
                int maxLeft = lastW * (count - 1);
                // Overscroll maps back into range: scrollX -200 gives left -50, so lastOffset is
                // -200, ratio 200/1080, and left becomes 200.
                if (left > maxLeft || left < 0) {
                    float lastOffset = getScrollX() % Setting.ScreenWidth;
                    float ratio;
                    if (lastOffset > 0) {
                        ratio = 1.0f - (lastOffset) / Setting.ScreenWidth;
                    } else {
                        ratio = (-lastOffset) / Setting.ScreenWidth;
                    }
                    left = (int) (maxLeft * ratio);
                }

            }
            lastWidth = width;
            // The chosen slice of the bitmap is stretched onto the visible screen window at the
            // current scroll position.
            canvas.drawBitmap(mWallpaperDrawable.getBitmap(), new Rect(left,
                    0, left + wallpaperWidth, height), new Rect(scrollX, 0, scrollX
                    + Setting.ScreenWidth, Setting.ScreenHeight), wallpaperPaint);

        }
        super.dispatchDraw(canvas);
    }

    /**
     * The range may be given in either order and is clamped to existing pages, so (4, 1) with
     * three pages caches pages 1 and 2.
     */
    void enableChildrenCache(int fromScreen, int toScreen) {
        if (fromScreen > toScreen) {
            final int temp = fromScreen;
            fromScreen = toScreen;
            toScreen = temp;
        }
        final int count = getChildCount();
        fromScreen = Math.max(fromScreen, 0);
        toScreen = Math.min(toScreen, count - 1);
        for (int i = fromScreen; i <= toScreen; i++) {
            final CellLayout layout = (CellLayout) getChildAt(i);
            layout.setChildrenDrawnWithCacheEnabled(true);
            layout.setChildrenDrawingCacheEnabled(true);

        }

    }

    /**
     * Cache type 3 keeps page caches switched on permanently.
     */
    void clearChildrenCache() {
        if (mDesktopCacheType == 3)
            return;
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final CellLayout layout = (CellLayout) getChildAt(i);
            layout.setChildrenDrawnWithCacheEnabled(false);
        }

    }

    void enableChildrenCache() {
    }

    @Override
    public void syncPageItems(int page, boolean immediate) {
    }

    @Override
    public void syncPages() {
    }

    /**
     * Child sizes and the first scroll position are only set when both dimensions are exact; other
     * measure modes return after the superclass pass.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        if (widthMode != MeasureSpec.EXACTLY)
            return;

        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode != MeasureSpec.EXACTLY)
            return;

        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            try {
                getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
            } catch (Exception ex) {

            }
        }

        // On the first exact measure the view and the scroller both jump to the current page,
        // using the measured width as page width.
        if (mFirstLayout) {
            scrollTo(mCurrentPage * width, 0);
            mScroller.startScroll(0, 0, mCurrentPage * width, 0, 0);
            mFirstLayout = false;
        }
        final int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        final int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        // The viewport is set to the measured size here and offset again in onLayout.
        mViewport.set(0, 0, measuredWidth, measuredHeight);
    }

    @Override
    int getViewportOffsetX() {
        return (getMeasuredWidth() - getViewportWidth()) / 2;
    }

    @Override
    int getViewportOffsetY() {
        return (getMeasuredHeight() - getViewportHeight()) / 2;
    }

    /**
     * Places visible pages edge to edge from x = 0, so page i starts at the summed widths of the
     * visible pages before it; GONE pages take no space.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        int childLeft = 0;
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                final int childWidth = child.getMeasuredWidth();
                child.layout(childLeft, 0, childLeft + childWidth,
                        child.getMeasuredHeight());
                childLeft += childWidth;
            }
        }
        final int offsetX = getViewportOffsetX();
        final int offsetY = getViewportOffsetY();
        // Offset the viewport
        mViewport.offset(offsetX, offsetY);
        super.onLayout(changed, left, top, right, bottom);

    }

    /**
     * A child asking to be shown on another page, or while a scroll is still running, snaps to
     * that page unless the launcher has locked the workspace, and the request is reported as
     * handled.
     */
    @Override
    public boolean requestChildRectangleOnScreen(View child, Rect rectangle,
                                                 boolean immediate) {
        int screen = indexOfChild(child);
        if (screen != mCurrentPage || !mScroller.isFinished()) {
            if (!mLauncher.isWorkspaceLocked()) {
                snapToScreen(screen);
            }
            return true;
        }
        return false;
    }

    /**
     * Focus goes to the open folder on the current page if there is one, otherwise to the pending
     * page or the current one; nothing is done while all apps are showing.
     */
    @Override
    protected boolean onRequestFocusInDescendants(int direction,
                                                  Rect previouslyFocusedRect) {
        try {
            if (!mLauncher.isAllAppsVisible()) {
                final Folder openFolder = getOpenFolder();
                if (openFolder != null) {
                    return openFolder.requestFocus(direction,
                            previouslyFocusedRect);
                } else {
                    int focusableScreen;
                    // The code uses -2 in mNextPage to mean no page change is pending.
                    if (mNextPage != -2) {
                        focusableScreen = mNextPage;
                    } else {
                        focusableScreen = mCurrentPage;
                    }
                    if (getChildAt(focusableScreen) != null)
                        getChildAt(focusableScreen).requestFocus(direction,
                                previouslyFocusedRect);
                    return false;
                }
            }
        } catch (Exception ex) {
            ;
        }
        return false;
    }

    /**
     * Left and right focus moves that leave the edge of a page snap to the neighbor page when one
     * exists; other cases go to the superclass.
     */
    @Override
    public boolean dispatchUnhandledMove(View focused, int direction) {
        if (direction == View.FOCUS_LEFT) {
            final int currentScreen = getCurrentScreen();
            if (currentScreen > 0) {
                snapToScreen(currentScreen - 1);
                return true;
            }
        } else if (direction == View.FOCUS_RIGHT) {
            final int currentScreen = getCurrentScreen();
            if (currentScreen < getChildCount() - 1) {
                snapToScreen(currentScreen + 1);
                return true;
            }
        }
        return super.dispatchUnhandledMove(focused, direction);
    }

    public void lock() {

    }

    public void unlock() {

    }

    /**
     * Offers the current page's focusables plus those of the neighbor page in the move direction,
     * or only the open folder's; failures are ignored.
     */
    @Override
    public void addFocusables(ArrayList<View> views, int direction,
                              int focusableMode) {
        try {
            if (!mLauncher.isAllAppsVisible()) {
                final Folder openFolder = getOpenFolder();
                if (openFolder == null && getChildAt(mCurrentPage) != null) {
                    getChildAt(mCurrentPage)
                            .addFocusables(views, direction);
                    if (direction == View.FOCUS_LEFT) {
                        if (mCurrentPage > 0) {
                            getChildAt(mCurrentPage - 1).addFocusables(views,
                                    direction);
                        }
                    } else if (direction == View.FOCUS_RIGHT) {
                        if (mCurrentPage < getChildCount() - 1) {
                            getChildAt(mCurrentPage + 1).addFocusables(views,
                                    direction);
                        }
                    }
                } else {
                    openFolder.addFocusables(views, direction);
                }
            }
        } catch (Exception ex) {
            ;
        }
    }

    public void SetPara(Drawable wallpaper, boolean canScroll) {
    }

    void setIndicators(Drawable previous, Drawable next) {
    }

    @Override
    public boolean isOpaque() {
        return false;
    }

    /**
     * Decides whether a move starts paging based on its angle from the horizontal, measured from
     * the down point saved in onInterceptTouchEvent.
     */
    @Override
    protected void determineScrollingStart(MotionEvent ev) {
        float deltaX = Math.abs(ev.getX() - mXDown);
        float deltaY = Math.abs(ev.getY() - mYDown);
        // A move with no horizontal motion returns here, so it neither cancels a long press nor
        // starts a page scroll.
        if (Float.compare(deltaX, 0f) == 0) {
            return;
        }
        float theta = (float) Math.atan(deltaY / deltaX);
        // Once the finger passes the touch slop on either axis, a pending long press on the
        // current page is cancelled.
        if (deltaX > mTouchSlop || deltaY > mTouchSlop) {
            cancelCurrentPageLongPress();
        }
        if (theta > MAX_SWIPE_ANGLE) {
            return;
        } else if (theta > START_DAMPING_TOUCH_SLOP_ANGLE) {
            // Steeper moves need more slop: dx = dy = 10 gives theta 0.785, a ratio of
            // sqrt(0.262/0.524) = 0.707, and a slop factor of 1 + 4*0.707 = 3.83.
            float extraRatio = (float) Math
                    .sqrt((theta - START_DAMPING_TOUCH_SLOP_ANGLE)
                            / (MAX_SWIPE_ANGLE - START_DAMPING_TOUCH_SLOP_ANGLE));
            super.determineScrollingStart(ev, 1 + TOUCH_SLOP_DAMPING_FACTOR
                    * extraRatio);
        } else {
            super.determineScrollingStart(ev);
        }
    }

    /**
     * Records the down point for determineScrollingStart before the superclass decides whether to
     * take over the gesture.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
            mXDown = ev.getX();
            mYDown = ev.getY();
        }
        // On page 0 of the custom content, a touch in the tab area reported by the launcher is not
        // intercepted; the superclass still sees the event so its tracking stays current.
        if (mCustomContentCallbacks != null && getCurrentScreen() == 0
                && mLauncher.mToutiaoSdkControl != null
                && mLauncher.mToutiaoSdkControl.isTouchTab(ev.getY())) {
            //头条显示tab栏且点击也位于tab时，不可滑屏
            super.onInterceptTouchEvent(ev);
            return false;
        } else
            return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Rounds the scroll to the nearest page: with a width of 1080, scrollX 1700 gives
     * (1700+540)/1080 = 2 and scrollX 1600 gives 1.
     */
    @Override
    protected void snapToDestination() {
        final int screenWidth = Setting.ScreenWidth;
        snapToScreen((getScrollX() + (screenWidth / 2)) / screenWidth);
    }

    /**
     * Refreshes the page-0 control only when arriving there from another page, not when already on
     * page 0.
     */
    @Override
    protected void snapToPageListener(int page) {
        if (page == 0 && mCurrentPage != 0 && Launcher.getInstance(context).getOneMinusControl() != null)
            Launcher.getInstance(context).getOneMinusControl().refreshAd();
    }

    void snapToScreen(int whichScreen) {
        snapToPage(whichScreen);
    }

    /**
     * During a drag with a custom content page, scrolling left from page 1 is refused so items
     * cannot be dropped onto the custom page.
     */
    @Override
    public void scrollLeft() {
        if (hasCustomContent() && mDragInfo != null && getCurrentPage() == 1) {
            return;
        } else {
            clearVacantCache();
            // A pending target page is committed as current first, so the step is taken from where
            // the last snap was heading.
            if (mNextPage != -2) {
                mCurrentPage = mNextPage;
                mNextPage = -2;
            }
            if (mNextPage == -2 && mCurrentPage > 0) {
                snapToScreen(mCurrentPage - 1);
            }
        }
    }

    @Override
    public void scrollRight() {
        clearVacantCache();
        if (mNextPage != -2) {
            mCurrentPage = mNextPage;
            mNextPage = -2;
        }
        if (mNextPage == -2
                && mCurrentPage < (getChildCount() - 1)) {
            snapToScreen(mCurrentPage + 1);
        }
    }

    /**
     * Returns the index of the page that is the view's direct parent, or -1 for null or views not
     * directly on a page.
     */
    public int getScreenForView(View v) {
        int result = -1;
        if (v != null) {
            ViewParent vp = v.getParent();
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                if (vp == getChildAt(i)) {
                    return i;
                }
            }
        }
        return result;
    }

    /**
     * Finds a full-grid folder whose info is the same object as the tag; equal but different
     * objects do not match.
     */
    public Folder getFolderForTag(Object tag) {
        int screens = getChildCount();
        for (int screen = 0; screen < screens; screen++) {
            CellLayout currentScreen = (CellLayout) getChildAt(screen);
            int count = currentScreen.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = currentScreen.getChildAt(i);
                CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child
                        .getLayoutParams();
                if (lp.cellHSpan == mDesktopColumns
                        && lp.cellVSpan == mDesktopRows) {
                    if (child instanceof Folder) {
                        Folder f = (Folder) child;
                        if (f.getInfo() == tag) {
                            return f;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the first view on any page whose tag is the same object as the given tag, or null.
     */
    public View getViewForTag(Object tag) {
        int screens = getChildCount();
        for (int screen = 0; screen < screens; screen++) {
            CellLayout currentScreen = (CellLayout) getChildAt(screen);
            int count = currentScreen.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = currentScreen.getChildAt(i);
                if (child.getTag() == tag) {
                    return child;
                }
            }
        }
        return null;
    }

    @Override
    public boolean allowLongPress() {
        return mAllowLongPress;
    }

    @Override
    public void setAllowLongPress(boolean allowLongPress) {
        mAllowLongPress = allowLongPress;
    }

    /**
     * Remembers the picked cell and its page, lets the page mark the child as dragged and hands it
     * to the drag controller with its tag as drag data.
     */
    void startDrag(CellLayout.CellInfo cellInfo) {
        if (cellInfo == null)
            return;
        View child = cellInfo.cell;
        mDragInfo = cellInfo;
        if (mDragInfo == null)
            return;
        // The source page recorded here is what onDrop and onDropCompleted use to find the
        // original layout.
        mDragInfo.screen = mCurrentPage;
        CellLayout current = (CellLayout) getChildAt(mCurrentPage);
        if (current == null)
            return;
        if (mDragger == null)
            return;
        current.onDragChild(child);
        mDragger.startDrag(child, this, child.getTag(), 0);
        invalidate();
        clearVacantCache();
    }

    /**
     * Saves only the current page index beside the superclass state.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        final SavedState state = new SavedState(super.onSaveInstanceState());
        state.currentScreen = mCurrentPage;
        return state;
    }

    /**
     * -1 means no page was saved; any exception, such as a state of another type, falls back to
     * passing null to the superclass.
     */
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        try {
            SavedState savedState = (SavedState) state;
            super.onRestoreInstanceState(savedState.getSuperState());
            if (savedState.currentScreen != -1) {
                mCurrentPage = savedState.currentScreen;
                mNextPage = mCurrentPage;
                Launcher.setScreen(mCurrentPage);
            }
        } catch (Exception ex) {
            super.onRestoreInstanceState(null);
        }
    }

    /**
     * Turns the given cell into pixel coordinates and reuses the external drop path, so the final
     * cell is the nearest vacant one to that point.
     */
    void addApplicationShortcut(ApplicationInfo info, CellLayout.CellInfo cellInfo, boolean insertAtFirst) {
        final CellLayout layout = (CellLayout) getChildAt(cellInfo.screen);
        final int[] result = new int[2];
        layout.cellToPoint(cellInfo.cellX, cellInfo.cellY, result);
        onDropExternal(result[0], result[1], info, layout, insertAtFirst);
    }

    /**
     * Drops from other sources create new items; drops from this workspace move the dragged view
     * and update the database only when its page or cell changed.
     */
    @Override
    public void onDrop(DragSource source, int x, int y, int xOffset,
                       int yOffset, Object dragInfo) {
        final CellLayout cellLayout = getCurrentDropLayout();
        if (source != this) {
            onDropExternal(x - xOffset, y - yOffset, dragInfo, cellLayout);
        } else {
            try {
                if (mDragInfo != null) {
                    final View cell = mDragInfo.cell;
                    boolean screenChanged = false;
                    // When the drag started on another page, the view is moved from that page's
                    // layout to the drop layout before its cell is chosen.
                    if (mCurrentPage != mDragInfo.screen) {
                        final CellLayout originalCellLayout = (CellLayout) getChildAt(mDragInfo.screen);
                        originalCellLayout.removeView(cell);
                        cellLayout.addView(cell);
                        screenChanged = true;
                    }
                    cellLayout.onDropChild(cell, mTargetCell = estimateDropCell(x - xOffset, y - yOffset,
                            mDragInfo.spanX, mDragInfo.spanY, cell, cellLayout, mTargetCell));

                    // Moved means a different page or cell; for example, a drop back onto cell
                    // (2,3) on the same page is not a move.
                    final boolean moved = screenChanged || mTargetCell[0] != mDragInfo.cellX
                            || mTargetCell[1] != mDragInfo.cellY;
                    final ItemInfo info = (ItemInfo) cell.getTag();
                    if (moved) {
                        mLauncher.DesktopClick();
                        CellLayout.LayoutParams lp = (CellLayout.LayoutParams) cell.getLayoutParams();
                        // The stored cell comes from the view's layout params after onDropChild,
                        // not from mTargetCell directly.
                        LauncherModel.moveItemInDatabase(mLauncher, info, LauncherSettings.Favorites.CONTAINER_DESKTOP, mCurrentPage,
                                lp.cellX, lp.cellY, hasCustomContent());
                    } else if (info instanceof LauncherAppWidgetInfo) {
                        // A widget dropped back on its own cell opens the widget editor instead of
                        // being saved.
                        mLauncher.editWidget(cell);
                    }
                }
            } catch (Exception ex) {
                ;
            }
        }
    }

    public void setDragger(DragController dragger) {
        this.mDragger = dragger;
    }

    /**
     * After a successful drop elsewhere, the original view and model entry are removed unless the
     * tag is an ApplicationInfo; a failed drop puts the view back on its source page.
     */
    @Override
    public void onDropCompleted(View target, boolean success) {
        clearVacantCache();
        if (success) {
            if (target != this) {
                if (mDragInfo != null && mDragInfo.cell != null) {
                    final CellLayout cellLayout = (CellLayout) getChildAt(mDragInfo.screen);
                    final Object tag = mDragInfo.cell.getTag();
                    if (!(tag instanceof ApplicationInfo) && cellLayout != null && mDragInfo.cell != null && Launcher.getModel() != null) {
                        cellLayout.removeView(mDragInfo.cell);
                        Launcher.getModel().removeDesktopItem((ItemInfo) tag);
                    }
                }
            }

        } else {
            if (mDragInfo != null) {
                final CellLayout cellLayout = (CellLayout) getChildAt(mDragInfo.screen);
                cellLayout.onDropAborted(mDragInfo.cell);

            }
        }

        mDragInfo = null;
    }

    @Override
    public void onDragEnter(DragSource source, int x, int y, int xOffset,
                            int yOffset, Object dragInfo) {
        clearVacantCache();
    }

    /**
     * Closes the launcher menu once the drag point is more than 30 px from the last recorded down
     * point on either axis; for example down at (500,800) and drag at (540,800).
     */
    @Override
    public void onDragOver(DragSource source, int x, int y, int xOffset,
                           int yOffset, Object dragInfo) {
        if (Math.abs(x - Setting.MouseX) > 30 || Math.abs(y - Setting.MouseY) > 30) {
            try {
                if (Launcher.getInstance(context) != null)
                    Launcher.getInstance(context).CloseMenu();
            } catch (Exception e) {
                ;
            }
        }

    }

    @Override
    public void onDragExit(DragSource source, int x, int y, int xOffset,
                           int yOffset, Object dragInfo) {
        clearVacantCache();

    }

    /**
     * A slip effect set for the pages takes over the per-frame page transforms from the
     * superclass.
     */
    @Override
    protected void screenScrolled(int screenCenter) {
        if (mCurrentSlipEffect != null) {
            mCurrentSlipEffect.applySlip(this, screenCenter);
        } else
            super.screenScrolled(screenCenter);

    }

    /**
     * Appends the new view after the page's existing children.
     */
    private void onDropExternal(int x, int y, Object dragInfo,
                                CellLayout cellLayout) {

        onDropExternal(x, y, dragInfo, cellLayout, false);

    }

    /**
     * Drop an item that didn't originate on one of the workspace screens.
     */
    private void onDropExternal(int x, int y, Object dragInfo,
                                CellLayout cellLayout, boolean insertAtFirst) {
        // Creates a view for the dropped item type, places it on the nearest vacant cell, then
        // records it in the model and database; any failure, including an unknown type, is caught
        // and nothing is saved.
        try {
            if (Launcher.getInstance(context) == null)
                return;
            ItemInfo info = (ItemInfo) dragInfo;
            View view = null;

            switch (info.itemType) {
                case LauncherSettings.Favorites.ITEM_TYPE_APPLICATION:
                case LauncherSettings.Favorites.ITEM_TYPE_SHORTCUT:
                case LauncherSettings.Favorites.ITEM_TYPE_FIX_SHORTCUT:
                    // Items whose container is NO_ID are copied first, so the dragged source object
                    // is not changed.
                    if (info.container == ItemInfo.NO_ID) {
                        // Make a copy
                        info = new ApplicationInfo((ApplicationInfo) info);
                    }
                    view = mLauncher.createShortcut(R.layout.application,
                            cellLayout, (ApplicationInfo) info);
                    break;
                case LauncherSettings.Favorites.ITEM_TYPE_USER_FOLDER:
                    view = FolderIcon.fromXml(R.layout.folder_icon, mLauncher,
                            (ViewGroup) getChildAt(mCurrentPage),
                            ((UserFolderInfo) info));
                    break;
                case LauncherSettings.Favorites.ITEM_TYPE_LIVE_FOLDER:
                    view = LiveFolderIcon.fromXml(R.layout.live_folder_icon,
                            mLauncher, (ViewGroup) getChildAt(mCurrentPage),
                            ((LiveFolderInfo) info));
                    break;
                case LauncherSettings.Favorites.ITEM_TYPE_CUSTOM_WIDGET:
                    view = Launcher.getInstance(context).createCustomWidget((ApplicationInfo) info);
                    break;
                default:
                    throw new IllegalStateException("Unknown item type: "
                            + info.itemType);
            }

            // The view is added before a cell is picked, and it is placed as a 1x1 item whatever
            // its source span.
            cellLayout.addView(view, insertAtFirst ? 0 : -1);
            view.setOnLongClickListener(mLongClickListener);
            int[] cellXY = mTargetCell;
            cellLayout.onDropChild(view, cellXY = estimateDropCell(x, y, 1, 1,
                    view, cellLayout, cellXY));
            mTargetCell = cellXY;
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams) view
                    .getLayoutParams();

            // The item is saved with the current page and screen direction, plus the cell chosen
            // by onDropChild.
            Launcher.getModel().addDesktopItem(info);
            LauncherModel.addOrMoveItemInDatabase(mLauncher, info,
                    LauncherSettings.Favorites.CONTAINER_DESKTOP, mCurrentPage, Setting.GetScreenDirection(),
                    lp.cellX, lp.cellY, hasCustomContent());
        } catch (Exception ex) {
            ;
        }

    }

    /**
     * While a scroll is running the target is the page being scrolled to; if that index has no
     * page, such as -2, the current page is used.
     */
    private CellLayout getCurrentDropLayout() {
        CellLayout cellLayout = (CellLayout) getChildAt(mScroller
                .isFinished() ? mCurrentPage : mNextPage);
        if (cellLayout != null) {
            return cellLayout;
        }
        return (CellLayout) getChildAt(mCurrentPage);
    }

    /**
     * Accepts the drop when the drop page has room for the dragged span, 1x1 for external items;
     * the vacancy cache built here is kept for the rest of the drag.
     */
    @Override
    public boolean acceptDrop(DragSource source, int x, int y, int xOffset,
                              int yOffset, Object dragInfo) {
        final CellLayout cellLayout = getCurrentDropLayout();
        final int spanX = mDragInfo == null ? 1 : mDragInfo.spanX;
        final int spanY = mDragInfo == null ? 1 : mDragInfo.spanY;

        if (mVacantCache == null) {
            final View ignoreView = mDragInfo == null ? null : mDragInfo.cell;
            if (cellLayout != null)
                mVacantCache = cellLayout
                        .findAllVacantCells(null, ignoreView);
        }

        if (mVacantCache == null)
            return false;

        // mTempEstimate only receives the found cell as scratch output; the answer is the boolean.
        return mVacantCache.findCellForSpan(mTempEstimate, spanX, spanY, false);
    }

    /**
     * Returns the pixel rectangle of the cells the item would occupy, or null when no vacant area
     * is found.
     */
    public Rect estimateDropLocation(int x, int y, int xOffset, int yOffset,
                                     Rect recycle) {
        final CellLayout cellLayout = getCurrentDropLayout();
        final int spanX = mDragInfo == null ? 1 : mDragInfo.spanX;
        final int spanY = mDragInfo == null ? 1 : mDragInfo.spanY;
        final View ignoreView = mDragInfo == null ? null : mDragInfo.cell;
        final Rect location = recycle != null ? recycle : new Rect();

        int[] cellXY = mTempCell;
        cellXY = estimateDropCell(x - xOffset, y - yOffset, spanX, spanY,
                ignoreView, cellLayout, cellXY);

        if (cellXY == null)
            return null;

        // Map drop area from cells to screen coordinates
        final int[] topLeft = mTempEstimate;
        cellLayout.cellToPoint(cellXY[0], cellXY[1], topLeft);
        location.left = topLeft[0];
        location.top = topLeft[1];

        // The bottom-right corner is the top-left of the cell past the span: cell (1,2) with span
        // 2x1 ends at cell point (3,3).
        cellLayout.cellToPoint(cellXY[0] + spanX, cellXY[1] + spanY, topLeft);
        location.right = topLeft[0];
        location.bottom = topLeft[1];

        return location;
    }

    /**
     * Builds the vacancy cache once, ignoring the dragged view so its own cells count as free,
     * then asks the layout for the vacant area nearest to (x, y).
     */
    private int[] estimateDropCell(int x, int y, int spanX, int spanY,
                                   View ignoreView, CellLayout cellLayout, int[] recycle) {
        if (mVacantCache == null) {
            mVacantCache = cellLayout
                    .findAllVacantCells(null, ignoreView);
        }

        // Find the best target drop location
        return cellLayout.findNearestVacantArea(x, y, spanX, spanY,
                mVacantCache, recycle);
    }

    /**
     * Must run before drawing and drops, since dispatchDraw and several drag paths use mLauncher.
     */
    void setLauncher(Launcher launcher) {
        mLauncher = launcher;
        if (mLauncher.isScrollableAllowed()) {
            registerProvider();
        }
        activityManager = (ActivityManager) mLauncher
                .getSystemService(Context.ACTIVITY_SERVICE);
        // pids holds only this process id when the memory usage debug setting is on, and is empty
        // otherwise.
        if (AlmostNexusSettingsHelper.getDebugShowMemUsage(mLauncher)) {
            pids = new int[1];
            pids[0] = android.os.Process.myPid();
        } else
            pids = new int[0];
        debugTextSize = 16.0f;

    }

    /**
     * Keeps the window token that WallpaperManager needs for offsets, then pushes the current
     * offset at once.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mWindowToken = getWindowToken();
        computeScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mWindowToken = null;
    }

    /**
     * Curves input 0..1 so it starts fast and slows down, with 0 mapped to 0 and 1 to 1; with a
     * focal length of 1, input 0.5 gives (1 - 1/1.5) / (1 - 1/2) = 0.667.
     */
    static class ZInterpolator implements TimeInterpolator {
        private float focalLength;

        public ZInterpolator(float foc) {
            focalLength = foc;
        }

        @Override
        public float getInterpolation(float input) {
            return (1.0f - focalLength / (focalLength + input))
                    / (1.0f - focalLength / (focalLength + 1.0f));
        }
    }

    /**
     * Turns the scroll position into a wallpaper x offset between 0 and 1 and pushes it to
     * WallpaperManager, animating over 250 ms when the page count changes.
     */
    class WallpaperOffsetInterpolator {
        boolean mAnimating;
        float mAnimationStartOffset;
        long mAnimationStartTime;
        int mNumScreens;
        boolean mWaitingForUpdate;
        float mFinalOffset = 0.0f;
        float mCurrentOffset = 0.5f;
        private final int ANIMATION_DURATION;
        private final int MIN_PARALLAX_PAGE_SPAN;
        Interpolator mInterpolator;

        public WallpaperOffsetInterpolator() {
            ANIMATION_DURATION = 250;
            MIN_PARALLAX_PAGE_SPAN = 3;
            mInterpolator = new DecelerateInterpolator(1.5f);
        }

        /**
         * Only sends offsets when an update is pending or forced, the offset actually changed, and
         * a window token and manager exist.
         */
        private void updateOffset(boolean force) {
            if (mWaitingForUpdate || force) {
                mWaitingForUpdate = false;
                if (computeScrollOffset() && mWindowToken != null
                        && mWallpaperManager != null && mWallpaperOffset != null) {
                    try {
                        mWallpaperManager.setWallpaperOffsets(mWindowToken, getCurrX(), 0.5f);
                        setWallpaperOffsetSteps();
                    } catch (IllegalArgumentException e) {
                        ;
                    }
                }
            }
        }

        /**
         * Moves mCurrentOffset toward mFinalOffset and reports whether it changed; from 0.2 to
         * 0.8, 125 ms into the 250 ms animation, the decelerated t is 1 - 0.5^3 = 0.875, giving
         * 0.725.
         */
        public boolean computeScrollOffset() {
            final float oldOffset = mCurrentOffset;
            if (mAnimating) {
                long durationSinceAnimation = System.currentTimeMillis() - mAnimationStartTime;
                float t0 = durationSinceAnimation / (float) ANIMATION_DURATION;
                float t1 = mInterpolator.getInterpolation(t0);
                mCurrentOffset = mAnimationStartOffset + (mFinalOffset - mAnimationStartOffset) * t1;
                mAnimating = durationSinceAnimation < ANIMATION_DURATION;
            } else {
                mCurrentOffset = mFinalOffset;
            }

            // Keeps an update pending while the offset has not yet reached its target.
            if (Math.abs(mCurrentOffset - mFinalOffset) > 0.0000001f) {
                scheduleUpdate();
            }
            return Math.abs(oldOffset - mCurrentOffset) > 0.0000001f;
        }

        /**
         * Returns the scroll position as a fraction of the span between first and last page; if
         * those pages scroll to 0 and 4320, scrollX 2160 gives 0.5.
         */
        private float wallpaperOffsetForCurrentScroll() {
            if (getChildCount() <= 1) {
                return 0;
            }

            int lastIndex = getChildCount() - 1;
            int leftmostScreen;
            int rightmostScreen;
            if (isLayoutRtl()) {
                leftmostScreen = lastIndex;
                rightmostScreen = 0;
            } else {
                leftmostScreen = 0;
                rightmostScreen = lastIndex;
            }
            int firstPageScrollX = getScrollForPage(leftmostScreen);
            int scrollRange = getScrollForPage(rightmostScreen) - firstPageScrollX;
            if (scrollRange == 0) {
                return 0;
            }

            int rtlOffset = 0;
            if (isLayoutRtl()) {
                rtlOffset = getPageAt(getChildCount() - 1).getLeft() - getFirstChildLeft();
            }
            float adjustedScroll = getScrollX() - firstPageScrollX - rtlOffset;
            float range = scrollRange;
            float offset = adjustedScroll / range;
            // Overscroll is folded back by page widths: scrollX -270 gives 0.25, and 270 past the
            // last page gives 0.75 with a width of 1080.
            if (offset < 0) {
                return Math.abs(adjustedScroll / Setting.ScreenWidth);
            } else if (offset > 1) {
                return 1.0f - (adjustedScroll - range) / Setting.ScreenWidth;
            }
            return Math.max(0, offset);
        }

        /**
         * With three or more non-custom pages, one page is left out of the counted span.
         */
        private int numEmptyScreensToIgnore() {
            if (getChildCount() - numCustomPages() >= MIN_PARALLAX_PAGE_SPAN) {
                return 1;
            }
            return 0;
        }

        private int getNumScreensExcludingEmptyAndCustom() {
            return getChildCount() - numEmptyScreensToIgnore() - numCustomPages();
        }

        /**
         * Does nothing while wallpaper scrolling is turned off; otherwise sets the new target and
         * forces an update.
         */
        public void syncWithScroll() {
            if (mWallpaperScroll) {
                float offset = wallpaperOffsetForCurrentScroll();
                mWallpaperOffset.setFinalX(offset);
                updateOffset(true);
            }
        }

        public float getCurrX() {
            return mCurrentOffset;
        }

        public float getFinalX() {
            return mFinalOffset;
        }

        private void animateToFinal() {
            mAnimating = true;
            mAnimationStartOffset = mCurrentOffset;
            mAnimationStartTime = System.currentTimeMillis();
        }

        /**
         * One step per normal page gap: five pages without custom content give steps of 1/4 =
         * 0.25.
         */
        private void setWallpaperOffsetSteps() {
            mWallpaperManager.setWallpaperOffsetSteps(1.0f / (getChildCount() - 1 - numCustomPages()), 1.0f);
        }

        /**
         * Clamps the target to 0..1 and starts an animation when the counted page number changes,
         * except when moving from no counted pages.
         */
        public void setFinalX(float x) {
            scheduleUpdate();
            mFinalOffset = Math.max(0f, Math.min(x, 1.0f));
            if (getNumScreensExcludingEmptyAndCustom() != mNumScreens) {
                if (mNumScreens > 0) {
                    // Don't animate if we're going from 0 screens
                    animateToFinal();
                }
                mNumScreens = getNumScreensExcludingEmptyAndCustom();
            }
        }

        private void scheduleUpdate() {
            if (!mWaitingForUpdate) {
                mWaitingForUpdate = true;
            }
        }

        public void jumpToFinal() {
            mCurrentOffset = mFinalOffset;
        }
    }

    /**
     * True only when the first id in mScreenOrder is the custom content id.
     */
    public boolean hasCustomContent() {
        return mScreenOrder.size() > 0
                && mScreenOrder.get(0) == CUSTOM_CONTENT_SCREEN_ID;
    }

    public int numCustomPages() {
        return hasCustomContent() ? 1 : 0;
    }

    /**
     * An id without a page gives indexOfChild(null), which is -1; addToCustomContentPage treats
     * that as not yet bound.
     */
    public int getPageIndexForScreenId(long screenId) {
        return indexOfChild(mWorkspaceScreens.get(screenId));
    }

    public CellLayout getScreenWithId(long screenId) {
        return mWorkspaceScreens.get(screenId);
    }

    /**
     * Refuses when either page holds a view without a tag; otherwise each page's desktop items are
     * stored under the other page number and page A's view is moved to index B.
     */
    protected boolean swapScreens(int screenA, int screenB) {
        CellLayout cellLayoutA = (CellLayout) getChildAt(screenA);
        if (hasUntaggedChild(cellLayoutA) || hasUntaggedChild((CellLayout) getChildAt(screenB))) {
            ToastUtils.showLongToast(R.string.swapScreens_fail_tips);
            return false;
        }
        // The page numbers stored in the layouts are swapped before their items are rewritten in
        // the database.
        cellLayoutA.setScreen(screenB);
        int childLength = cellLayoutA.getChildCount();
        ItemInfo temp;
        for (int i = 0; i < childLength; i++) {
            View child = cellLayoutA.getChildAt(i);
            temp = (ItemInfo) child.getTag();
            if (temp == null) {
                ToastUtils.showLongToast(R.string.swapScreens_fail_tips);
                return false;
            }
            // Only items whose container is CONTAINER_DESKTOP are renumbered.
            if (temp != null && temp.container == LauncherSettings.Favorites.CONTAINER_DESKTOP) {
                LauncherModel.moveItemInDatabase(mLauncher, temp, temp.container, screenB, temp.cellX,
                        temp.cellY, hasCustomContent());
            }
        }

        CellLayout cellLayoutB = (CellLayout) getChildAt(screenB);
        cellLayoutB.setScreen(screenA);
        childLength = cellLayoutB.getChildCount();
        ItemInfo temp1;
        for (int i = 0; i < childLength; i++) {
            View child = cellLayoutB.getChildAt(i);
            temp1 = (ItemInfo) child.getTag();
            if (temp1 == null) {
                ToastUtils.showLongToast(R.string.swapScreens_fail_tips);
                return false;
            }
            if (temp1 != null && temp1.container == LauncherSettings.Favorites.CONTAINER_DESKTOP) {
                LauncherModel.moveItemInDatabase(mLauncher, temp1, temp1.container, screenA, temp1.cellX,
                        temp1.cellY, hasCustomContent());
            }
        }
        CellLayout cell = (CellLayout) getChildAt(screenA);
        ViewGroup.LayoutParams params = cell.getLayoutParams();

        // Detaching A and attaching at B swaps neighbors: pages p0,p1,p2,p3 with A=1 and B=2
        // become p0,p2,p1,p3.
        detachViewFromParent(cell);
        attachViewToParent(cell, screenB, params);
        requestLayout();
        return true;
    }

    /**
     * True as soon as any direct child of the page has no tag.
     */
    private boolean hasUntaggedChild(CellLayout layout) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i).getTag() == null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Inserts a blank page at the index, or returns null past the end, saves the page count
     * without the custom page and renumbers items on the pages after it.
     */
    public CellLayout addScreen(int index) {
        if (index > getChildCount())
            return null;
        // Add the screens now
        final CellLayout cl = (CellLayout) LayoutInflater.from(mLauncher).inflate(
                R.layout.workspace_screen, this, false);
        addView(cl, index);
        cl.setOnLongClickListener(mLongClickListener);
        Setting.SetConfig(context, "desktopScreens", hasCustomContent() ? getChildCount() - 1 : getChildCount());
        AlmostNexusSettingsHelper.setDesktopScreens(mLauncher,
                hasCustomContent() ? getChildCount() - 1 : getChildCount());
        moveItemPositions(index, 1);
        return cl;
    }

    /**
     * Deletes every item on the page from the model and database, renumbers the later pages,
     * removes the page and fixes the current and default pages.
     */
    public void removeScreen(int index) {
        if (index >= getChildCount())
            return;

        final CellLayout cl = (CellLayout) getChildAt(index);
        if (cl == null)
            return;
        // Index 0 with a custom content page removes that page instead and skips the item cleanup.
        if (hasCustomContent() && index == 0) {
            // Removing the custom content page
            removeCustomContentPage();
            return;
        }

        int count = cl.getChildCount();
        LauncherModel model = Launcher.getModel();
        for (int i = 0; i < count; i++) {
            View child = cl.getChildAt(i);
            ItemInfo info = (ItemInfo) child.getTag();
            // Desktop items leave the model, folder contents and widget ids are released, and
            // every tagged item is deleted from the database.
            if (info != null) {
                if (info.container == LauncherSettings.Favorites.CONTAINER_DESKTOP) {
                    if (info instanceof LauncherAppWidgetInfo) {
                        model.removeDesktopAppWidget((LauncherAppWidgetInfo) info);
                    } else {
                        model.removeDesktopItem(info);
                    }
                }
                if (info instanceof UserFolderInfo) {
                    UserFolderInfo userFolderInfo = (UserFolderInfo) info;
                    LauncherModel.deleteUserFolderContentsFromDatabase(mLauncher,
                            userFolderInfo);
                    model.removeUserFolder(userFolderInfo);
                } else if (info instanceof LauncherAppWidgetInfo) {
                    final LauncherAppWidgetInfo launcherAppWidgetInfo = (LauncherAppWidgetInfo) info;
                    final LauncherAppWidgetHost appWidgetHost = mLauncher.getAppWidgetHost();
                    if (appWidgetHost != null) {
                        appWidgetHost.deleteAppWidgetId(launcherAppWidgetInfo.appWidgetId);
                    }
                }
                LauncherModel.deleteItemFromDatabase(mLauncher, info);

            }
        }

        // Update the item positions of the following screens
        moveItemPositions(index, -1);

        removeView(getChildAt(index));

        // If the current page no longer exists, the workspace jumps to page 0; a lost default page
        // is reset to 0 and saved.
        if (getChildCount() <= mCurrentPage) {
            mCurrentPage = 0;
            setCurrentScreen(mCurrentPage);
        }
        // reassign the default screen
        if (getChildCount() <= mDefaultScreen) {
            AlmostNexusSettingsHelper.setDefaultScreen(mLauncher, 0);
            mDefaultScreen = 0;
        }
        mOriginalDefaultPage = mDefaultScreen;
        Setting.SetConfig(context, "desktopScreens", hasCustomContent() ? getChildCount() - 1 : getChildCount());
        AlmostNexusSettingsHelper.setDesktopScreens(mLauncher,
                hasCustomContent() ? getChildCount() - 1 : getChildCount());
    }

    /**
     * Adds the direction to the page number of every page after from and to its desktop items;
     * after removing page 1 of five, pages 2 to 4 are stored as 1 to 3.
     */
    private void moveItemPositions(int from, int direction) {
        final int count = getChildCount();
        for (int i = from + 1; i < count; ++i) {
            final CellLayout cl = (CellLayout) getChildAt(i);
            cl.setScreen(cl.getScreen() + direction);
            int childCount = cl.getChildCount();
            for (int k = 0; k < childCount; k++) {
                ItemInfo info = (ItemInfo) cl.getChildAt(k).getTag();
                if (info != null && info.container == LauncherSettings.Favorites.CONTAINER_DESKTOP) {
                    LauncherModel.moveItemInDatabase(mLauncher, info, info.container, info.screen
                            + direction, info.cellX, info.cellY, hasCustomContent());

                }
            }
        }
    }

    /**
     * Updates counters only for main-action app and shortcut entries whose component belongs to
     * the package; other items are left alone.
     */
    void updateCountersForPackage(String packageName, int count) {
        final int screenCount = getChildCount();
        for (int screen = 0; screen < screenCount; screen++) {
            final CellLayout currentScreen = (CellLayout) getChildAt(screen);
            final int shortcutChildCount = currentScreen.getChildCount();
            for (int k = 0; k < shortcutChildCount; k++) {
                final View view = currentScreen.getChildAt(k);
                Object tag = view.getTag();
                if (tag instanceof ApplicationInfo) {
                    ApplicationInfo info = (ApplicationInfo) tag;
                    // We need to check for ACTION_MAIN otherwise getComponent()
                    // might
                    // return null for some shortcuts (for instance, for
                    // shortcuts to
                    // web pages.)
                    final Intent intent = info.intent;
                    final ComponentName name = intent.getComponent();
                    if ((info.itemType == LauncherSettings.Favorites.ITEM_TYPE_APPLICATION
                            || info.itemType == LauncherSettings.Favorites.ITEM_TYPE_SHORTCUT)
                            && Intent.ACTION_MAIN.equals(intent.getAction())
                            && name != null) {
                        if (packageName.equals(name.getPackageName())) {
                            view.invalidate();
                            Launcher.getModel().updateCounterDesktopItem(info, count);
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes the package's main-action shortcuts from each page and from folder contents,
     * deleting them from the model and database.
     */
    void removeShortcutsForPackage(String packageName) {
        final ArrayList<View> childrenToRemove = new ArrayList<View>();
        final LauncherModel model = Launcher.getModel();
        final int screenCount = getChildCount();
        for (int screen = 0; screen < screenCount; screen++) {
            final CellLayout currentScreen = (CellLayout) getChildAt(screen);
            final int childCount = currentScreen.getChildCount();
            childrenToRemove.clear();

            for (int k = 0; k < childCount; k++) {
                final View view = currentScreen.getChildAt(k);
                Object tag = view.getTag();
                if (tag instanceof ApplicationInfo) {
                    ApplicationInfo info = (ApplicationInfo) tag;
                    // We need to check for ACTION_MAIN otherwise getComponent()
                    // might
                    // return null for some shortcuts (for instance, for
                    // shortcuts to
                    // web pages.)
                    final Intent intent = info.intent;
                    final ComponentName name = intent.getComponent();
                    if (Intent.ACTION_MAIN.equals(intent.getAction())
                            && name != null) {
                        if (packageName.equals(name.getPackageName())) {
                            model.removeDesktopItem(info);
                            LauncherModel.deleteItemFromDatabase(mLauncher, info);
                            childrenToRemove.add(view);
                        }
                    }
                } else if (tag instanceof UserFolderInfo) {
                    UserFolderInfo info = (UserFolderInfo) tag;
                    final ArrayList<ApplicationInfo> contents = info.contents;
                    final ArrayList<ApplicationInfo> toRemove = new ArrayList<ApplicationInfo>(
                            1);
                    final int contentsCount = contents.size();
                    boolean removedFromFolder = false;

                    for (int i = 0; i < contentsCount; i++) {
                        final ApplicationInfo appInfo = contents.get(i);
                        final Intent intent = appInfo.intent;
                        final ComponentName name = intent.getComponent();

                        if (Intent.ACTION_MAIN.equals(intent.getAction())
                                && name != null) {
                            if (packageName.equals(name.getPackageName())) {
                                toRemove.add(appInfo);
                                LauncherModel.deleteItemFromDatabase(mLauncher, appInfo);
                                removedFromFolder = true;
                            }
                        }
                    }

                    // Folder entries are removed after the scan so indices stay valid; only the
                    // open folder on the current page is refreshed.
                    contents.removeAll(toRemove);
                    if (removedFromFolder) {
                        final Folder folder = getOpenFolder();
                        if (folder != null)
                            folder.notifyDataSetChanged();
                    }
                }
            }

            // Views are removed after the page scan, so removing them does not shift the indices
            // still being walked.
            final int count = childrenToRemove.size();
            for (int j = 0; j < count; j++) {
                currentScreen.removeViewInLayout(childrenToRemove.get(j));
            }

            if (count > 0) {
                currentScreen.requestLayout();
                currentScreen.invalidate();
            }
        }
    }

    /**
     * Only app entries with a main action and a component in the package are checked; a different
     * icon from the model marks the entry filtered and resets the text view's top drawable.
     */
    void updateShortcutsForPackage(String packageName) {
        final int screenCount = getChildCount();
        for (int screen = 0; screen < screenCount; screen++) {
            final CellLayout currentScreen = (CellLayout) getChildAt(screen);
            final int shortcutChildCount = currentScreen.getChildCount();
            for (int k = 0; k < shortcutChildCount; k++) {
                final View view = currentScreen.getChildAt(k);
                Object tag = view.getTag();
                if (tag instanceof ApplicationInfo) {
                    ApplicationInfo info = (ApplicationInfo) tag;
                    // We need to check for ACTION_MAIN otherwise getComponent()
                    // might return null for shortcuts to web pages.
                    final Intent intent = info.intent;
                    final ComponentName name = intent.getComponent();
                    // Only ITEM_TYPE_APPLICATION entries get a refreshed icon.
                    if (info.itemType == LauncherSettings.Favorites.ITEM_TYPE_APPLICATION
                            && Intent.ACTION_MAIN.equals(intent.getAction())
                            && name != null
                            && packageName.equals(name.getPackageName())) {

                        final Drawable newIcon = Launcher.getModel()
                                .getApplicationInfoIcon(
                                        mLauncher.getPackageManager(), info);
                        if (newIcon != null && newIcon != info.icon) {
                            info.icon.setCallback(null);
                            info.filtered = true;
                            try {
                                // ImageButtonEx views are left as they are; other views are
                                // treated as TextView.
                                if (view instanceof ImageButtonEx)
                                    ;
                                else
                                    ((TextView) view)
                                            .setCompoundDrawablesWithIntrinsicBounds(
                                                    null, info.icon, null,
                                                    null);
                            } catch (Exception ex) {

                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Animates to the default page and gives it focus if it exists.
     */
    void moveToDefaultScreen() {
        snapToScreen(mDefaultScreen);
        View v = getChildAt(mDefaultScreen);
        if (v != null) {
            v.requestFocus();
        }
    }

    /**
     * Live wallpaper support is turned off only when the hack is on and the system reports no live
     * wallpaper; the launcher's window background follows the result.
     */
    public void setWallpaperHack(boolean value) {
        wallpaperHack = value;
        if (mWallpaperManager != null && mLauncher != null) {
            if (wallpaperHack && mWallpaperManager.getWallpaperInfo() == null)
                lwpSupport = false;
            else
                lwpSupport = true;
            mLauncher.setWindowBackground(lwpSupport);
        }
    }

    /**
     * The bounce value is divided by 10 with integer division, so 50 and 55 both give an elastic
     * strength of 5.
     */
    public void setBounceAmount(int value) {
        mScrollingBounce = value;
        mScroller.setInterpolator(new ElasticInterpolator(mScrollingBounce / 10));
    }

    /**
     * Picks the preview scale from the row layout for the page count and marks sense mode as
     * opening or closing; drawChild performs the animation.
     */
    public void openSense(boolean open) {

        mScroller.abortAnimation();
        enableChildrenCache();

        int nScrren = getChildCount() - 1;
        int h = distro[nScrren].length;
        int w = 0;

        for (int i = 0; i < distro[nScrren].length; i++) {
            if (distro[nScrren][i] > w) {
                w = distro[nScrren][i];
            }
        }
        // Five pages on a 1080x1920 view use rows 2,1,2: each cell is 360x640, speeds are 0.333
        // and 0.5, so the smaller 0.333 is kept.
        int screenHeight = getMeasuredHeight() / h;
        int screenWidth = getMeasuredWidth() / w;


        float speedw = (float) screenWidth / Setting.ScreenWidth;
        float speedh = (float) screenHeight / Setting.ScreenHeight;
        float speed = speedw > speedh ? speedh : speedw;

        this.previewScale = speed;

        // A computed scale of 1 or more is replaced by 0.8, so the preview is always smaller than
        // the page.
        if (previewScale >= 1) {
            previewScale = 0.8f;
        }

        if (open) {
            mSensemode = true;
            isAnimating = true;
            mStatus = SENSE_OPENING;
            startTime = 0;

        } else {
            // Animate sense to closed
            mSensemode = true;
            isAnimating = true;
            mStatus = SENSE_CLOSING;
            startTime = 0;

        }

    }

    /**
     * In sense mode each page is drawn scaled into its preview cell over a translucent rounded
     * rectangle; otherwise normal drawing is used.
     */
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        try {
            int save = canvas.save();

            if (mSensemode) {
                if (isAnimating || mStatus == SENSE_OPEN) {
                    long cTime = SystemClock.uptimeMillis() - startTime;
                    Rect source = new Rect(0, 0, child.getWidth(), child.getHeight());
                    RectF scaledChild = this.getScaledChild(child);
                    float alpha = 255, zoomXL = 0, zoomYT = 0, zoomXR = 0, cornerRadius, cornerPadding;
                    if (mStatus == SENSE_OPENING) {
                        // Animated opening of sense
                        alpha = easeOut((float) cTime, 0, 100, this.mAnimationDuration);
                        zoomXL = easeOut((float) cTime, child.getLeft(), scaledChild.left, this.mAnimationDuration);
                        zoomYT = easeOut((float) cTime, child.getTop(), scaledChild.top, this.mAnimationDuration);
                        zoomXR = easeOut((float) cTime, child.getRight(), scaledChild.right, this.mAnimationDuration);
                    } else if (mStatus == SENSE_CLOSING) {
                        // Animated closing of sense
                        alpha = easeOut((float) cTime, 100, 0, this.mAnimationDuration);
                        zoomXL = easeOut((float) cTime, scaledChild.left, child.getLeft(), this.mAnimationDuration);
                        zoomYT = easeOut((float) cTime, scaledChild.top, child.getTop(), this.mAnimationDuration);
                        zoomXR = easeOut((float) cTime, scaledChild.right, child.getRight(), this.mAnimationDuration);
                    } else if (mStatus == SENSE_OPEN) {
                        // Open sense
                        alpha = 100;
                        zoomXL = scaledChild.left;
                        zoomYT = scaledChild.top;
                        zoomXR = scaledChild.right;
                    }
                    cornerRadius = 15;
                    cornerPadding = 5;

                    float width = zoomXR - zoomXL;
                    // The scale comes from the animated width alone, so the height shrinks by the
                    // same factor and the aspect ratio is kept.
                    float scale = width / source.width();

                    canvas.save();
                    canvas.translate(zoomXL, zoomYT);
                    canvas.scale(scale, scale);
                    mPaint.setAlpha((int) alpha);
                    // The rectangle is inset 5 px on each side of the page and drawn with mPaint,
                    // which uses DST_OVER from dispatchDraw.
                    canvas.drawRoundRect(
                            new RectF(source.left + cornerPadding,
                                    source.top + cornerPadding,
                                    source.right - cornerPadding,
                                    source.bottom - cornerPadding),
                            cornerRadius, cornerRadius, mPaint);
                    mPaint.setAlpha(255);
                    child.draw(canvas);
                    canvas.restore();
                } else {
                    child.draw(canvas);
                }
            } else {
                super.drawChild(canvas, child, drawingTime);
            }
            canvas.restoreToCount(save);
        } catch (Exception ex) {

        }
        // Reports true for every child, including when drawing failed inside the try.
        return true;
    }

    /**
     * Finds the child's preview cell; with five pages of 1080x1920 and scale 0.333, rows are 640
     * high from y = 0, row 0 starts at x = 180, row 1 at x = 360, each shifted by scrollX.
     */
    private RectF getScaledChild(View child) {
        int count = getChildCount(), j, x, childCount = 0, scrollX = getScrollX();
        int measureWidth = Setting.ScreenWidth, measureHeight = Setting.ScreenHeight;
        int i = count - 1;
        int scaledWidth = (int) (measureWidth * previewScale);
        int scaledHeight = (int) (measureHeight * previewScale);
        int rowX = measureHeight / 2 - (distro[i].length * scaledHeight / 2);
        int runX, a;

        for (j = 0, runX = 0, childCount = 0; j < distro[i].length; j++, runX += scaledHeight) {
            // Adjust x position for each row
            x = measureWidth / 2 - (distro[i][j] * scaledWidth / 2);
            for (a = 0; a < distro[i][j] && childCount <= getChildCount() - 1; a++, childCount++, scrollX += scaledWidth) {
                if (child == getChildAt(childCount)) {
                    return new RectF(x + scrollX,
                            rowX + runX,
                            x + scrollX + scaledWidth,
                            rowX + runX + scaledHeight);
                }
            }
            scrollX = getScrollX();
        }
        // A view that is not one of the pages gets an empty rectangle.
        return new RectF();
    }

    /**
     * Cubic ease-in from b to c over d, clamped so it does not overshoot c: t = 200, b = 0, c =
     * 100, d = 400 gives 100*0.125 = 12.5.
     */
    static float easeIn(float t, float b, float c, float d) {
        float change = c - b;
        t /= d;
        float x = change * t * t * t + b;
        if (change > 0 && x > c)
            x = c;
        else if (change < 0 && x < c)
            x = c;
        return x;
    }

    /**
     * Cubic ease-in-out from b to c over d: with b = 0, c = 100, d = 400, t = 100 gives 6.25 and t
     * = 300 gives 50*(0.25*-0.5 + 2) = 93.75.
     */
    static float easeInOut(float t, float b, float c, float d) {
        c -= b;
        if ((t /= d / 2) < 1)
            return c / 2 * t * t * t + b;
        float ts = (t -= 2) * t;
        return c / 2 * (ts * t + 2) + b;
    }

    /**
     * Cubic ease-out from b to c over d, clamped at c: t = 200, b = 0, c = 100, d = 400 gives (1 -
     * 0.125)*100 = 87.5.
     */
    static float easeOut(float t, float b, float c, float d) {
        float change = c - b;
        t = t / d - 1;
        float x = (t * t * t + 1) * change + b;
        if (change > 0 && x > c)
            x = c;
        else if (change < 0 && x < c)
            x = c;
        return x;
    }

    public int currentDesktopRows() {
        return mDesktopRows;
    }

    /**
     * A column count of zero makes the integer division throw, and the icon width is returned
     * instead.
     */
    public int cellWidth() {
        try {
            return Setting.ScreenWidth / (mDesktopColumns);
        } catch (Exception ex) {
            return Setting.IconWidth;
        }
    }

    /**
     * A row count of zero makes the integer division throw, and the icon height is returned
     * instead.
     */
    public int cellHeight() {
        try {
            return Setting.WorkSpaceHeight / (mDesktopRows);
        } catch (Exception ex) {
            return Setting.IconHeight;
        }

    }

    public int currentDesktopColumns() {
        return mDesktopColumns;
    }

    public void unbindWidgetScrollableViews() {
        unbindWidgetScrollable();
    }

    public void unbindWidgetScrollableViewsForWidget(int w) {
        unbindWidgetScrollableId(w);
    }

    /**
     * Also resets the original default page, which custom content page changes later shift from.
     */
    public void setDefaultScreen(int i) {
        mDefaultScreen = i;
        mOriginalDefaultPage = i;
    }

    /**
     * When turned off, syncWithScroll stops moving the wallpaper offset.
     */
    public void setWallpaperScroll(boolean scroll) {
        mWallpaperScroll = scroll;
        postInvalidate();
    }

    /**
     * Sends hide or show to the wallpaper only while the view has a window token and the launcher
     * has a window.
     */
    public void hideWallpaper(boolean q) {
        if (getWindowToken() != null && mLauncher.getWindow() != null) {
            if (q)
                mWallpaperManager.sendWallpaperCommand(getWindowToken(), "hide", 0, 0, 0, null);
            else
                mWallpaperManager.sendWallpaperCommand(getWindowToken(), "show", 0, 0, 0, null);
        }
    }

    public Search findSearchWidgetOnCurrentScreen() {
        CellLayout currentScreen = (CellLayout) getChildAt(mCurrentPage);
        return findSearchWidget(currentScreen);
    }

    /**
     * Returns the first direct child of the page that is a Search view, or null.
     */
    private Search findSearchWidget(CellLayout screen) {
        final int count = screen.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = screen.getChildAt(i);
            if (v instanceof Search) {
                return (Search) v;
            }
        }
        return null;
    }

    /**
     * Carries the current page index through saved instance state; -1 means none was saved.
     */
    public static class SavedState extends BaseSavedState {
        int currentScreen = -1;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            currentScreen = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(currentScreen);
        }

        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>() {
                    @Override
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    @Override
                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
    }

    /**
     * Describes the page as position and total without the custom page: page index 2 with a custom
     * page reads 2 of the page count minus one.
     */
    @Override
    protected String getCurrentPageDescription() {
        int page = (mNextPage != -2) ? mNextPage : mCurrentPage;
        int sizeToSubtract = numCustomPages();
        if (hasCustomContent() && getNextPage() == 0) {
            return mCustomContentDescription;
        } else {
            return String.format(getContext().getString(R.string.workspace_scroll_format),
                    page + 1 - sizeToSubtract, getChildCount() - sizeToSubtract);
        }
    }

    /**
     * Stretches the custom page's first child to the full page grid and screen size, applies
     * insets when supported and calls onShow on the new callbacks.
     */
    public void addToCustomContentPage(View customContent,
                                       Launcher.CustomContentCallbacks callbacks, String description) {
        int index = getPageIndexForScreenId(CUSTOM_CONTENT_SCREEN_ID);
        if (index < 0) {
            // Not yet bound
            return;
        }
        CellLayout cl = getScreenWithId(CUSTOM_CONTENT_SCREEN_ID);
        int x = cl.getCountX();
        int y = cl.getCountY();
        CellLayout.LayoutParams lp = new CellLayout.LayoutParams(0, 0,
                x, y);
        lp.canReorder = false;
        lp.isFullscreen = true;
        lp.width = Setting.ScreenWidth;
        lp.height = Setting.WorkSpaceHeight;
        if (customContent instanceof Insettable) {
            ((Insettable) customContent).setInsets(mInsets);
        }
        if (cl != null && cl.getChildCount() > 0) {
            cl.getChildAt(0).setLayoutParams(lp);
        }

        mCustomContentDescription = description;
        mCustomContentCallbacks = callbacks;
        if (mCustomContentCallbacks != null) {
            mCustomContentCallbacks.onShow();
        }
    }

    /**
     * Adds the custom content page at index 0 and registers its id, so the default page and the
     * current or restore page all move one to the right.
     */
    public CellLayout createCustomContentPage() {
        CellLayout cl = new CellLayout(context);
        mWorkspaceScreens.put(CUSTOM_CONTENT_SCREEN_ID, cl);
        mScreenOrder.add(0, CUSTOM_CONTENT_SCREEN_ID);
        cl.setPadding(0, 0, 0, 0);
        addFullScreenPage(cl);
        mDefaultScreen = mOriginalDefaultPage + 1;
        // -1001 in mRestorePage is treated as no pending restore; otherwise the pending restore
        // target is shifted instead of the current page.
        if (mRestorePage != -1001) {
            mRestorePage++;
        } else {
            setCurrentPage(getCurrentPage() + 1);
        }
        return cl;
    }

    /**
     * Throws if no custom content page exists; otherwise removes it, notifies and clears the
     * callbacks and shifts the default and current or restore page one to the left.
     */
    public void removeCustomContentPage() {
        Setting.SetConfig(context, "HasCustomContentToLeft", false);
        CellLayout customScreen = getScreenWithId(CUSTOM_CONTENT_SCREEN_ID);
        if (customScreen == null) {
            throw new RuntimeException("Expected custom content screen to exist");
        }

        mWorkspaceScreens.remove(CUSTOM_CONTENT_SCREEN_ID);
        mScreenOrder.remove(CUSTOM_CONTENT_SCREEN_ID);

        removeView(customScreen);
        if (mCustomContentCallbacks != null) {
            mCustomContentCallbacks.onScrollProgressChanged(0);
            mCustomContentCallbacks.onHide();
        }
        mCustomContentCallbacks = null;
        mDefaultScreen = mOriginalDefaultPage - 1;
        if (mRestorePage != -1001) {
            mRestorePage--;
        } else {
            setCurrentPage(getCurrentPage() - 1);
        }
    }

    @Override
    public Object getDraggableObjectAtPoint(MultiTouchController.PointInfo touchPoint) {
        return this;
    }

    @Override
    public void getPositionAndScale(Object obj, MultiTouchController.PositionAndScale objPosAndScaleOut) {
        // Keep scale and position fixed, so only selection and press is handled
        objPosAndScaleOut.set(0.0f, 0.0f, true, 1.0f, false, 0.0f, 0.0f, false, 0.0f);
    }

    /**
     * A selected touch allows long press only while sense preview is fully open.
     */
    @Override
    public void selectObject(Object obj, MultiTouchController.PointInfo touchPoint) {
        if (mStatus != SENSE_OPEN) {
            mAllowLongPress = false;
        } else {
            mAllowLongPress = true;
        }
    }

    @Override
    public boolean setPositionAndScale(Object obj, MultiTouchController.PositionAndScale aNewObjPosAndScale,
                                       MultiTouchController.PointInfo aTouchPoint) {
        // Pinching in counts: a scale of 0.8 rounds to level -1, while 1.1 gives 0.427 and rounds
        // to 0, so only the former redraws and consumes the gesture in SENSE_CLOSED.
        int zoomLevel = (int) Math.round(Math.log(aNewObjPosAndScale.getScale()) * ZOOM_LOG_BASE_INV);
        if (zoomLevel < 0 && mStatus == SENSE_CLOSED) {
            invalidate();
            return true;
        }
        return false;
    }

    @Override
    public Activity getLauncherActivity() {
        return mLauncher;
    }

    public void setSpeed(int s) {
    }
}
