/*
 * Lists saved remote desktop bookmarks, lets the user pick, add, edit or delete one, and starts a
 * remote session. Bookmarks come from the gateway held by GlobalApp, which is created only once
 * WindowsPlugsHelper reports a successful load. Otherwise the load is started and the click
 * handlers return without acting. The selected bookmark in info drives update(), which fills the
 * connect field and rebuilds the summary text with clickable edit and delete spans. The drop-down
 * ListView and its adapter show the same infos list, and picking a row changes the selection.
 * FireCloseWindows destroys the GlobalApp, and later clicks recreate it on demand.
 */
package com.jallaren;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.control.SuperWindow;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.httphelper.MobileCircleDataHelper;
import com.jallaren.mobilecircle.tool.CallBack;
import com.jallaren.mobilecircle.tool.Clickable;
import com.velneno.mobilecircle.tool.NoUnderlineSpan;
import com.garnetor.mobiletool.Execute;
import com.jallaren.MobileTool.CommonConfig;
import com.jallaren.ad.ToastUtils;
import com.freerdp.afreerdp.application.GlobalApp;
import com.freerdp.afreerdp.domain.BookmarkBase;
import com.freerdp.afreerdp.domain.ConnectionReference;
import com.freerdp.afreerdp.domain.ManualBookmark;
import com.freerdp.afreerdp.presentation.SessionActivity;

import java.util.ArrayList;
import java.util.List;

public class RemoteDesktopWnd extends SuperWindow {
	private AbsoluteLayout.LayoutParams lp;
	private View mRootView;
	private TextView tv_content;
	private FrameLayout rl_edit_select;
	private TextView button_help;
	private TextView button_connect;
	private TextView tv_edit;
	private EditText edit_connect;
	private ImageView group_select;

	/**
	 * Bookmark list shared with the adapter; it is reassigned from the gateway's findAll in
	 * several places.
	 */
	public List<BookmarkBase> infos = new ArrayList<BookmarkBase>();
	/**
	 * Currently selected bookmark; when null, the connect button treats the typed text as a host
	 * name.
	 */
	BookmarkBase info;
	private ListView mListView;
	private MyBaseAdapter mAdapter;

