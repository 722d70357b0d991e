/*
 * Drives the daily sign-in panel found inside a given parent view. It shows summary texts, a sign
 * button and a grid of days with their prizes. The constructor binds the views and calls
 * initData(true), which first renders the last cached server response from preferences and then
 * fetches fresh sign info, caching and parsing it. parse decides whether the panel is shown and
 * how the button looks, and fills the grid adapter. A tap on the button calls the static sign
 * method, whose callback grays out the button and reloads the info from the network only.
 */
package com.jallaren.mobilecircle;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.androidquery.util.XmlDom;
import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.mobilecircle.tool.CallBack;
import com.jallaren.mobilecircle.tool.MobileCircleTools;
import com.garnetor.mobiletool.Execute;
import com.fenravan.SharedPreferencesUtils;
import com.garnetor.data.UserInfo;
import com.garnetor.mobiletool.NetworkUtils;
import com.garnetor.mobiletool.StringUtil;
import com.jallaren.ad.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class MobileSign {
	private Context context;
	private View mView, mSignView;
	private Button btn_sign;
	TextView tv_resume, tv_rule, tv_status;
	private GridView mGridView;
	MyAdapter adapter;

	public MobileSign(final Context context, View mView) {
		this.context = context;
		this.mView = mView;
		mSignView = mView.findViewById(R.id.vs_sign);
		tv_resume = (TextView) mSignView.findViewById(R.id.tv_resume);
		tv_rule = (TextView) mSignView.findViewById(R.id.tv_rule);
		tv_status = (TextView) mSignView.findViewById(R.id.tv_status);
		btn_sign = (Button) mSignView.findViewById(R.id.btn_sign);
		mGridView = (GridView) mSignView.findViewById(R.id.gv);

		tv_resume.setTextSize(Setting.RatioFont(12));
		tv_rule.setTextSize(Setting.RatioFont(12));
		tv_status.setTextSize(Setting.RatioFont(12));

		btn_sign.setTextSize(Setting.RatioFont(16));
		adapter = new MyAdapter(context);
		mGridView.setAdapter(adapter);
		// The grid is shifted left by Setting.int8 and given a fixed scaled width of
		// Setting.Ratio(560) with wrap-content height.
		ViewCompat.setTranslationX(mGridView, -Setting.int8);
		Execute.setLayoutParams(mGridView, Setting.Ratio(560), ViewGroup.LayoutParams.WRAP_CONTENT);

		btn_sign.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checks run in order: login, then whether the button already reads "already
				// signed", then whether any day data has been loaded. An empty grid means no sign
				// info has arrived, so the request is not sent and a network-error toast is shown.
				if (!Setting.IsLogin()) {
					MobileCircleTools.toLogin(context);
					return;
				}
				if (context.getString(R.string.already_sign).equals(btn_sign.getText())) {
					ToastUtils.showToast(R.string.already_sign_tips);
					return;
				}
				if (adapter.getCount() > 0) {
					sign(context, new CallBack() {

						@Override
						public void callBack(Object obj) {
							btn_sign.setBackgroundResource(R.drawable.bg_btn_circle_gray);
							btn_sign.setText(R.string.already_sign);
							btn_sign.setTextColor(0xff999999);
							// Passing false skips the cached copy and only refetches, so the panel
							// reflects the server's new state after signing.
							initData(false);
						}
					});
				} else {
					ToastUtils.showLongToast(R.string.net_error);
				}
			}
		});
		tv_rule.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Execute.VisitUrl(context, Setting.WebRoot + "api/makemoney/help/sign.aspx");
			}
		});
		initData(true);
	}

	private String getUrl() {
		return Setting.WebRoot + "api/makemoney/GetSignInfo.aspx?UserName=" + Setting.getUserInfo(context).getUserName()
				+ "&FingerPrint=" + UserInfo.getFingerPrint(Setting.getUserInfo(context).getUserName());
	}

	/**
	 * With local set to true, the cached response is parsed first, so the panel fills before the
	 * network replies. The network request is sent in both cases. On failure nothing changes, so
	 * whatever the cache showed remains.
	 */
	public void initData(boolean local) {
		if (local) {
			String CacheString = SharedPreferencesUtils.GetConfig(context, "GetSignInfo");
			if (!TextUtils.isEmpty(CacheString)) {
				try {
					XmlDom doc = new XmlDom(CacheString);
					parse(doc);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		NetworkUtils.goNetWork(context, getUrl(), null, String.class, false, true, new NetworkUtils.NetworkResult<String>() {

			@Override
			public void onSuccess(String obj, String cookie) {
				try {
					XmlDom doc = new XmlDom(obj);
					// The response is stored before parsing, so even a response that parse cannot
					// use replaces the cache.
					SharedPreferencesUtils.SetConfig(context, "GetSignInfo", doc.toString());
					parse(doc);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(NetworkUtils.NetworkFialEnum reason, String called, String obj) {
			}

			@Override
			public void onStart(String url) {
			}

			@Override
			public void onStop(String url) {
			}
		});
	}

	/**
	 * The panel is hidden when the user is logged out or has already signed today. It is visible
	 * only for a logged-in user who has not signed, and the button is then red and reads "go
	 * sign". Signing today also stores the current time under "sign_" plus the user name.
	 */
	private void parse(XmlDom doc) {
		if (doc != null) {
			try {
				String ResumeTips = doc.text("ResumeTips");
				String StatusTips = doc.text("StatusTips");
				int isSignToday = StringUtil.toInt(doc.text("isSignToday"));
				if (!Setting.IsLogin()) {
					mSignView.setVisibility(View.GONE);
				} else if (isSignToday == 1) {
					btn_sign.setBackgroundResource(R.drawable.bg_btn_circle_gray);
					btn_sign.setText(R.string.already_sign);
					mSignView.setVisibility(View.GONE);
					btn_sign.setTextColor(0xff999999);
					com.jallaren.Setting
							.SetConfig(context, "sign_" + com.jallaren.Setting.getUserInfo()
									.getUserName(), System.currentTimeMillis() + "");
				} else {
					btn_sign.setBackgroundResource(R.drawable.bg_btn_circle_red);
					btn_sign.setText(R.string.go_sign);
					mSignView.setVisibility(View.VISIBLE);
					btn_sign.setTextColor(0xffffffff);
				}
				tv_status.setText(StatusTips);
				tv_resume.setText(ResumeTips);
				XmlDom pageNode = doc.tag("SignList");
				if (pageNode != null) {
					List<XmlDom> xmlrecords = pageNode.tags("Sign");
					// The grid is replaced only when the response has at least one Sign element.
					// An empty or missing SignList keeps the previously shown days.
					if (xmlrecords != null && xmlrecords.size() > 0) {
						ArrayList<SignInfo> infos = new ArrayList<SignInfo>();
						for (XmlDom dom : xmlrecords) {
							SignInfo info = new SignInfo();
							info.Prize = StringUtil.none(dom.text("Prize"));
							info.Day = StringUtil.none(dom.text("Day"));
							// A day counts as signed only when isSign parses to exactly 1.
							info.isSign = StringUtil.toInt(dom.text("isSign")) == 1;
							infos.add(info);
						}
						adapter.update(infos, true);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static String getSignUrl(Context context) {
		return Setting.WebRoot + "api/makemoney/Sign.aspx?UserName=" + Setting.getUserInfo(context).getUserName()
				+ "&FingerPrint=" + UserInfo.getFingerPrint(Setting.getUserInfo(context).getUserName());
	}

	/**
	 * This is static, so it can be used without a panel. On success it shows the server's Tips
	 * text, records the sign time under the same key parse uses, and then runs the optional
	 * callback. On failure it only shows a toast, and the callback is not run.
	 */
	public static void sign(final Context context, final CallBack call) {
		NetworkUtils.goNetWork(context, getSignUrl(context), null, String.class, false, true, new NetworkUtils.NetworkResult<String>() {

			@Override
			public void onSuccess(String obj, String cookie) {
				try {
					XmlDom doc = new XmlDom(obj);
					try {
						ToastUtils.showLongToast(doc.text("Tips"));
						com.jallaren.Setting.SetConfig(context,
								"sign_" + com.jallaren.Setting.getUserInfo().getUserName(),
								System.currentTimeMillis() + "");
						if (call != null) {
							call.callBack(null);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(NetworkUtils.NetworkFialEnum reason, String called, String obj) {
				ToastUtils.showLongToast(context, context.getString(R.string.net_error));
			}

			@Override
			public void onStart(String url) {
			}

			@Override
			public void onStop(String url) {
			}
		});
	}

	private class MyAdapter extends BaseAdapter {
		private Context context;
		ArrayList<SignInfo> infos = new ArrayList<SignInfo>();

		public MyAdapter(Context context) {
			this.context = context;
		}

		/**
		 * With clear set to true, the list is replaced. A null list leaves the items unchanged and
		 * sends no change notification, although clear may already have emptied them.
		 */
		public void update(ArrayList<SignInfo> info, boolean clear) {
			if (clear) {
				infos.clear();
			}
			if (info != null) {
				infos.addAll(info);
				this.notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			return infos.size();
		}

		@Override
		public Object getItem(int position) {
			return infos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Padding, text sizes, the connector's top margin and width, and the fixed cell width
			// of Setting.int80 are set only when a cell is first inflated. Reused cells keep them.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.layout_sign_item, null);
				holder = new ViewHolder();
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.tv_day = (TextView) convertView.findViewById(R.id.tv_day);
				holder.line = convertView.findViewById(R.id.line);
				holder.tv_title.setTextSize(Setting.RatioFont(8));
				holder.tv_day.setTextSize(Setting.RatioFont(12));
				holder.tv_title.setPadding(Setting.int12 + Setting.int1, Setting.int10, Setting.int12 + Setting.int1,
						Setting.int10);
				holder.tv_day.setPadding(Setting.int12 + Setting.int1, 0, 0, 0);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.line.getLayoutParams();
				params.topMargin = Setting.RatioFont(8) + Setting.int18;
				params.width = Setting.int18;
				holder.line.setLayoutParams(params);
				convertView.setLayoutParams(new AbsListView.LayoutParams(Setting.int80, ViewGroup.LayoutParams.WRAP_CONTENT));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			SignInfo info = infos.get(position);
			// Signed days get the selected background, white text and a red connector. Unsigned
			// days get gray text, the unselected background and a gray connector.
			if (info.isSign) {
				holder.tv_title.setBackgroundResource(R.drawable.bg_sign_select);
				holder.line.setBackgroundColor(0xffff0000);
				holder.tv_title.setTextColor(0xffffffff);
			} else {
				holder.tv_title.setTextColor(0xff999999);
				holder.tv_title.setBackgroundResource(R.drawable.bg_sign_unselect);
				holder.line.setBackgroundColor(0xffaaaaaa);
			}
			// The first cell's connector is made invisible rather than gone, so that cell keeps
			// the same layout as the others.
			if (position == 0) {
				holder.line.setVisibility(View.INVISIBLE);
			} else {
				holder.line.setVisibility(View.VISIBLE);
			}

			holder.tv_day.setText(info.Day);
			// The prize text is rendered as HTML, so markup in the server's Prize field is styled
			// and not shown literally.
			holder.tv_title.setText(Html.fromHtml(info.Prize));
			return convertView;
		}

	}

	private class ViewHolder {
		private TextView tv_title, tv_day;
		private View line;
	}

	private class SignInfo {
		String Prize;
		String Day;
		boolean isSign;
	}

}
