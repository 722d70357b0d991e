package com.jallaren;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;

import com.jallaren.launcher.Launcher;

/**
 * Watches a root view's layout and makes the Launcher reposition itself when the measured height
 * or width changes, for example when the soft keyboard resizes the window.
 */
public class AdaptationLayout {  
	private View mViewObserved;
	private int usableHeightPrevious;
	private int usableWidthPrevious;
	private Context context;
	
			public static void assistActivity(View root,Context context) {  
				new AdaptationLayout(root,context);  
			}  
			private AdaptationLayout(View content,Context context) {
				this.mViewObserved=content;
				this.context=context;
				// The listener is never removed, so it lasts as long as the observed view's tree.
				mViewObserved.getViewTreeObserver().addOnGlobalLayoutListener(  
					new ViewTreeObserver.OnGlobalLayoutListener() {  
							@Override  
							public void onGlobalLayout() {  
								resetLayoutByUsableHeight(computeUsableHeight(), computeUsableWidth());
							}  
					});	
				usableHeightPrevious =mViewObserved.getMeasuredHeight();
				usableWidthPrevious =mViewObserved.getMeasuredWidth();
			}  
			private void resetLayoutByUsableHeight(int usableHeightNow,int usableWidthNow) {  
				// Height is checked first. When both height and width change in one pass, only the
				// stored height is updated, and the width change triggers a second adjustment on a
				// later layout.
				if(usableHeightNow != usableHeightPrevious){  
					this.usableHeightPrevious = usableHeightNow;
					Launcher.getInstance(context).AdjustPosition(); 
					if(Launcher.getInstance(context).mWorkspace!=null){
						Launcher.getInstance(context).mWorkspace.invalidate();
						Launcher.getInstance(context).mWorkspace.requestLayout();
						Launcher.getInstance(context).mWorkspace.setBackgroundImage();
					}
				}else if(usableWidthNow != usableWidthPrevious){  
					this.usableWidthPrevious = usableWidthNow;
					Launcher.getInstance(context).AdjustPosition(); 
					if(Launcher.getInstance(context).mWorkspace!=null){
						Launcher.getInstance(context).mWorkspace.invalidate();
						Launcher.getInstance(context).mWorkspace.requestLayout();
						Launcher.getInstance(context).mWorkspace.setBackgroundImage();
					}
				}
			}  
			
			private int computeUsableHeight() {  
				// Each layout pass also writes the measured size into the global Setting screen
				// size, even when nothing else changed.
				Setting.ScreenHeight=mViewObserved.getMeasuredHeight();
				return Setting.ScreenHeight;
			} 
			private int computeUsableWidth() {  
				Setting.ScreenWidth=mViewObserved.getMeasuredWidth();
				return Setting.ScreenWidth;
			}
}
