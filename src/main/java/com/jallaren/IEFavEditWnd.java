/*
 * Builds the window that lists, adds, edits and clears browser favourites. All favourites live in
 * one config string under the key "IEFavorate". Each entry is name, then "tesudefengefu", then
 * url, with entries ended by "tesufengefu". initData parses that string into FavInfo objects and
 * gives them to IEFavAdapter. The add, modify and delete actions rewrite the string, save it with
 * Setting.SetConfig, send it through WindowsIE.saveUrlConnectionToNet, and call initData to
 * redraw. A long press on a row, or the adapter's callback from a row's menu icon, opens a menu
 * offering delete and modify.
 */
package com.jallaren;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jallaren.control.BaseWindow;
import com.jallaren.control.MenuPanel;
import com.jallaren.control.SuperWindow;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.httphelper.MobileCircleDataHelper;
import com.jallaren.mobilecircle.tool.CallBack;
import com.jallaren.mobilecircle.topmenubar.MenuBarBase;
import com.garnetor.mobiletool.Execute;
import com.garnetor.control.CommonDialog;
import com.jallaren.control.EventPool;
import com.jallaren.ad.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class IEFavEditWnd extends SuperWindow implements AdapterView.OnItemClickListener, CallBack, View.OnClickListener{
	boolean isEdit = false;
	private AbsoluteLayout.LayoutParams lp;
	PopupWindow dialog;
	private Button btn_add;
	private Context context;
	private LinearLayout mBottom;
	private ListView listView;
	private Button clearALL;
	private IEFavAdapter mAdapter;
	private View mRootView;
	private TextView emptyView;
	private String curKey;
	/**
	 * The layout params are stored in lp before onCreateView runs, because the root view is then
	 * added at lp.width by lp.height. onCreateView calls onCreate, which calls initData, so the
	 * list is already filled when the constructor returns.
	 */
	public IEFavEditWnd(Context context,AbsoluteLayout.LayoutParams layoutParameters) {
		super(context);
		this.context=context;
		this.setLayoutParams(layoutParameters);
		lp=layoutParameters;
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		this.onCreateView(layoutInflater);
		addView(mRootView, com.jallaren.Setting.CreateLayoutParams(0, 0, lp.width, lp.height));
	}

	// 打开IEFavEditWnd类
	public static void OpenIEFavEditWnd(Context context) {
		// Does nothing when there is no Launcher instance. If a window named "IEFavEditWnd"
		// already exists, it is brought to the front and shown instead of creating a second one.
		if (Launcher.getInstance(context) != null) {
			BaseWindow baseWindow = MenuBarBase.hasWndExis(context,
					"IEFavEditWnd");
			IEFavEditWnd superWindow = null;
			if (baseWindow != null) {
				superWindow = (IEFavEditWnd) baseWindow.getSuperWindow();
			}
			if (superWindow != null) {
				baseWindow.bringToFront();
				baseWindow.setVisibility(View.VISIBLE);
			} else {
				IEFavEditWnd favEditWnd = new IEFavEditWnd(
						context,
						Launcher.getInstance(context).getWindowLp());
				Launcher.getInstance(context).CreateWindow(favEditWnd,
						"IEFavEditWnd",
						context.getString(R.string.ie_fav_title), "");
			}
		}
	}

	@Override
	public void AdjustPosition(AbsoluteLayout.LayoutParams lParams) {
		// Stores the new params and resizes the root view to match. Without this, the content
		// would keep the old width and height.
		this.lp=lParams;
		this.setLayoutParams(lParams);
		mRootView.setLayoutParams(com.jallaren.Setting.CreateLayoutParams(0, 0, lp.width, lp.height));
	}

	public View onCreateView(LayoutInflater layoutInflater) {
		mRootView = layoutInflater.inflate(R.layout.gesture_manage_layout, null);
		onCreate();
		return mRootView;
	}

	private void onCreate() {
		// listView and the empty view must be found before initData at the end of this method,
		// because initData sets the adapter on listView.
		mBottom = (LinearLayout) mRootView.findViewById(R.id.fl_bottom);
		ViewGroup.LayoutParams params = mBottom.getLayoutParams();
		params.height=com.jallaren.Setting.int40;
		mBottom.setLayoutParams(params);
		listView = (ListView) mRootView.findViewById(R.id.download_listView);
		listView.setOnItemClickListener(this);
		clearALL = (Button) mRootView.findViewById(R.id.clearALL);
		btn_add = (Button) mRootView.findViewById(R.id.btn_add);
		clearALL.setOnClickListener(this);
		btn_add.setText(R.string.MenuNewAdd);
		emptyView = (TextView) mRootView.findViewById(R.id.text_empty);
		this.emptyView.setText(R.string.no_data);
		this.emptyView.setVisibility(View.GONE);
		// The list shows emptyView whenever the adapter has no rows. Starting it as GONE lets the
		// list decide when it appears.
		listView.setEmptyView(this.emptyView);
		btn_add.setTextSize(com.jallaren.Setting.RatioFont(14));
		clearALL.setTextSize(com.jallaren.Setting.RatioFont(14));
		emptyView.setTextSize(com.jallaren.Setting.RatioFont(14));
		FrameLayout.LayoutParams flp=(FrameLayout.LayoutParams)listView.getLayoutParams();
		flp.topMargin=com.jallaren.Setting.int40;
		listView.setLayoutParams(flp);
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		btn_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAddDialog();
			}
		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				FavInfo info= (FavInfo) mAdapter.getItem(position);
				ShowMenu(info);
				// Returning true consumes the long press, so the menu opens without the press also
				// being handled as a plain item click.
				return true;
			}
		});
		initData();
	}

	private void ShowMenu(final FavInfo info) {
		// Each label carries a ":delete" or ":modify" suffix. The listener below picks the action
		// by checking which word the selected item's parameter contains.
		Object[] myItems = new Object[] { context.getString(R.string.delete)+":delete",
				context.getString(R.string.modify)+":modify",};

		MenuPanel popMenu = new MenuPanel(context, myItems);
		popMenu.setTag("MenuPanel_" + "1");
		popMenu.setOnMenuItemClickListener(new EventPool().new OperateEventListener() {
			@Override
			public void Operate(EventPool.OperateEvent event) {
				String sel = event.getPara().toString();
				if(sel.contains("delete")){
					delete(info);
				}else if(sel.contains("modify")){
					modify(info);
				}
			}
		});

		// If the Launcher layout cannot take the menu, the exception is swallowed and no menu
		// appears.
		try {
			if (Launcher.getInstance(context) != null) {
				Launcher.getInstance(context).al.addView(popMenu);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Tries first to remove the pair together with its trailing entry separator. If the pair is
	 * stored without one, it removes the bare pair instead. Either way the string is saved,
	 * pushed, and the list reloaded. For example, "A" + sep + "u" + end removed from "A" + sep +
	 * "u" + end + "B" + sep + "v" + end leaves only the B entry.
	 */
	private void delete(FavInfo info) {
		String entry = info.name + "tesudefengefu" + info.url;
		String entryWithSeparator = info.name + "tesudefengefu" + info.url+"tesufengefu";
		String urlString = Setting.GetConfig(context,"IEFavorate", "");
		if(urlString.contains(entryWithSeparator)){
			urlString = urlString.replace(entryWithSeparator,"");
		}else if(urlString.contains(entry)){
			urlString = urlString.replace(entry,"");
		}
		Setting.SetConfig(context,"IEFavorate",urlString);
		WindowsIE.saveUrlConnectionToNet(context, urlString);
		initData();
	}

	/**
	 * Opens a dialog prefilled with the entry's name and url. The cursor is placed at the end of
	 * the name.
	 */
	private void modify( final FavInfo info) {
		View view =View.inflate(context, R.layout.layout_iefav_add,null );
		final EditText name = (EditText) view.findViewById(R.id.et_name);
		final EditText url = (EditText) view.findViewById(R.id.et_url);
		name.setHint(R.string.hint_add_ie_name);
		url.setHint(R.string.hint_add_ie_url);
		name.setText(info.name);
		url.setText(info.url);
		name.setSelection(info.name.length());
		name.setTextSize(14);
		url.setTextSize(14);
		name.setPadding(Setting.int5,Setting.int5,Setting.int5,Setting.int5);
		url.setPadding(Setting.int5,Setting.int5,Setting.int5,Setting.int5);
		CommonDialog dialog = new CommonDialog(context)
				.setIconId(R.drawable.icon_notify)
				.setTitle(context.getString(R.string.Tips))
				.setMessage("").setPositiveButton(context.getString(R.string.yes),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								String nameStr = name.getText().toString().trim();
								String urlStr = url.getText().toString().trim();
								// Empty input shows a hint toast and returns before
								// dialog.cancel(), so nothing is saved.
								if (TextUtils.isEmpty(nameStr)) {
									ToastUtils.showLongToast(context,context.getString(R.string.hint_add_ie_name));
									return;
								}
								if (TextUtils.isEmpty(urlStr)) {
									ToastUtils.showLongToast(context,context.getString(R.string.hint_add_ie_url));
									return;
								}
								if(Execute.isNetportUrl(urlStr)){
								// Only the name/url pair is replaced, so the entry separator after
								// it stays where it was. If the old pair is not found, the string
								// is saved and reloaded unchanged.
								String oldUrl = info.name + "tesudefengefu" + info.url;
								String newUrl = nameStr + "tesudefengefu" + urlStr;
								String urlString = Setting.GetConfig(context, "IEFavorate", "");
								if(urlString.contains(oldUrl)){
									urlString = urlString.replace(oldUrl, newUrl);
								}
								WindowsIE.saveUrlConnectionToNet(context, urlString);
								Setting.SetConfig(context,"IEFavorate",urlString);
								initData();
								dialog.cancel();
								}else{
									ToastUtils.showLongToast(context, R.string.UrlIsWrong);
								}
							}
						}).setNegativeButton(context.getString(R.string.no),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
																					int which) {
								dialog.cancel();
							}
						});
		dialog.setView(view);
		dialog.SetAutoCloseMode(false);
		dialog.setHeight(Setting.int200+com.jallaren.Setting.int70);
		dialog.show();
	}

	public void showAddDialog(){
		// Builds the same two-field dialog as modify, but with empty fields.
		View view =View.inflate(context, R.layout.layout_iefav_add,null );
		final EditText name = (EditText) view.findViewById(R.id.et_name);
		final EditText url = (EditText) view.findViewById(R.id.et_url);
		name.setHint(R.string.hint_add_ie_name);
		url.setHint(R.string.hint_add_ie_url);
		name.setTextSize(14);
		url.setTextSize(14);
		name.setPadding(Setting.int5,Setting.int5,Setting.int5,Setting.int5);
		url.setPadding(Setting.int5,Setting.int5,Setting.int5,Setting.int5);
		CommonDialog dialog = new CommonDialog(context)
				.setIconId(R.drawable.icon_notify)
				.setTitle(context.getString(R.string.Tips))
				.setMessage("").setPositiveButton(context.getString(R.string.yes),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Read before validation; the value is only used when the url
								// passes Execute.isNetportUrl.
								String urlString = Setting.GetConfig(context, "IEFavorate", "");
								String nameStr = name.getText().toString().trim();
								String urlStr = url.getText().toString().trim();
								if (TextUtils.isEmpty(nameStr)) {
									ToastUtils.showLongToast(context,context.getString(R.string.hint_add_ie_name));
									return;
								}
								if (TextUtils.isEmpty(urlStr)) {
									ToastUtils.showLongToast(context,context.getString(R.string.hint_add_ie_url));
									return;
								}
								if(Execute.isNetportUrl(urlStr)){
									// Appends the new entry with its end separator after every
									// existing one. For example, adding "B" and "v" to an existing
									// "A" entry gives the A entry followed by "B" +
									// "tesudefengefu" + "v" + "tesufengefu".
									String newUrl = nameStr + "tesudefengefu" + urlStr + "tesufengefu";
									Setting.SetConfig(context,"IEFavorate", urlString + newUrl);
									WindowsIE.saveUrlConnectionToNet(context,urlString + newUrl);

									initData();
									dialog.cancel();
								}else{
									ToastUtils.showLongToast(context, R.string.UrlIsWrong);
								}
							}
						}).setNegativeButton(context.getString(R.string.no),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
																					int which) {
								dialog.cancel();
							}
						});
		dialog.setView(view);
		dialog.SetAutoCloseMode(false);
		dialog.setHeight(Setting.int200+com.jallaren.Setting.int70);
		dialog.show();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void callBack(Object obj) {
		// Called by IEFavAdapter with the FavInfo of the row whose menu icon was clicked.
		ShowMenu((FavInfo) obj);
	}


	List<FavInfo> list;
	/**
	 * Rebuilds the shown entries from config. For example, "A" + sep + "u" + end + "B" + sep + "v"
	 * + end splits into two parts, because String.split drops the trailing empty part. Each part
	 * then becomes one FavInfo. An empty config gives no entries, and the list shows its empty
	 * view.
	 */
	public void initData(){
		String history = Setting.GetConfig(context,"IEFavorate", "");
		String[] split = history.split("tesufengefu");

		// The same list object is reused on later calls. The adapter copies from it in updateData.
		if (list == null) {
			list=new ArrayList<>();
		}else{
			list.clear();
		}
		for(int i=0;i<split.length;i++){
			String s = split[i].trim();
			if (s.contains("tesudefengefu")) {
				String[] split1 = s.split("tesudefengefu");
				// Only parts that split into exactly name and url are kept. A part with no url, or
				// whose name or url contains the field separator, splits into a different count
				// and is skipped.
				if(split1.length==2){
					FavInfo info=new FavInfo();
					info.name = split1[0];
					info.url = split1[1];
					list.add(info);
				}
			}
		}
		// The first call, made from the constructor, creates the adapter with this window as its
		// callback. Later calls only refresh the adapter's data.
		if(mAdapter==null){
			mAdapter = new IEFavAdapter(context, list, listView,this);
			listView.setAdapter(mAdapter);
		}else{
			mAdapter.updateData(list);
		}
	}
	@Override
	public void FireCloseWindows() {
		super.FireCloseWindows();
		// Runs after the base close handling.
		onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.clearALL) {
			CommonDialog dialog = new CommonDialog(context).setTitle(context.getString(R.string.Tips)).setMessage(context.getString(R.string.clear_iefav))
					.setIconId(R.drawable.icon_question).setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The local list and config are cleared before the remote clear is
							// requested. If MobileCircleDataHelper reports a failure, only a toast
							// is shown and the local data stays empty.
							if (list != null) {
								list.clear();
								mAdapter.updateData(list);
								Setting.SetConfig(context,"IEFavorate", "");
								MobileCircleDataHelper.clearIEUrl(context, new MobileCircleDataHelper.Callback() {
									@Override
									public void onSuccess(Object obj) {
										com.jallaren.Setting.ShowMessage(context, context.getString(R.string.clear_iefav_tips));
									}

									@Override
									public void onFail(String errorMsg) {
										ToastUtils.showLongToast(context, context.getString(R.string.net_error));
									}

									@Override
									public void onStart(String path) {
									}

									@Override
									public void onStop(String path) {
									}
								});
							}
						}
					}).setNegativeButton(context.getString(R.string.no), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
			dialog.show();
		}
	}
	public void onDestroy() {
	}
	/**
	 * Its fields are package-private so that IEFavAdapter can read them directly when drawing
	 * rows.
	 */
	public static class FavInfo implements Serializable {
		String name;
		String url;
	}
}
