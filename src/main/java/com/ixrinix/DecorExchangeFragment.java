/*
 * Hosts a ViewPager with a tab indicator inside this fragment. The tab titles come from the
 * earn_exchange_tabs string array, and the pages come from an adapter on the child fragment
 * manager. The adapter creates two ProductFragment pages once, for "RealProduct" and
 * "VirtualProduct", and always returns the same instances.
 */
package com.ixrinix;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miraria.R;
import com.garnetor.lib.viewpagerindicator.TabPageIndicator;

public class DecorExchangeFragment extends BaseFragment {

	private ViewPager pager;
	private String[] tabTitles;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View pageLayout = inflater.inflate(R.layout.earn_exchange, null);				
		setupTabs(pageLayout);
		return pageLayout;
	}	
	
	private void setupTabs(View pageLayout) {	
		// Read before the adapter is attached, because getCount and getPageTitle both read
		// tabTitles.
		tabTitles = context.getResources().getStringArray(R.array.earn_exchange_tabs);
		pager = (ViewPager) pageLayout.findViewById(R.id.eviewPager);	
		TabPageIndicator indicator = (TabPageIndicator) pageLayout.findViewById(R.id.eindicator);
		ExchangePagerAdapter adapter = new ExchangePagerAdapter(getChildFragmentManager());
		pager.setAdapter(adapter);
		indicator.setViewPager(pager);
	}
 
	private class ExchangePagerAdapter extends FragmentPagerAdapter {

		ProductFragment realProductFragment = new ProductFragment("RealProduct");
		ProductFragment virtualProductFragment = new ProductFragment("VirtualProduct");

		public ExchangePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Only positions 0 and 1 have a page; getCount follows the length of the title array.
		 */
		@Override
		public Fragment getItem(int position) {
			if(position == 0){
				return realProductFragment;
			}else if(position == 1){
				return virtualProductFragment;
			}
			return null;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps any position inside the array: with two titles, position 3 shows
			// title 1.
			return tabTitles[position % tabTitles.length];
		}

		@Override
		public int getCount() {
			return tabTitles.length;
		}

	}

}
