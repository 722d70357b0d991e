package com.jallaren.mobilecircle.videoloader;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of the device's videos to pick one from (shown in a dialog); getData gives the path of
 * the picked video, or null while none is picked.
 */
public class SelectVideoHelper {
	private ListView mListView;
	private List<Video> videos;

	public SelectVideoHelper(Context context) {
		videos = new VideoProvider(context).getList();
		List<String> titles = new ArrayList<String>();
		for (Video video : videos) {
			titles.add(video.getTitle());
		}
		mListView = new ListView(context);
		mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mListView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, titles));
	}

	public View getView() {
		return mListView;
	}

	public String getData() {
		int position = mListView.getCheckedItemPosition();
		if (position == ListView.INVALID_POSITION || position >= videos.size())
			return null;
		return videos.get(position).getPath();
	}
}
