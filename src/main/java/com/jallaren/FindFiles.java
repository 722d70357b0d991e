package com.jallaren;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.GridView;

import com.garnetor.mobiletool.Execute;
import com.jallaren.control.EventPool;
import com.jallaren.control.SearchFilesEx;
import com.jallaren.control.SuperWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * The start menu's "find files" window: the search form of SearchFilesEx (a start folder and
 * extensions) and, once a search ends, the list of the files it found. A tap on a found file opens
 * it; back returns from the list to the form, and from the form closes the window.
 */
public class FindFiles extends SuperWindow {
	private Context context;
	private SearchFilesEx search;
	private GridView gvResult;

	public FindFiles(Context context, AbsoluteLayout.LayoutParams lp) {
		super(context);
		this.context=context;
		setLayoutParams(lp);
		search=new SearchFilesEx(context, new AbsoluteLayout.LayoutParams(lp.width, lp.height, 0, 0), "", "");
		// The form's cancel button passes null; a finished search passes the list of paths.
		search.setOnFilesSearchFinishedListener(new EventPool().new OperateEventListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void Operate(EventPool.OperateEvent event) {
				if(event.getPara()==null)
					Close();
				else
					ShowResult((List<String>)event.getPara());
			}
		});
		addView(search);
		gvResult=new GridView(context);
		gvResult.setNumColumns(1);
		gvResult.setBackgroundColor(Color.WHITE);
		gvResult.setVisibility(View.INVISIBLE);
		gvResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Execute.openFile(context, parent.getItemAtPosition(position).toString());
			}
		});
		addView(gvResult, new AbsoluteLayout.LayoutParams(lp.width, lp.height, 0, 0));
	}

	private void ShowResult(List<String> files) {
		// The form clears its list on the next search, so the grid keeps a copy.
		gvResult.setAdapter(search.new ImageAdapter(context, new ArrayList<String>(files)));
		gvResult.setVisibility(View.VISIBLE);
		gvResult.bringToFront();
	}

	@Override
	public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
		setLayoutParams(lp);
		search.AdjustPosition(new AbsoluteLayout.LayoutParams(lp.width, lp.height, 0, 0));
		gvResult.setLayoutParams(new AbsoluteLayout.LayoutParams(lp.width, lp.height, 0, 0));
	}

	@Override
	public void FireSpecialOperate() {
		if(gvResult.getVisibility()==View.VISIBLE)
			gvResult.setVisibility(View.INVISIBLE);
		else
			Close();
	}

	@Override
	public void FireCloseWindows() {
		search.FireCloseWindows();
	}
}
