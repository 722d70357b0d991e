/*
 * Binds image file names from one directory to grid items, loading each image and toggling its
 * selection on tap. Selections are stored as full paths (directory + "/" + name) in a static list
 * that every adapter instance shares. The limit comes from SelectImagesHelper.count, and a count
 * of 1 replaces the current selection. Each change calls the owner's callback.
 */
package com.jallaren.mobilecircle.imageloader;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.jallaren.R;
import com.jallaren.mobilecircle.tool.GlideUtil;
import com.jallaren.ad.ToastUtils;

import java.util.LinkedList;
import java.util.List;

public class MyAdapter extends CommonAdapter<String>
{
	/**
	 * 用户选择的图片，存储为图片的完整路径
	 */
	public static List<String> mSelectedImage = new LinkedList<String>(); // 用户选择的图片
	private Context context;
	private String mDirPath;
private SelectedImageCallback mCallback;
	public MyAdapter(Context context, List<String> mDatas, int itemLayoutId,
			String dirPath,SelectedImageCallback callback)
	{
		super(context, mDatas, itemLayoutId);
		this.mDirPath = dirPath;
		this.context = context;
		this.mCallback=callback;

	}

	@Override
	public void convert(ViewHolder helper, final String item)
	{
		//图片
		 final ImageView mImageView = helper.getView(R.id.id_item_image);
		//选择标记
		final  ImageView mSelect = helper.getView(R.id.id_item_select);

		// The path is built the same way as the selection key, so loading and selection refer to
		// the same file.
		GlideUtil.loadImage(context, mDirPath + "/" + item,mImageView);

		mImageView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The list is public and static, so it is created again if another class has set
				// it to null.
				if (mSelectedImage == null)
				{
					mSelectedImage = new LinkedList<String>();
				}
				// 已经选择过该图片
				if (mSelectedImage.contains(mDirPath + "/" + item))
				{
					mSelectedImage.remove(mDirPath + "/" + item);
					mSelect.setImageResource(R.drawable.picture_unselected);
					
					mCallback.onCallback();
				}

				else
				// 未选择该图片
				{if(SelectImagesHelper.count==1){
					// In single-select mode the new path replaces the old one, and
					// notifyDataSetChanged redraws the grid so the item chosen before loses its
					// mark.
					mSelectedImage.clear();
					mSelectedImage.add(mDirPath + "/" + item);
					mSelect.setImageResource(R.drawable.pictures_selected);
					mCallback.onCallback();
					notifyDataSetChanged();
				}else if(mSelectedImage.size() < SelectImagesHelper.count){
					mSelectedImage.add(mDirPath + "/" + item);
					mSelect.setImageResource(R.drawable.pictures_selected);
					mCallback.onCallback();
				}else{
					ToastUtils.showLongToast(String.format(context.getString(R.string.dialog_message1), SelectImagesHelper.count + ""));
				}
				}
				
				
			}
		});
		/**
		 * 已经选择过的图片，显示出选择过的效果
		 */
		if (mSelectedImage!=null && mSelectedImage.contains(mDirPath + "/" + item))
		{
			mSelect.setImageResource(R.drawable.pictures_selected);
		} else
		{
			mSelect.setImageResource(R.drawable.picture_unselected);

		}

	}
	public interface SelectedImageCallback{
		public void onCallback();
	}

}
