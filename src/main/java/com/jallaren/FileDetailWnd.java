/*
 * A draggable window that shows one file's icon, name, path, size and modification time, all taken
 * from an IconifiedText entry. The constructor inflates view_file_detail into the window itself,
 * hooks SuperWindow's movingEventListener to the root for dragging, and then fills the views. The
 * close icon removes the window from Launcher's al container and fires the close event.
 */
package com.jallaren;

import android.content.Context;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import com.jallaren.control.SuperWindow;
import com.jallaren.launcher.Launcher;
import com.garnetor.control.MyImageView;

public class FileDetailWnd extends SuperWindow {

	private Context context;

	private View mRootView;

	public FileDetailWnd(Context context,IconifiedText entry,AbsoluteLayout.LayoutParams params) {
		super(context);
		this.context = context;
		this.setLayoutParams(params);
		// With this as root the layout is attached to the window, and View.inflate returns that
		// root, so mRootView is the window itself.
		mRootView = View.inflate(context, R.layout.view_file_detail, this);
		this.setClickable(true);
		this.setFocusable(true);
		mRootView.setOnTouchListener(movingEventListener);
		initView(entry);
	}  

	private MyImageView mIv_title_photo;
	private TextView mTitle;
	private MyImageView mIv_close;
	private TextView mTv_context;

	private void initView(final IconifiedText entry) {
		mIv_title_photo = (MyImageView) mRootView.findViewById(R.id.iv_title_photo);
		mTitle = (TextView) mRootView.findViewById(R.id.title);
		mIv_close = (MyImageView) mRootView.findViewById(R.id.iv_close);
		mTv_context = (TextView) mRootView.findViewById(R.id.tv_context);
		mIv_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				close();
			}
		});
		mIv_title_photo.setImageBitmap(com.jallaren.Setting.GetFileIcon(context, entry.mText));
		// For entry "/sd/report.txt" the title reads "report" followed by the file_attribute
		// string.
		mTitle.setText(GetDisplayTitle(entry.mText) +" "+ context.getString(R.string.file_attribute));

		// The name line uses the trimmed title, while the path line shows getText() unchanged.
		mTv_context.setText(context.getString(R.string.file_name)+":   "+GetDisplayTitle(entry.mText)+"\n"
				+context.getString(R.string.file_path)+":   "+entry.getText()+"\n"
				+context.getString(R.string.file_sice)+":   "+com.jallaren.Setting.formatFileSize(entry.fileSize)+"\n"
				+context.getString(R.string.edit_time)+":   "+com.jallaren.Setting.formatDate(entry.modifyDate)+"\n"
				);
	}

	private void close(){
		// The close event fires even when Launcher is null and the view could not be removed.
		if(Launcher.getInstance(context)!=null){
			Launcher.getInstance(context).al.removeView(this);
		}
		FireCloseWindows();
	}

	@Override
	public void FireCloseWindows() {
		super.FireCloseWindows();
	}

	/**
	 * This keeps only what follows the last slash, then removes the text from the last dot onward
	 * unless the name starts with that dot. For example, "/sd/a.b/c" becomes "c".
	 */
	private String GetDisplayTitle(String text){
		int pos;
		if((pos=text.indexOf("/")) !=-1){
			String []arrTxt = text.split("/");
			text = arrTxt[arrTxt.length-1];
		}
		// Only the last dot counts, so "a.tar.gz" becomes "a.tar".
		if((pos =text.lastIndexOf(".")) > 0){
			text = text.substring(0, pos);
		}
		return text;
	}
}
