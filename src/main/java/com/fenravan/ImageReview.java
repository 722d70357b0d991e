package com.fenravan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.androidquery.AQuery;
import com.garnetor.data.ActivityData;

import java.util.ArrayList;

/**
 * Full-screen viewer of the pictures of a made theme, one page per picture; each entry's key is
 * the picture's address.
 */
public class ImageReview extends Activity {

	ArrayList<ActivityData> images;

	public static void go_Activity(Context context, ArrayList<ActivityData> images) {
		Intent intent = new Intent(context, ImageReview.class);
		intent.putParcelableArrayListExtra("images", images);
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		images = getIntent().getParcelableArrayListExtra("images");
		if (images == null) {
			finish();
			return;
		}
		final AQuery query = new AQuery(this);
		ViewPager pager = new ViewPager(this);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return images.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(ImageReview.this);
				image.setScaleType(ImageView.ScaleType.FIT_CENTER);
				query.id(image).image(images.get(position).key, false, true);
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		setContentView(pager);
	}
}
