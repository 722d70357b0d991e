/*
 * Binds a list of FileInfo download records to the rows of a ListView, showing name, size text,
 * progress bar, status label, icon and an edit-mode check mark. For a running download, getView
 * registers a listener with the bound DownLoadService. That listener writes progress into the
 * FileInfo and redraws just that row through updateSingleRow, which re-runs getView on the visible
 * child view. When a download finishes or fails, its status is recomputed and saved through
 * DownloadManageDB, and the service's next URL is shown as running. The FileInfo objects are
 * shared with the caller and changed in place, including their selection flags.
 */
package com.jallaren.download;
import com.garnetor.control.ListViewEX;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jallaren.MyBaseAdapter;
import com.jallaren.R;
import com.jallaren.mobilecircle.tool.GlideUtil;
import com.garnetor.mobiletool.Execute;
import com.jallaren.Setting;

import java.util.ArrayList;
import java.util.List;

public class DownloadManageAdapter extends MyBaseAdapter
{
	/**
	 * Replaced by the list passed to the constructor or to updateService; its FileInfo objects are
	 * shared and edited in place.
	 */
	private List<FileInfo> list = new ArrayList<FileInfo>();
	private Context context;
	private LayoutInflater inflater;
	/**
	 * When false, getView hides the check mark and clears the selection of each item it draws.
	 */
	private boolean editMode;
	/**
	 * Told of every tap on a check mark; may be null.
	 */
	private StatechangeCallback callback;
	/**
	 * May be null; a running row then gets no progress listener and keeps the size text its
	 * recycled view already had.
	 */
	private DownLoadService bindService;
	/**
	 * Used to map list positions to child views: getChildAt expects the position minus
	 * getFirstVisiblePosition.
	 */
	private ListView mListView;
	public DownloadManageAdapter(Context context,List<FileInfo> list, StatechangeCallback callback, DownLoadService bindService,ListView listView)
	{
		this.context = context;
		this.mListView = listView;
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.editMode = false;
		this.callback = callback;
		this.bindService = bindService;
	}
	
	/**
	 * Receives the item after a tap on its check mark; isAll is passed info.isSelected(), the
	 * item's new state.
	 */
	public interface StatechangeCallback
	{
		void change(boolean isAll,FileInfo info);
	}
	
	/**
	 * Redraws every row so the check marks appear or disappear; leaving edit mode also clears each
	 * item's selection as its row is redrawn.
	 */
	public void setEditMode(boolean mode)
	{
		this.editMode = mode;
		this.notifyDataSetChanged();
	}

	public boolean isEditMode()
	{
		return this.editMode;
	}
	
	/**
	 * Swaps in the service once it is bound, so the next redraw can attach download listeners.
	 */
	public void updateService(DownLoadService bindService)
	{
		this.bindService = bindService;
		this.notifyDataSetChanged();
	}
	
