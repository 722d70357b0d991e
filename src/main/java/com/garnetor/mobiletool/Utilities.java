/*
 * Renders app icons to a common pixel size, composites them with theme mask, background and
 * foreground images, maps points between nested views, and trims strings. initStatics reads the
 * icon dimensions and theme images into static fields. The createIcon* methods then draw onto the
 * shared canvas sCanvas inside synchronized(sCanvas), and the overlay variant also composes onto
 * sCanvas1. The size fields start at -1, and several entry points call initStatics when they still
 * see -1; the other methods read the fields directly, so initStatics or setIconSize must run
 * before them.
 */
package com.garnetor.mobiletool;
import com.jallaren.Setting;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.os.Build;
import android.view.View;

import com.jallaren.R;

import java.util.ArrayList;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Utilities {
	/**
	 * Size used for drawable bounds; stays -1 until initStatics or setIconSize sets it to the icon
	 * size.
	 */
	public static int sIconTextureWidth = -1;
	public static int sIconTextureHeight = -1;
	/**
	 * Theme overlay images, already resized by initStatics; resetParameter recycles them and sets
	 * them to null.
	 */
	static private Bitmap sMask;
	static private Bitmap sForeground;
	static private Bitmap sBackground;
	
	private static final Paint sBlurPaint = new Paint();
	private static final Paint sGlowColorPressedPaint = new Paint();
	private static final Paint sGlowColorFocusedPaint = new Paint();
	private static final Paint sGlowNormalPaint = new Paint();
	/**
	 * Set to DST_IN in initStatics, so drawing the mask through it keeps icon pixels only where
	 * the mask is opaque, scaled by the mask's alpha.
	 */
	private static final Paint sGlowXORPaint = new Paint();
	private static final Paint sDisabledPaint = new Paint();
	/**
	 * Scratch rect, used under the sCanvas lock, that holds a drawable's bounds while it is drawn
	 * so they can be restored afterwards.
	 */
	private static final Rect sOldBounds = new Rect();
	private static final Canvas sCanvas = new Canvas();
	/**
	 * Second canvas, used only to stack background, masked icon and foreground into the overlay
	 * bitmap.
	 */
	private static final Canvas sCanvas1 = new Canvas();
	// 用于释放画布上绑定的位图
	private static final Bitmap mFreeBitmap = Bitmap.createBitmap(1,1,Bitmap.Config.RGB_565);
	static {
		// Clears dithering and adds bitmap filtering on every paint drawn on these canvases, so
		// scaled icons are filtered.
		sCanvas.setDrawFilter(new PaintFlagsDrawFilter(Paint.DITHER_FLAG,
				Paint.FILTER_BITMAP_FLAG));
		sCanvas1.setDrawFilter(new PaintFlagsDrawFilter(Paint.DITHER_FLAG,
				Paint.FILTER_BITMAP_FLAG));
		
	}
	/**
	 * Numbered theme backgrounds resized to the icon size; the main background joins them when
	 * random mode is on.
	 */
	private static ArrayList<Bitmap> sBackgroundRandom = new ArrayList<Bitmap>();
	private static int sIconWidth = -1;
    private static int sIconHeight = -1;
    
    private static int sAppsOpenSize = -1;
    /**
     * Size and offset of the area where the masked icon sits inside the overlay frame; -1 until
     * initStatics computes them.
     */
    private static int sIconOverWidth = -1;
    private static int sIconOverHeight = -1;
    private static int sIconOverX = -1;
    private static int sIconOverY = -1;
    private static boolean sIsRandom = false;
    private static Random sRandom = new Random();
    
    /**
     * Matches a '<', any run of characters other than '>', then '>'.
     */
    private static final String regxpForHtml = "<([^>]*)>"; 

    static int[] sColors = { 0xffff0000, 0xff00ff00, 0xff0000ff };
    static int sColorIndex = 0;
    
	/**
	 * Bounds come from sIconTextureWidth/Height as they stand, with no initStatics check, so that
	 * init must have run first.
	 */
	public static Drawable createIconDrawable(Bitmap source) {
		FastBitmapDrawable drawable = new FastBitmapDrawable(source);
		drawable.setFilterBitmap(true);
		resizeIconDrawable(drawable);
		return drawable;
	}

	static void resizeIconDrawable(Drawable icon) {
		icon.setBounds(0, 0, sIconTextureWidth, sIconTextureHeight);
	}
	
	/**
	 * Same as the one-argument form, but it first runs initStatics if the texture size is still
	 * unset.
	 */
	static void resizeIconDrawable(Context context, Drawable icon) {
		if(sIconTextureWidth == -1)
			initStatics(context);
		icon.setBounds(0, 0, sIconTextureWidth, sIconTextureHeight);
	}
	
	static void resizeSettingIconDrawable(Drawable icon) {
		// Centres a square of sAppsOpenSize within the texture size; e.g. texture 72 and size 48
		// give offset 12 and bounds (0, 12, 48, 60).
		int left = (sIconTextureWidth - sAppsOpenSize) / 2;
		icon.setBounds(0, left, sAppsOpenSize, left + sAppsOpenSize);
	}
	
	static void resizeAppsOpenIconDrawable(Drawable icon) {
		int left = (sIconTextureWidth - sAppsOpenSize) / 2;
		icon.setBounds(0, left, sAppsOpenSize, left + sAppsOpenSize);
	}
	
	/**
	 * Picks one of three cases by size. When both sides are larger it crops the centre: 96x96
	 * against 72 gives x = y = 12. When the size matches exactly it returns the same instance. Any
	 * other mix, such as only one side larger, is redrawn through the Drawable overload.
	 */
	static Bitmap createIconBitmap(Bitmap icon, Context context) {
		// 桌面缩小
		final int textureWidth = sIconTextureWidth;
		final int textureHeight = sIconTextureHeight;

		final int sourceWidth = icon.getWidth();
		final int sourceHeight = icon.getHeight();

		if (sourceWidth > textureWidth && sourceHeight > textureHeight) {
			// Icon is bigger than it should be; clip it
			final int x = (sourceWidth - textureWidth) / 2;
			final int y = (sourceHeight - textureHeight) / 2;

			return Bitmap.createBitmap(icon, x, y, textureWidth, textureHeight);
		} else if (sourceWidth == textureWidth && sourceHeight == textureHeight) {
			// Icon is the right size, no need to change it
			return icon;
		} else {
			// Icon has a different size, render it to the texture size
			return createIconBitmap(new BitmapDrawable(icon), context);
		}
	}

	/**
	 * 创建图标
	 */
	public static Bitmap createIconBitmap(Drawable icon, Context context) {
		// Lazily initialises so the target size is no longer -1 before rendering.
		if(sIconWidth == -1)
			initStatics(context);
		return createIconBitmap(icon, context, sIconWidth, sIconHeight);
	}
	
	/**
	 * Draws the drawable centred in a new width x height ARGB bitmap and keeps its aspect ratio.
	 * For example, a 100x50 source into 72x72 has ratio 2, so newHeight is 36, left is 0 and top
	 * is 18.
	 */
	public static Bitmap createIconBitmap(Drawable icon, Context context,
			int width, int height) {
		synchronized (sCanvas) {

			if (icon == null) {
				return null;
			}
			// A PaintDrawable has its intrinsic size set to the target so that it fills the
			// bitmap. A BitmapDrawable whose bitmap has no density is given the display density,
			// so its intrinsic size is in screen pixels.
			if (icon instanceof PaintDrawable) {
				PaintDrawable painter = (PaintDrawable) icon;
				painter.setIntrinsicWidth(width);
				painter.setIntrinsicHeight(height);
			} else if (icon instanceof BitmapDrawable) {
				BitmapDrawable bitmapDrawable = (BitmapDrawable) icon;
				final Bitmap bitmap = bitmapDrawable.getBitmap();
				if (bitmap != null && bitmap.getDensity() == Bitmap.DENSITY_NONE) {
					bitmapDrawable.setTargetDensity(context.getResources().getDisplayMetrics());
				}
			}

			int sourceWidth = icon.getIntrinsicWidth();
			int sourceHeight = icon.getIntrinsicHeight();

			int newWidth = width;
			int newHeight = height;
			// A non-positive intrinsic size, which is common for colour drawables, skips the ratio
			// step, so the drawable fills the whole bitmap.
			if (sourceWidth > 0 && sourceHeight > 0) {
				// Scale the icon proportionally to the icon dimensions
				final float ratio = (float) sourceWidth / sourceHeight;
				if (sourceWidth > sourceHeight) {
					newHeight = (int) (newWidth / ratio);
				} else if (sourceHeight > sourceWidth) {
					newWidth = (int) (newHeight * ratio);
				}
			}

			Bitmap bitmap = null;
			final Canvas canvas = sCanvas;
			try {
				bitmap = Bitmap.createBitmap(width, height,
						Bitmap.Config.ARGB_8888);
				canvas.setBitmap(bitmap);
			} catch (Exception e) {
				return Setting.drawableToBitmap(icon); 
			} catch (OutOfMemoryError e) {
				//当空间不足时，使用原来的icon
				return ((BitmapDrawable) icon).getBitmap();
			}
			final int left = (width - newWidth) / 2;
			final int top = (height - newHeight) / 2;

			final Rect oldBounds = sOldBounds;
			// The caller's bounds are saved and restored, so a drawable that is also shown
			// elsewhere keeps its layout.
			oldBounds.set(icon.getBounds());
			icon.setBounds(left, top, left + newWidth, top + newHeight);
			icon.draw(canvas);
			icon.setBounds(oldBounds);
			// Unbinds the result from the shared canvas so the next call starts clean. From SDK 15
			// null is passed; below that the 1x1 mFreeBitmap is bound instead.
			if(Build.VERSION.SDK_INT>=15){
				canvas.setBitmap(null);
			}else{
				canvas.setBitmap(mFreeBitmap);
			}
			return bitmap;
		}
	}

	public static Bitmap createIconBitmapEx(Bitmap icon, Context context) {
		// Uses the static icon size without the -1 check.
		return createIconBitmapEx(icon, context, sIconWidth, sIconHeight);
	}

	public static Bitmap createIconBitmapEx(Bitmap icon, Context context,
			int width, int height) {

		final int sourceWidth = icon.getWidth();
		final int sourceHeight = icon.getHeight();

		// An exact match returns the same instance, so callers may share it with the input.
		// Otherwise it is wrapped with resources, so density comes from them, and redrawn.
		if (sourceWidth == width && sourceHeight == height) {
			// Icon is the right size, no need to change it
			return icon;
		} else {
			// Icon has a different size, render it to the requested size
			final Resources resources = context.getResources();
			return createIconBitmap(new BitmapDrawable(resources, icon),
					context, width, height);
		}

	}
	
	/**
	 * With the mask enabled, the icon is rendered at the overlay area size (sIconOver*) and
	 * composited into a full icon-size bitmap (sIcon*). Otherwise it is a plain createIconBitmap.
	 */
	public static Bitmap createIconBitmapOverlayMask(String packageName,final  Drawable icon, final  Context context) {
		if(sIconWidth == -1)
			initStatics(context);
		if(Setting.isShowIconMask)
			return createIconBitmapOverlayMask(packageName, icon, context,sIconOverWidth,sIconOverHeight,sIconWidth, sIconHeight);
		else
			return createIconBitmap(icon, context); 
	}
	/**
	 * Here width/height is the size of the masked icon area and overWidth/overHeight is the final
	 * bitmap. Unlike createIconBitmap, any Exception or OutOfMemoryError returns null.
	 */
	public static Bitmap createIconBitmapOverlayMask(String packageName,final Drawable icon, final Context context,
			int width, int height,int overWidth,int overHeight) {
		
		synchronized (sCanvas) {
			int nWidth = width;
			int nHeight = height;
			// When a mask exists, the icon is drawn larger than its bitmap by overlay_outside_size
			// and centred, so its edges are cropped. With width 60 and an extra 4, nWidth is 64
			// and left is -2.
			if (sMask != null) {
				if(Setting.isShowIconMask){ 
					int mMask = context.getResources().getDimensionPixelSize(R.dimen.overlay_outside_size);
					nWidth += mMask;
					nHeight += mMask;
				}
			}
			if (icon == null) {
				return null;
			}
			if (icon instanceof PaintDrawable) {
				PaintDrawable painter = (PaintDrawable) icon;
				painter.setIntrinsicWidth(nWidth);
				painter.setIntrinsicHeight(nHeight);
			} else if (icon instanceof BitmapDrawable) {
				BitmapDrawable bitmapDrawable = (BitmapDrawable) icon;
				Bitmap bitmap = bitmapDrawable.getBitmap();
				if (bitmap != null && bitmapDrawable != null) {
					if (bitmap.getDensity() == Bitmap.DENSITY_NONE) {
						bitmapDrawable.setTargetDensity(context.getResources().getDisplayMetrics());
					}
				}
			}

			int sourceWidth = icon.getIntrinsicWidth();
			int sourceHeight = icon.getIntrinsicHeight();

			if (sourceWidth > 0 && sourceHeight > 0) {
				// Scale the icon proportionally to the icon dimensions
				final float ratio = (float) sourceWidth / sourceHeight;
				if (sourceWidth > sourceHeight) {
					nHeight = (int) (nWidth / ratio);
				} else if (sourceHeight > sourceWidth) {
					nWidth = (int) (nHeight * ratio);
				}
			}

			Bitmap bitmap = null;
			try {
				bitmap = Bitmap.createBitmap(width, height,
						Bitmap.Config.ARGB_8888);
				final Canvas canvas = sCanvas;
				canvas.setBitmap(bitmap);
				final int left = (width - nWidth) / 2;
				final int top = (height - nHeight) / 2;

				final Rect oldBounds = sOldBounds;
				oldBounds.set(icon.getBounds());
				icon.setBounds(left, top, left + nWidth, top + nHeight);
				icon.draw(canvas);
				icon.setBounds(oldBounds); 
				
				// 画入mask和前景

				 if(Setting.isShowIconMask&&sMask!=null){
					 //画入背景
					 final Bitmap mMaskBit = Bitmap.createBitmap(overWidth, overHeight, Bitmap.Config.ARGB_8888);
					 if (sMask != null){
						 // 保留透明部分
						 canvas.drawBitmap(sMask, 0, 0, sGlowXORPaint);
					 }
					 final Canvas mCanvas = sCanvas1;
					 mCanvas.setBitmap(mMaskBit);
					 
					 Bitmap mNewBack = sBackground;
					   // 选用随机的背景
			            if(sIsRandom){ 
			            	int mSize = sBackgroundRandom.size();
			            	if(mSize>0){
				            	// Seeding with the package name's hash gives the same package the
				            	// same background on every call. Math.abs of the remainder keeps
				            	// the index in 0..mSize-1; e.g. a remainder of -4 with mSize 6
				            	// picks index 4.
				            	sRandom.setSeed(packageName.hashCode());
				            	int nIndex = Math.abs(sRandom.nextInt()%mSize);
				            	mNewBack = sBackgroundRandom.get(nIndex);
			            	} 
			            }
					 if (mNewBack != null)
						 mCanvas.drawBitmap(mNewBack, 0, 0, sGlowNormalPaint);
					 //画入图标
					 mCanvas.drawBitmap(bitmap, sIconOverX, sIconOverY, sGlowNormalPaint);
					 //最后画入前景
					 if (sForeground != null)
						 mCanvas.drawBitmap(sForeground, 0, 0, sGlowNormalPaint);
					 
					 // The intermediate icon has been copied onto mMaskBit, so it is recycled and
					 // the composite is returned in its place.
					 bitmap.recycle();
					 bitmap = mMaskBit;
				 }

				 if(Build.VERSION.SDK_INT>=15){ 
					canvas.setBitmap(null);
					sCanvas1.setBitmap(null);
				 }else{
					canvas.setBitmap(mFreeBitmap);
					sCanvas1.setBitmap(mFreeBitmap);
				 }
				 
			} catch (Exception e) {
				return null;
			} catch (OutOfMemoryError e) {
				return null;
			}
			return bitmap;
		}
	}
	

	static Bitmap resampleIconBitmap(Bitmap bitmap, Context context) {
		// createIconBitmap below takes the same sCanvas lock again; Java monitors are reentrant,
		// so the thread does not block itself.
		synchronized (sCanvas) {
			if(sIconWidth == -1)
				initStatics(context);
			// 图标未经缩放
			final int width = bitmap.getWidth();
			final int height = bitmap.getHeight();
			final int textureWidth = sIconWidth;
			final int textureHeight = sIconHeight;
			
			if (width == textureWidth && height == textureHeight) {
				return bitmap;
			} else {
				// 尺寸不符时重新绘制
				final Resources resources = context.getResources();
				return createIconBitmap(new BitmapDrawable(resources, bitmap),
						context);
			}
		}
	}

	/**
	 * Maps a point in the descendant's coordinates to the ancestor's coordinates.
	 * 
	 * @return the accumulated scale along the view chain
	 */
	public static float getDescendantCoordRelativeToParent(View descendant,
			View ancestor, int[] coord, boolean includeRootScroll) {

		// Collects views from the descendant upward until it reaches the ancestor or a null
		// parent. The ancestor is appended in either case, so its own scroll, matrix and left/top
		// are applied too.
		ArrayList<View> ancestorChain = new ArrayList<View>();

		float[] pt = { coord[0], coord[1] };

		View v = descendant;
		while (v != ancestor && v != null) {
			ancestorChain.add(v);
			v = (View) v.getParent();
		}
		ancestorChain.add(ancestor);
        float scale = 1.0f;
		final int count = ancestorChain.size();
		for (int i = 0; i < count; i++) {
			v = ancestorChain.get(i);
			// Scroll is subtracted for every view in the chain except the descendant itself, and
			// includeRootScroll decides whether the descendant's scroll is subtracted as well.
			if (!(v == descendant && !includeRootScroll)) {
				pt[0] -= v.getScrollX();
				pt[1] -= v.getScrollY();
			}

			// Each view's transform matrix is applied before its position offset is added. Only
			// scaleX is multiplied into the returned scale.
			v.getMatrix().mapPoints(pt);

			pt[0] += v.getLeft();
			pt[1] += v.getTop();
			scale *= v.getScaleX();
		}

		coord[0] = Math.round(pt[0]);
		coord[1] = Math.round(pt[1]);
		return scale;
	}

	public static float mapCoordInSelfToDescendent(View descendant, View root, int[] coord) { 

        ArrayList<View> ancestorChain = new ArrayList<View>();

        float pt[] = {coord[0], coord[1]};

        View v = descendant;
        // Has no null stop, so root must be an ancestor of descendant.
        while(v != root) {
            ancestorChain.add(v);
            v = (View) v.getParent();
        } 
        ancestorChain.add(root);
        float scale = 1.0f;
        // 从上级控制开始，调整图标位置
        Matrix inverse = new Matrix();
        // Walks from root down to the descendant, undoing each step of the upward mapping. For
        // each view it adds the view's scroll, subtracts the child's position and applies the
        // child's inverted matrix. The descendant's own scroll is added at i = 0.
        for (int i = ancestorChain.size() - 1; i >= 0; i--) {
            final View ancestor = ancestorChain.get(i);
            View next = i > 0 ? ancestorChain.get(i-1) : null;

            pt[0] += ancestor.getScrollX();
            pt[1] += ancestor.getScrollY();

            if (next != null) {
                final View child = next; 

                pt[0] -= child.getLeft();
                pt[1] -= child.getTop();
                child.getMatrix().invert(inverse);
                inverse.mapPoints(pt);
                scale *= child.getScaleX();
              }
           }
        coord[0] = Math.round(pt[0]);
        coord[1] = Math.round(pt[1]);
        return scale;
    }

	public static void initStatics(Context context) {

		Resources resources = context.getResources();
		// Density converts the blur radius to pixels: 5 * density.
		final float densityMultiplier = resources.getDisplayMetrics().density;

		// getDimension is truncated to int; the texture size is then set equal to the icon size.
		sIconWidth = sIconHeight = (int) resources
				.getDimension(R.dimen.app_icon_size);

		
		sAppsOpenSize = resources.getDimensionPixelSize(R.dimen.apps_open_size); 

		sIconTextureWidth = sIconTextureHeight = sIconWidth;

		sBlurPaint.setMaskFilter(new BlurMaskFilter(5 * densityMultiplier,
				BlurMaskFilter.Blur.NORMAL));
		sGlowColorPressedPaint.setColor(0xffffc300);
		sGlowColorFocusedPaint.setColor(0xffff8e00);
		sGlowXORPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		// 设置灰阶滤镜
		ColorMatrix cm = new ColorMatrix();
		// Low saturation gives the disabled paint a near-grey look; alpha is also lowered.
		cm.setSaturation(0.2f);
		sDisabledPaint.setColorFilter(new ColorMatrixColorFilter(cm));
		sDisabledPaint.setAlpha(0x88);
		// Recycles images from any earlier call and sets the overlay geometry back to -1; the
		// fallback check further down relies on that.
		resetParameter();
		
		// When Setting.ThemePackage is empty, the images come from readBitMapFromDef; otherwise
		// they come from readBitMap.
		boolean is3rdTheme = Setting.ThemePackage.equals("");
		// 读取icon边框配置文件
		sBackgroundRandom.clear();
		Bitmap  sBitMask = null;
		Bitmap sBitForeg = null;
		Bitmap  sBitBg = null;
		if(is3rdTheme){
			sBitMask = Setting.readBitMapFromDef(context, "fos_icon_mask");
			sBitForeg = Setting.readBitMapFromDef(context, "fos_icon_foreground");
			sBitBg = Setting.readBitMapFromDef(context, "fos_icon_background");
			// Numbered backgrounds 0 to 4 are read only when a mask exists. Each is resized to the
			// icon size, and missing ones are skipped.
			if(sBitMask!=null){
				for(int i=0;i<5;i++){
					Bitmap mBitRandomBg = Setting.readBitMapFromDef(context, "fos_icon_background"+i);
					if(mBitRandomBg!=null){
						 Bitmap sIconMask = createIconBitmapEx(mBitRandomBg, context, sIconWidth, sIconHeight);
						 sBackgroundRandom.add(sIconMask);
					}
				}
			}
		}else{
			sBitMask = Setting.readBitMap(context, "fos_icon_mask",true);
			sBitForeg = Setting.readBitMap(context, "fos_icon_foreground",true);
			sBitBg = Setting.readBitMap(context, "fos_icon_background",true);
			if(sBitMask!=null){
				for(int i=0;i<5;i++){
					Bitmap mBitRandomBg = Setting.readBitMap(context, "fos_icon_background"+i,true);
					if(mBitRandomBg!=null){
						 Bitmap sIconMask = createIconBitmapEx(mBitRandomBg, context, sIconWidth, sIconHeight);
						 sBackgroundRandom.add(sIconMask);
					}
				}
			}
		}
		// The overlay area is the mask's share of the background size (or the foreground size when
		// there is no background), applied to the icon size. For example, a 100 mask, a 120
		// background and a 72 icon give 0.833 and sIconOverWidth 60.
		if(sBitMask!=null){
			final int nDWidth = sBitMask.getWidth();
			final int nDHeight = sBitMask.getHeight();
			int nWidth = 0;
			int nHeight = 0;
			if(sBitBg!=null){
				nWidth = sBitBg.getWidth();
				nHeight = sBitBg.getHeight();
			} else if(sBitForeg!=null){
				nWidth = sBitForeg.getWidth();
				nHeight = sBitForeg.getHeight();
			}
			if(nWidth!=0&&nHeight!=0){
				//计算置入图标的大小
				float fPWidth = nDWidth/(float)nWidth;
				float fPHeight = nDHeight/(float)nHeight;
				sIconOverWidth = (int)(fPWidth*sIconWidth);
				sIconOverHeight = (int)(fPHeight*sIconHeight);
				// 设置中间位置
				int nOverX = Setting.GetIntegerConfigFromTheme(context, "icon_mask_x", -1);
				int nOverY = Setting.GetIntegerConfigFromTheme(context, "icon_mask_y", -1);
				// With no theme offset the area is centred: (72 - 60) / 2 = 6. A theme value is
				// rescaled from background pixels, so icon_mask_x 10 gives 72 / 120 * 10 = 6.
				if(nOverX==-1)
					sIconOverX = (sIconWidth - sIconOverWidth) / 2;
				else
					sIconOverX = (int)(sIconWidth/(float)nWidth*nOverX);
				
				if(nOverY==-1)
					sIconOverY = (sIconHeight - sIconOverHeight) / 2;
				else
					sIconOverY = (int)(sIconHeight/(float)nHeight*nOverY);
			}
		}
		// Without a mask, a background/foreground size or a non-zero size, the overlay area falls
		// back to the whole icon at the origin.
		if(sIconOverWidth==-1){
			sIconOverWidth = sIconWidth;
			sIconOverHeight = sIconHeight;
			sIconOverX = 0;
			sIconOverY = 0;
		}
		// The mask is resized to the overlay area so that it lines up with the icon bitmap it
		// masks; the foreground and background are resized to the full icon.
		if(sBitMask!=null)
			sMask = createIconBitmapEx(sBitMask, context, sIconOverWidth, sIconOverHeight);
		if(sBitForeg!=null)
			sForeground = createIconBitmapEx(sBitForeg, context, sIconWidth, sIconHeight);
		if(sBitBg!=null)
			sBackground = createIconBitmapEx(sBitBg, context, sIconWidth, sIconHeight);
		int nSize = sBackgroundRandom.size();
		// Random mode needs at least one numbered background; the main background is then added as
		// one more choice, so 2 numbered plus the main give 3.
		sIsRandom = nSize>0;
		if(sIsRandom&&sBackground!=null){
			sBackgroundRandom.add(sBackground);
		}
	}

	private static void resetParameter() {
		sIconOverWidth = -1;
		sIconOverHeight = -1;
		sIconOverX = -1;
		sIconOverY = -1;
		if(sMask!=null){
			sMask.recycle();
			sMask = null;
		}	
		if(sForeground!=null){
			sForeground.recycle();
			sForeground = null;
		}
		if(sBackground!=null){
			sBackground.recycle();
			sBackground = null;
		}
		if(sBackgroundRandom!=null){
			// Empties the list while recycling every bitmap in it; each removal takes index 0.
			while(sBackgroundRandom.size()>0){
				Bitmap mBit = sBackgroundRandom.remove(0);
				if(mBit!=null)
					mBit.recycle();
			}
		}
	}

	/**
	 * 设置图标的尺寸
	 * 
	 * @param size
	 */
	public static void setIconSize(int size) {
		// Changes only the sizes; the overlay geometry and theme images loaded by initStatics stay
		// as they were.
		sIconWidth = sIconHeight = size;
		sIconTextureWidth = sIconTextureHeight = size;
	}

    public static void scaleRect(Rect r, float scale) {
        if (scale != 1.0f) {
            // Adding 0.5 before the int cast rounds non-negative values to the nearest integer,
            // e.g. 3 * 1.5 = 4.5 becomes 5.
            r.left = (int) (r.left * scale + 0.5f);
            r.top = (int) (r.top * scale + 0.5f);
            r.right = (int) (r.right * scale + 0.5f);
            r.bottom = (int) (r.bottom * scale + 0.5f);
        }
    }

    public static void scaleRectAboutCenter(Rect r, float scale) {
        int cx = r.centerX();
        int cy = r.centerY();
        // Moves the centre to the origin, scales, then moves back. (10,10,30,30) with scale 2
        // becomes (-10,-10,10,10), then (-20,-20,20,20), then (0,0,40,40).
        r.offset(-cx, -cy);
        scaleRect(r, scale);
        r.offset(cx, cy);
    }
 
   /**
    * 从源文件取相关字段
    * @param src
    * @param value1
    * @param value2
    * @return
    */
    public static String getInsideString(String src,String value1,String value2){
    	// Returns "" unless both markers occur, checked as plain text.
    	if(src.indexOf(value1)<0)
    		return "";
    	if(src.indexOf(value2)<0)
    		return "";
    	
    	// split treats value1 and value2 as regular expressions. The result is the text after the
    	// first value1, up to the first value2 after it and before any second value1. For example,
    	// "name=abc;x" with "name=" and ";" gives "abc".
    	String strKey = src.split(value1)[1];
    	strKey = strKey.split(value2)[0];
    	return strKey;
    }
    /*
     * 过滤HTML中的标签
     */
    public static String filterHtml(String src){
    	 // Each match is replaced by nothing, and appendTail keeps the text after the last tag, so
    	 // "<b>Hi</b> there" becomes "Hi there".
    	 Pattern pattern = Pattern.compile(regxpForHtml);
         Matcher matcher = pattern.matcher(src);
         StringBuffer sb = new StringBuffer();
         boolean result1 = matcher.find();
         while (result1) {
             matcher.appendReplacement(sb, "");
             result1 = matcher.find();
         }
         matcher.appendTail(sb);
   	 return sb.toString();
    }
}