	public RemoteDesktopWnd(final Context context,
			AbsoluteLayout.LayoutParams lp) {
		super(context);
		// When the plugin is not yet loaded, infos is only filled in onSuccess, so the selection
		// step below picks a bookmark only if the list is non-empty by then.
		if (!WindowsPlugsHelper.isLoadSuccess()) {
			WindowsPlugsHelper.load(context, true, new MobileCircleDataHelper.Callback() {
				
				@Override
				public void onSuccess(Object object) {
					mGlobalApp = new GlobalApp(context);
					mGlobalApp.onCreate();
					if (GlobalApp.getManualBookmarkGateway() != null) {
						infos = GlobalApp.getManualBookmarkGateway().findAll();
					}
				}
				
				@Override
				public void onStop(String message) {
				}
				
				@Override
				public void onStart(String message) {
				}
				
				@Override
				public void onFail(String message) {
				}
			});
		}else{
			mGlobalApp = new GlobalApp(context);
			mGlobalApp.onCreate();
			if (GlobalApp.getManualBookmarkGateway() != null) {
				infos = GlobalApp.getManualBookmarkGateway().findAll();
			}
		}
		
		this.lp = lp;
		this.setCanResize(false);
		this.setLayoutParams(lp);
		mRootView = View.inflate(context, R.layout.layout_remotedesktop, null);
		this.addView(mRootView, new AbsoluteLayout.LayoutParams(lp.width,
				lp.height, 0, 0));
		tv_content = (TextView) mRootView.findViewById(R.id.tv_content);
		rl_edit_select = (FrameLayout) mRootView
				.findViewById(R.id.rl_edit_select);
		button_connect = (TextView) mRootView.findViewById(R.id.button_connect);
		button_help = (TextView) mRootView.findViewById(R.id.button_help);
		tv_edit = (TextView) mRootView.findViewById(R.id.tv_edit);
		edit_connect = (EditText) mRootView.findViewById(R.id.edit_connect);
		group_select = (ImageView) mRootView.findViewById(R.id.group_select);
		// Default summary with the "no appoint" placeholder, shown until a bookmark is selected.
		tv_content.setText(String.format(
				context.getString(R.string.content_remotedesktop),
				context.getString(R.string.no_appoint)));
		// The initial selection is the last bookmark in the list; the add callback uses the same
		// rule.
		if (infos != null && infos.size() > 0) {
			info = infos.get(infos.size() - 1);
			update();
		}
		// On the first click the list is only created by initList, and its visibility is left
		// unchanged. Later clicks toggle it and reload the data each time it is shown.
		group_select.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mListView != null) {
					if (mListView.getVisibility() == View.VISIBLE) {
						mListView.setVisibility(View.GONE);
					} else {
						mListView.setVisibility(View.VISIBLE);
						initList();
					}
				} else {
					initList();
				}
			}
		});
		// Same toggle as the arrow icon, so tapping anywhere on the selector frame opens or closes
		// the list.
		rl_edit_select.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mListView != null) {
					if (mListView.getVisibility() == View.VISIBLE) {
						mListView.setVisibility(View.GONE);
					} else {
						mListView.setVisibility(View.VISIBLE);
						initList();
					}
				} else {
					initList();
				}
			}
		});
		button_help.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Execute.VisitUrl(context, CommonConfig.sURLRemoteDesktop,
						"nobar");
			}
		});
		button_connect.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// While the plugin is not loaded, this click only starts loading and returns, so
				// the user has to tap again after it succeeds.
				if (!WindowsPlugsHelper.isLoadSuccess()) {
					WindowsPlugsHelper.load(context, true, new MobileCircleDataHelper.Callback() {
						
						@Override
						public void onSuccess(Object object) {
							mGlobalApp = new GlobalApp(context);
							mGlobalApp.onCreate();
						}
						
						@Override
						public void onStop(String message) {
						}
						
						@Override
						public void onStart(String message) {
						}
						
						@Override
						public void onFail(String message) {
						}
					});
					 return;
				}
				// Recreates the app when it was released, for example by FireCloseWindows.
				if(mGlobalApp==null){
					mGlobalApp = new GlobalApp(context);
					mGlobalApp.onCreate();
				}
				String connect = edit_connect.getText().toString();
				if (TextUtils.isEmpty(connect)) {
					ToastUtils.showLongToast(R.string.error_connect);
					return;
				}
				// With a selected bookmark, the typed text only has to be non-empty, and the
				// bookmark id is used instead. Without one, the text becomes a host-name
				// reference.
				String conRef = null;
				if (info == null) {
					conRef = ConnectionReference.getHostnameReference(connect);
				} else {
					conRef = ConnectionReference.getManualBookmarkReference(info
							.getId());
				}
				// Starts SessionActivity only for these two reference kinds; any other result
				// leaves the click without effect.
				if (ConnectionReference.isManualBookmarkReference(conRef)
						|| ConnectionReference.isHostnameReference(conRef)) {
					Bundle bundle = new Bundle();
					bundle.putString("conRef", conRef);
					Intent launchIntent = new Intent(context, SessionActivity.class);
					launchIntent.putExtras(bundle);
					context.startActivity(launchIntent);
					return;
				}

			}
		});
		// Handler for the "edit" link, which opens the edit window with no bookmark to create one.
		// Its callback reloads the list from the gateway and selects the last bookmark.
		OnClickListener listener = new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!WindowsPlugsHelper.isLoadSuccess()) {
					WindowsPlugsHelper.load(context, true, new MobileCircleDataHelper.Callback() {
						
						@Override
						public void onSuccess(Object object) {
							mGlobalApp = new GlobalApp(context);
							mGlobalApp.onCreate();
						}
						
						@Override
						public void onStop(String message) {
						}
						
						@Override
						public void onStart(String message) {
						}
						
						@Override
						public void onFail(String message) {
						}
					});
					 return;
				}
				Launcher.getInstance(context).ShowRemoteDesktopEdit(null,
						new CallBack() {

							@Override
							public void callBack(Object object) {
								if (object != null) {
									if (infos != null) {
										infos.clear();
									}
									if (GlobalApp.getManualBookmarkGateway() != null) {
										infos = GlobalApp
												.getManualBookmarkGateway()
												.findAll();
									}
									if (mAdapter != null) {
										mAdapter.notifyDataSetChanged();
									}
									if (infos != null && infos.size() > 0) {
										info = infos.get(infos.size() - 1);
										update();
									}
								}

							}

						});
			}
		};
		// The whole link text is a single clickable span. The LinkMovementMethod set below makes
		// the TextView pass taps to clickable spans.
		String text = context.getString(R.string.RemoteConnect_edit);
		SpannableString s = new SpannableString(text);
		s.setSpan(new Clickable(listener), 0, text.length(),
				SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		s.setSpan(
				new NoUnderlineSpan(context.getResources().getColor(
						R.color.bg_window_btn_color), true), 0, text.length(),
				SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
		tv_edit.setMovementMethod(LinkMovementMethod.getInstance());
		tv_edit.setText(s);
	}

	@Override
	public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
		this.lp = lp;
		this.setLayoutParams(lp);
		if (mRootView != null) {
			this.removeAllViews();
			this.addView(mRootView, new AbsoluteLayout.LayoutParams(lp.width,
					lp.height, 0, 0));
		}
	}

	/**
	 * The first call looks up the ListView, creates the adapter and installs the row click
	 * handler. Later calls only re-read the bookmarks. Both paths end by handing infos to the
	 * adapter, so row positions index the same list that the click handler reads.
	 */
	public void initList() {
		if (mListView == null) {
			mListView = (ListView) mRootView.findViewById(R.id.group_list);
			mAdapter = new MyBaseAdapter();
			if (GlobalApp.getManualBookmarkGateway() != null) {
				infos = GlobalApp.getManualBookmarkGateway().findAll();
			}
			mListView.setAdapter(mAdapter);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int index, long arg3) {
					// Row position maps straight into infos, because the adapter was last given
					// this list.
					info = infos.get(index);
					update();
				}

			});
		} else {
			if (GlobalApp.getManualBookmarkGateway() != null) {
				infos = GlobalApp.getManualBookmarkGateway().findAll();
			}
		}
		if (infos != null) {
			mAdapter.updateData(infos);
		}
	}
	@Override
	public AbsoluteLayout.LayoutParams getRootLayoutParams() {
		// Portrait height is three sevenths of the work space: 1800 gives 5400 / 7 = 771 after
		// integer division. Landscape uses five sixths (1500).
		int width = Setting.ScreenWidth * 8 / 9;
		int height = Setting.WorkSpaceHeight * 3 / 7;
		int left = Setting.ScreenWidth / 18;
		int top = Setting.WorkSpaceHeight / 6;
		if (Setting.isImmersion)
			top += Setting.StatusBarHeight;
		if (!Setting.isVertical()) {
			height = Setting.WorkSpaceHeight * 5 / 6;
		}
		return new AbsoluteLayout.LayoutParams(width,
				height, left, top);
	}
	/**
	 * Does nothing without a selection. Otherwise it shows the label in the connect field, falling
	 * back to the host name, and builds the summary with the username or the placeholder. It then
	 * hides the list and turns the edit and delete words inside the summary into clickable spans.
	 */
	private void update() {
		if (info == null)
			return;
		if (TextUtils.isEmpty(info.getLabel())) {
			edit_connect.setText(((ManualBookmark) info.get()).getHostname());
		}else{
			edit_connect.setText(info.getLabel());
		}
		String text;
		if (TextUtils.isEmpty(info.getUsername())) {
			text = String.format(
					context.getString(R.string.content_save_remotedesktop),
					context.getString(R.string.no_appoint));
		} else {
			text = String.format(
					context.getString(R.string.content_save_remotedesktop),
					((ManualBookmark) info.get()).getUsername());
		}
		tv_content.setText(text);
		if (mListView != null) {
			mListView.setVisibility(View.GONE);
		}
		SpannableString s = new SpannableString(text);
		String info_edit = context.getString(R.string.favorite_btn_edit);
		String info_delete = context.getString(R.string.favorite_btn_delete);
		// If the edit word is missing from the text, the span starts at 0. For example, an edit
		// word of length 4 then covers characters 0 to 4.
		int point_edit_a = text.indexOf(info_edit);
		if (point_edit_a < 0) {
			point_edit_a = 0;
		}
		int point_edit_b = point_edit_a + info_edit.length();
		int point_delete_a = text.indexOf(info_delete);
		int point_delete_b = point_delete_a + info_delete.length();
		// The edit window is opened with the selected bookmark, so it returns that same object
		// after saving. The callback then moves it to the front of infos and reselects it.
		OnClickListener listener = new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (!WindowsPlugsHelper.isLoadSuccess()) {
					WindowsPlugsHelper.load(context, true, new MobileCircleDataHelper.Callback() {
						
						@Override
						public void onSuccess(Object object) {
							mGlobalApp = new GlobalApp(context);
							mGlobalApp.onCreate();
						}
						
						@Override
						public void onStop(String message) {
						}
						
						@Override
						public void onStart(String message) {
						}
						
						@Override
						public void onFail(String message) {
						}
					});
					 return;
				}
				if(mGlobalApp==null){
					mGlobalApp = new GlobalApp(context);
					mGlobalApp.onCreate();
				}
				Launcher.getInstance(context).ShowRemoteDesktopEdit(info,
						new CallBack() {

							@Override
							public void callBack(Object object) {
								if (object != null) {
									// Removing before add(0, ...) keeps the edited bookmark from
									// appearing twice in the list.
									if (info != null && infos.size() > 0) {
										infos.remove(info);
									}
									infos.add(0, (BookmarkBase) object);
									info = (BookmarkBase) object;
									update();
								}

							}

						});
			}

		};
		s.setSpan(new Clickable(listener), point_edit_a, point_edit_b,
				SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		s.setSpan(
				new NoUnderlineSpan(context.getResources().getColor(
						R.color.bg_window_btn_color), true), point_edit_a,
				point_edit_b, SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);

		// Turns the bookmark id into a manual-bookmark reference and back into an id, then deletes
		// that id through the gateway. It drops the bookmark from the list and refreshes the
		// adapter. It then selects the first remaining bookmark, or clears the field and restores
		// the placeholder text when none are left.
		OnClickListener listener_delete = new OnClickListener() {

			@Override
			public void onClick(View view) {
				String conRef = ConnectionReference
						.getManualBookmarkReference(info.getId());
				if (ConnectionReference.isManualBookmarkReference(conRef)) {
					long id = ConnectionReference.getManualBookmarkId(conRef);
					if (GlobalApp.getManualBookmarkGateway() != null) {
						GlobalApp.getManualBookmarkGateway().delete(id);
					}
					if (infos != null) {
						infos.remove(info);
					}
					if (mAdapter != null) {
						mAdapter.updateData(infos);
					}
					if (infos != null && infos.size() > 0) {
						info = infos.get(0);
						update();
					} else {
						edit_connect.setText("");
						info = null;
						tv_content
								.setText(String.format(
										context.getString(R.string.content_remotedesktop),
										context.getString(R.string.no_appoint)));
					}

				}
			}

		};
		s.setSpan(new Clickable(listener_delete), point_delete_a,
				point_delete_b, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		s.setSpan(
				new NoUnderlineSpan(context.getResources().getColor(
						R.color.bg_window_btn_color), true), point_delete_a,
				point_delete_b, SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
		// Replaces the plain summary set above with the spanned one, and enables tapping on its
		// spans.
		tv_content.setMovementMethod(LinkMovementMethod.getInstance());
		tv_content.setText(s);
	}
	/**
	 * Created lazily after the plugin loads and released in FireCloseWindows; the click handlers
	 * recreate it when it is null.
	 */
	private GlobalApp mGlobalApp;

	/**
	 * Holds whatever list updateData last passed in, and starts empty until initList runs.
	 */
	private class MyBaseAdapter extends
			com.jallaren.MyBaseAdapter {
		List<BookmarkBase> infos = new ArrayList<BookmarkBase>();
		@Override
		public int getCount() {
			return infos.size();
		}

		public void updateData(List<BookmarkBase> infos) {
			this.infos = infos;
			this.notifyDataSetChanged();
		}

		@Override
		public Object getItem(int position) {
			return infos.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Position serves as the id; the adapter has no stable ids.
			return position;
		}

		/**
		 * Builds a new TextView on every call rather than reusing convertView. Each row shows the
		 * label, falling back to the host name when the label is empty.
		 */
		@Override
		public View getView(int index, View convertView, ViewGroup parent) {
			BookmarkBase bookmarkBase = infos.get(index);
			TextView tv = new TextView(RemoteDesktopWnd.this.context);
			tv.setTextColor(Color.BLACK);
			if (TextUtils.isEmpty(bookmarkBase.getLabel())) {
				tv.setText(((ManualBookmark)bookmarkBase.get()).getHostname());
			}else{
				tv.setText(bookmarkBase.getLabel());
			}
			tv.setTextSize(12);
			tv.setPadding(Setting.int3, 0, 0, 0);
			return tv;
		}
	}
/**
 * Destroys the app and clears the reference, so later clicks build a fresh one.
 */
@Override
public void FireCloseWindows() {
	if (mGlobalApp != null) {
		mGlobalApp.onDestroy();
		mGlobalApp = null;
	}
	
}
}