	public void updateService(List<FileInfo> list,DownLoadService bindService)
	{
		this.bindService = bindService;
		this.list = list;
		this.notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetChanged()
	{
		super.notifyDataSetChanged();
	}
	
	@Override
	public int getCount()
	{
		return this.list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}
	
	/**
	 * Finds the first item whose URL equals url, optionally sets its status, and redraws only that
	 * row by passing its current child view to getView. Example: with first visible position 5 and
	 * a match at index 7, child 2 is reused. When the row is off screen, getChildAt returns null,
	 * so getView inflates a detached row and only the FileInfo change remains. A null url does
	 * nothing, and a null status keeps the current one.
	 */
	public void updateSingleRow(String url,String status)
	{
		if(url == null){
			return;
		}
		for(int i = 0;i < list.size();i++){
			FileInfo info = list.get(i);
			if(info.getUrl() != null && info.getUrl().equals(url)){
				if(status != null){
					info.setStatus(status);
				}
				View v = mListView.getChildAt(i - mListView.getFirstVisiblePosition());
                getView(i, v, mListView);
				break;
			}
		}
	}
	
	/**
	 * Builds a new DownloadManageDB on each call, because that class closes its database after
	 * every operation; rows are matched by URL and only non-empty fields are written.
	 */
	public void updateDB(FileInfo info){
		DownloadManageDB db = new DownloadManageDB(context);
		db.update(info.getUrl(),info);
	}

	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final FileInfo info = list.get(position);
		// While the list is only measuring, reuse the existing row untouched
		if(parent != null && parent instanceof ListViewEX){
			ListViewEX listView = (ListViewEX)mListView;
			if(listView.isOnMeasure() && convertView != null)
			{
				return convertView;
			}
		}
		Holder holder;
		if (convertView == null)
		{
			// Rows are inflated once and their view lookups are kept in a Holder tag; text sizes,
			// icon size and padding are scaled through Setting only at inflate time.
			convertView = inflater.inflate(R.layout.download_manage_layout_item,null,false);
			holder = new Holder();
			holder.isSelected = (ImageView)convertView.findViewById(R.id.check);
			holder.check_layout = (ImageView)convertView.findViewById(R.id.check);
			holder.name = (TextView)convertView.findViewById(R.id.file_name);
			holder.size = (TextView)convertView.findViewById(R.id.file_size);
			holder.status = (TextView)convertView.findViewById(R.id.status);
			holder.name.setTextSize(Setting.RatioFont(15));
			holder.size.setTextSize(Setting.RatioFont(12));
			holder.status.setTextSize(Setting.RatioFont(12));
			holder.icon = (ImageView)convertView.findViewById(R.id.default_icon);
			holder.progressBar = (ProgressBar)convertView.findViewById(R.id.myView_ProgressBar_try);
			LinearLayout.LayoutParams imgparams =     (LinearLayout.LayoutParams)holder.icon.getLayoutParams();
			imgparams.width = Setting.int40;
			imgparams.height = Setting.int40;
			holder.icon.setLayoutParams(imgparams);
			convertView.setPadding(0, Setting.int7, 0, Setting.int7);
			convertView.setTag(holder);
		}else{
			holder = (Holder)convertView.getTag();
		}
		// check_layout and isSelected are found by the same id, so this visibility applies to the
		// selection image itself.
		if(editMode){
			holder.check_layout.setVisibility(View.VISIBLE);
		}else{
			holder.check_layout.setVisibility(View.GONE);
			holder.isSelected.setImageResource(R.drawable.bg_unselected);
		}
		
		if(info.isSelected()){
			holder.isSelected.setImageResource(R.drawable.bg_selected);
		}else{
			holder.isSelected.setImageResource(R.drawable.bg_unselected);
		}
        
        // Leaving edit mode drops each item's selection as it is drawn; the image set above still
        // reflects the old flag, but the view is hidden.
        if(!editMode)
        {
        	info.setSelected(false);
        }
        
        final Holder holder1 = holder;
        
        // A new listener is set on every getView, so a recycled row always toggles the FileInfo it
        // currently shows.
        holder.isSelected.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v) {
				boolean isSelect = info.isSelected();
                info.setSelected(!isSelect);
                if(info.isSelected())
                {
                	holder1.isSelected.setImageResource(R.drawable.bg_selected);
                }else
                {
                	holder1.isSelected.setImageResource(R.drawable.bg_unselected);
                }

        		if (callback != null)
        		{
                    callback.change(info.isSelected(), info);
        		}
			}
        });

		// A non-empty title wins over the file name.
		holder.name.setText(TextUtils.isEmpty(info.getTitle()) ? info.getName() : info.getTitle());;
		
		// getStatus() must be non-null here; a status outside the four branches below leaves the
		// progress, size and status text the recycled view already had.
		if (info.getStatus().equals(CommonDownload.DOWNLOAD_RUNNING))
		{
			if(holder.progressBar.getVisibility() != View.VISIBLE){
				holder.progressBar.setVisibility(View.VISIBLE);
			}
			holder.progressBar.setProgress(info.getProgress());
			if (bindService != null)
			{
				// Registered per URL on every redraw of a running row; the listener keeps this
				// position and FileInfo.
				bindService.setOnDownloadListener(info.getUrl(), new CommonDownload.DownloadListener(){
					@Override
					public void onFileSizeListencer(String url, String currentSize, String totalSize, int progress)
					{
						info.setCurrentSize(currentSize);
						info.setTotalSize(totalSize);
						info.setProgress(progress);
						// Progress always updates the FileInfo, but the row is redrawn only while
						// this position is on screen.
						if(position >= (mListView).getFirstVisiblePosition() && position <= mListView.getLastVisiblePosition()){
							updateSingleRow(url, null);
						}
					}

					@Override
					public void downloadFail(String url, String path, String error)
					{
						// The "completely" error is treated like a finished download: status "1"
						// when the apk's package is installed, "0" otherwise. Any other error
						// leaves the download paused.
						if(error.equals("completely"))
						{
							info.setPath(path);
							String pkgName = DownLoadService.getPackageName(context,info.getPath());
							if(pkgName != null)
							{
								boolean hasPkg = Execute.hasInstalled(context,pkgName);
								if(hasPkg)
								{
									info.setPackageName(pkgName);
									info.setStatus("1");
								}else{
									info.setStatus("0");
								}
							}else{
								info.setStatus("0");
							}
							updateSingleRow(url, info.getStatus());
						}
						else
						{
							info.setStatus(CommonDownload.DOWNLOAD_PAUSE);
							// The paused state is saved so it survives a reload from the database.
							updateDB(info);
							updateSingleRow(url, info.getStatus());
						}
					}

					@Override
					public void downloadComplete(String url,String path)
					{
						info.setPath(path);
						// The final total size becomes the stored size shown for finished rows.
						info.setSize(info.getTotalSize());
						String pkgName = DownLoadService.getPackageName(context,info.getPath());
						if(pkgName != null)
						{
							boolean hasPkg = Execute.hasInstalled(context,pkgName);
							if(hasPkg)
							{
								info.setPackageName(pkgName);
								info.setStatus("1");
							}else{
								info.setStatus("0");
							}
						}else{
							info.setStatus("0");
						}
						updateDB(info);
						updateSingleRow(url, info.getStatus());
						// After a completion the service may hand back another URL; that row is
						// marked running so it gets a listener when it is redrawn.
						String nextUrl = bindService.getNextDownloadUrl();
						if(nextUrl != null){
							updateSingleRow(nextUrl, CommonDownload.DOWNLOAD_RUNNING);
						}
					}
				});
				holder.size.setText(info.getCurrentSize() + "/" + info.getTotalSize() + " " + info.getProgress() + "%");
			}
			holder.status.setText(context.getString(R.string.downloading));
		}
		else if (info.getStatus().equals(CommonDownload.DOWNLOAD_WAIT))
		{
			if(holder.progressBar.getVisibility() != View.VISIBLE){
				holder.progressBar.setVisibility(View.VISIBLE);
			}
			holder.status.setText(R.string.waiting);
			// A total of "0MB" gets a zero bar and the no_size placeholder instead of the total.
			if(info.getTotalSize().equals("0MB"))
			{
				holder.progressBar.setProgress(0);
				holder.size.setText(info.getCurrentSize()+"/" + context.getString(R.string.no_size) + " "+info.getProgress() + "%");
			}
			else{
				holder.size.setText(info.getCurrentSize()+"/" + info.getTotalSize() + " "+info.getProgress() + "%");
				holder.progressBar.setProgress(info.getProgress());
			}
			
			// Rows that are not running drop their listener, so callbacks stop changing this item.
			if(bindService != null){
				bindService.deleteDownloadListener(info.getUrl());
			}
		}
		else if(info.getStatus().equals("0") || info.getStatus().equals("1"))
		{
			// "0" and "1" are the statuses the listener sets on completion; these rows show only
			// the stored size.
			holder.progressBar.setVisibility(View.GONE);
			holder.status.setText("");
			holder.size.setText(info.getSize());
			if(bindService != null){
				bindService.deleteDownloadListener(info.getUrl());
			}
		}
		else if(info.getStatus().equals(CommonDownload.DOWNLOAD_PAUSE))
		{
			// With zero progress, the bar keeps whatever visibility the recycled view had.
			if(info.getProgress() != 0){
				if(holder.progressBar.getVisibility() != View.VISIBLE){
					holder.progressBar.setVisibility(View.VISIBLE);
				}
				holder.progressBar.setProgress(info.getProgress());
			}
			holder.size.setText(info.getCurrentSize()+"/" + info.getTotalSize() + " "+info.getProgress() + "%");
			holder.status.setText(R.string.pause);
			
			if(bindService != null){
				bindService.deleteDownloadListener(info.getUrl());
			}
		}
		
        // The icon is chosen by type prefix, then by file name for other types; names that match
        // none of these keep the recycled icon.
        if(info.getType().startsWith("theme")){
        	GlideUtil.loadImageRound(context, info.getImgUrl(), R.drawable.desktop_themecenter, holder.icon);
        }else if(info.getType().startsWith("wall")){
        	GlideUtil.loadImageRound(context, "", R.drawable.desktop_wallpaper, holder.icon);
        }else if(info.getType().startsWith("font")){
        	GlideUtil.loadImageRound(context, info.getImgUrl(), R.drawable.desktop_font, holder.icon);
        }else{
        	if(info.getName().toLowerCase().contains(".apk")){
        		// Reads the icon from the downloaded file at info.getPath().
        		Drawable d = getApkIcon(context, info.getPath());
        		if(d != null){
        			holder.icon.setImageDrawable(d);
        		}else{
        			GlideUtil.loadImageRound(context, "", R.drawable.download_default_icon, holder.icon);
        		}
        	}else if(info.getName().toLowerCase().contains(".jpg") || 
        			info.getName().toLowerCase().contains(".jpeg") || 
        			info.getName().toLowerCase().contains(".png")){
        		GlideUtil.loadImageRound(context, "", R.drawable.download_image_default_icon, holder.icon);
        	}
        }
        
		return convertView;
	}
	
	/**
	 * Parses the archive at apkPath and points its ApplicationInfo source dirs at that path, which
	 * loadIcon needs in order to read resources from an uninstalled file. Returns null when the
	 * file cannot be parsed or loading the icon runs out of memory.
	 */
	public static Drawable getApkIcon(Context context, String apkPath) {
		PackageManager pm = context.getPackageManager();

		PackageInfo info = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);

		if (info != null) {
			ApplicationInfo appInfo = info.applicationInfo;
			appInfo.sourceDir = apkPath;
			appInfo.publicSourceDir = apkPath;
			try {
				return appInfo.loadIcon(pm);
			} catch (OutOfMemoryError e) {
				return null;
			}
		}
		return null;
	}
	
	/**
	 * View cache stored as each row's tag.
	 */
	class Holder
	{
		ImageView icon;
		ImageView check_layout;
		ImageView isSelected;
		TextView name;
		TextView size;
		TextView status;
		ProgressBar progressBar;
	}
}
