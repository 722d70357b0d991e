/*
 * Shows the online font list in a pull-to-refresh grid. reloadFonts fetches page 0, and
 * FontListCallback replaces the grid contents with it. A pull-up raises page, and loadMoreFonts
 * has FontMoreCallback append that page. FontListCallback.parseFonts turns each "font" row into a
 * DecorItem for both callbacks. The refreshing flag, set by the pull listener once a load has
 * started, decides whether an answer stamps the last-update label and ends the pull.
 */
package com.ixrinix;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.androidquery.util.XmlDom;
import com.miraria.R;
import com.miraria.mobiletool.HttpHelper;
import com.miraria.mobiletool.RequestHelper;
import com.garnetor.mobiletool.StringUtil;
import com.jallaren.Setting;
import com.garnetor.pulltorefresh.library.PullToRefreshBase;
import com.garnetor.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.Iterator;

public class DecorFontFragment extends BaseFragment 
{
	DecorCenter.DecorGridAdapter gridAdapter;
	PullToRefreshGridView gridView;
	/**
	 * Backing list of gridAdapter; each change is followed by notifyDataSetChanged.
	 */
	ArrayList<DecorCenter.DecorItem> fonts = new ArrayList<DecorCenter.DecorItem>();
	
	boolean refreshing = false;
	
	/**
	 * Zero-based page passed to getFontListUrl; reloadFonts resets it and a pull-up raises it.
	 */
	int page = 0;
	
	public DecorFontFragment()
	{
		super();
	}
	
	public DecorFontFragment(FragmentManager fragmentManager)
	{
		super(fragmentManager);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View pageLayout = inflater.inflate(R.layout.fos_decor_theme_item, null);
		bindQueryView(pageLayout);
		
		gridAdapter = new DecorCenter.DecorGridAdapter(context, fonts, fontItemWidth, fontItemHeight);
		this.gridView = (PullToRefreshGridView)pageLayout.findViewById(R.id.gridbase);
		
		// computeColumns, fontItemWidth and fontSpacing are inherited from BaseFragment. Colour 0
		// is fully transparent, so pressed cells show no highlight.
		gridView.getRefreshableView().setNumColumns(computeColumns(fontItemWidth));
		gridView.getRefreshableView().setSelector(new ColorDrawable(0));
		
		gridView.setAdapter(this.gridAdapter);
		gridView.setOnRefreshListener(new FontRefreshListener(this));
		
		// The first load leaves refreshing false, so its answer never touches the label.
		reloadFonts();
		
		return pageLayout;
	}
	
	public void reloadFonts()
	{
		this.refreshing = false;
		this.page = 0;
		// Restores pull-up, which an empty page turns off.
		gridView.setMode(PullToRefreshBase.Mode.BOTH);
		
		fetchFonts(
				DecorCenter.Api.getFontListUrl(this.page,fontSpacing), 
			false);
	}
	
	public void loadMoreFonts()
	{
		this.refreshing = false;
		
		// Uses the page the pull listener has just raised.
		fetchMoreFonts(
				DecorCenter.Api.getFontListUrl(this.page,fontSpacing),	
				false);
	}
	
	public void fetchFonts(String url, boolean refresh)
	{
		RequestHelper.request(context, url,  
				null, XmlDom.class, !refresh, true, 
				new FontListCallback(this));
	}
	
	public void fetchMoreFonts(String url, boolean refresh)
	{
		RequestHelper.request(context, url,  
				null, XmlDom.class, !refresh, true, 
				new FontMoreCallback(this));
	}
	
	void addFonts(ArrayList<DecorCenter.DecorItem> fontList)
	{
		Iterator<DecorCenter.DecorItem> iterator = fontList.iterator();
		while(iterator.hasNext())
		{
			this.fonts.add(iterator.next());
		}
	}
	
	void updateRefreshLabel(Boolean headerOrFooter)
	{
		// Only loads started by a pull stamp the label and end the pull. true targets the header
		// (pull-down) and false the footer (pull-up).
		if(refreshing)
		{
			String label = DateUtils.formatDateTime(context, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			if(headerOrFooter)
				gridView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(resources.getString(R.string.decor_last_update)+"时间"+label);
			else
				gridView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel(resources.getString(R.string.decor_last_update)+"时间"+label);
			gridView.onRefreshComplete();
		}
	}
	
	@Override
	public int getMenuButtonImage()
	{
		return R.drawable.fos_dc_local;
	}
	
	@Override
	public void onMenuButtonClick(Context context)
	{
		// The menu button opens the local font screen.
		DecorFontLocal.launch(context);
	}

	/**
	 * Pulling down reloads from page 0 and pulling up loads the next page; either way the label is
	 * stamped when the answer comes.
	 */
	static class FontRefreshListener implements PullToRefreshBase.OnRefreshListener2<GridView>
	{
		final DecorFontFragment fragment;

		FontRefreshListener(DecorFontFragment fragment)
		{
			this.fragment = fragment;
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView)
		{
			fragment.reloadFonts();
			// Set after the call, so the clearing inside reloadFonts does not cancel the stamp for
			// this pull.
			fragment.refreshing = true;
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView)
		{
			// Raised before the request and not lowered if the request fails.
			fragment.page++;
			fragment.loadMoreFonts();
			fragment.refreshing = true;
		}
	}

	/**
	 * Replaces the grid with the first page.
	 */
	static class FontListCallback implements HttpHelper.Callback<XmlDom>
	{
		final DecorFontFragment fragment;

		FontListCallback(DecorFontFragment fragment)
		{
			this.fragment = fragment;
		}

		/**
		 * One item per "font" row: its name, its preview picture and its price in coins.
		 */
		static ArrayList<DecorCenter.DecorItem> parseFonts(XmlDom xml)
		{
			ArrayList<DecorCenter.DecorItem> list = new ArrayList<DecorCenter.DecorItem>();
			for(XmlDom dom : xml.tags("font"))
			{
				DecorCenter.DecorItem item = new DecorCenter.DecorItem();
				item.title = dom.text("FontName");
				// The picture address is built from the URL-encoded font name.
				item.imageUrl = com.fenravan.DecorCenter.DectorTool.getFontImageURL(Setting.UrlEncode(item.title));
				item.price = StringUtil.toInt(dom.text("mobi"));
				list.add(item);
			}
			return list;
		}

		@Override
		public void callback(String url, XmlDom xml, HttpHelper.Status status)
		{
			if(xml != null)
			{
				// A null answer keeps the old grid, but the pull is still ended.
				fragment.fonts.clear();
				fragment.addFonts(parseFonts(xml));
				fragment.gridAdapter.notifyDataSetChanged();
			}
			fragment.updateRefreshLabel(true);
		}
	}

	/**
	 * Appends the next page; an empty page leaves only pulling down.
	 */
	static class FontMoreCallback implements HttpHelper.Callback<XmlDom>
	{
		final DecorFontFragment fragment;

		FontMoreCallback(DecorFontFragment fragment)
		{
			this.fragment = fragment;
		}

		@Override
		public void callback(String url, XmlDom xml, HttpHelper.Status status)
		{
			if(xml != null)
			{
				ArrayList<DecorCenter.DecorItem> list = FontListCallback.parseFonts(xml);
				// An empty page turns off pull-up until the next pull-down.
				if(list.isEmpty())
					fragment.gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				fragment.addFonts(list);
				fragment.gridAdapter.notifyDataSetChanged();
			}
			fragment.updateRefreshLabel(false);
		}
	}
}
