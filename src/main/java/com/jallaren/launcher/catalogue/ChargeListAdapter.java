/*
 * Builds a fixed list of payment options and binds each one to a row of a list, drawing one row
 * with a checked image. The constructor calls init, which fills mDatas with one map per option
 * under the keys "img", "title", "title_detail" and "code"; getCount, getItem and getView all read
 * that list. Setting.IsEnglish, read when init runs, decides the contents: one entry when true,
 * nineteen otherwise. The public defaultPos field chooses the checked row, and a change to it
 * shows only when getView runs again for the affected rows.
 */
package com.jallaren.launcher.catalogue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallaren.MyBaseAdapter;
import com.jallaren.R;
import com.jallaren.Setting;
import com.garnetor.control.MyImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChargeListAdapter extends MyBaseAdapter
{
	/**
	 * Rows in display order; "img" holds a drawable id boxed as an Integer, the two title keys
	 * hold display text, and "code" holds an identifier string.
	 */
	private List<Map<String, Object>> mDatas;
	private LayoutInflater mInflater;

	private Context context;
	/**
	 * Row drawn with checkbox_01; every other row gets checkbox_02. The default 0 marks the first
	 * entry, and a value outside 0..getCount()-1 leaves no row marked.
	 */
	public int defaultPos = 0;

	/**
	 * The context is stored before init runs because init resolves string resources through it, so
	 * it must not be null.
	 */
	public ChargeListAdapter(Context context)
	{
		this.context = context;
		mInflater = LayoutInflater.from(context);
		init();
	}

	@Override
	public int getCount()
	{
		return mDatas.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mDatas.get(position);
	}

	/**
	 * Assigns a new list on each call, so calling it again rebuilds the options rather than
	 * appending to them; it does not notify the list by itself.
	 */
	public void init()
	{
		mDatas = new ArrayList<Map<String, Object>>();
		Map<String, Object> item = new HashMap<String, Object>();
		if (Setting.IsEnglish)
		{

			item = new HashMap<String, Object>();
			item.put("img", R.drawable.paypal);
			item.put("title", context.getString(R.string.pay_paypal));
			item.put("title_detail", context.getString(R.string.pay_paypaldesc));
			item.put("code", "PayPal");
			mDatas.add(item);
		}
		else
		{
			item = new HashMap<String, Object>();
			item.put("img", R.drawable.zhifu_logo03);
			item.put("title", context.getString(R.string.pay_weixinpay));
			item.put("title_detail",
					context.getString(R.string.pay_weixinpaydesc));
			item.put("code", "Weichat");
			mDatas.add(item);

			item = new HashMap<String, Object>();
			item.put("img", R.drawable.zhifu_logo01);
			item.put("title", context.getString(R.string.pay_alipay));
			item.put("title_detail", context.getString(R.string.pay_alipaydesc));
			item.put("code", "Alipay");
			mDatas.add(item);

			item = new HashMap<String, Object>();
			item.put("img", R.drawable.zhifu_logo02);
			item.put("title", context.getString(R.string.pay_bank));
			item.put("title_detail", context.getString(R.string.pay_bankdesc));
			item.put("code", "BankCard");
			mDatas.add(item);

			// From this entry on, titles and details are literal strings rather than resources, so
			// they stay the same whatever the device language, and all of these card entries share
			// one detail text.
			item = new HashMap<String, Object>();
			item.put("img", R.drawable.szx_net);
			item.put("title", "神州行");
			item.put("title_detail", "网吧、报刊亭购买30元卡充值完成支付");
			item.put("code", "SZX-NET");
			mDatas.add(item);

			item = new HashMap<String, Object>();
			item.put("img", R.drawable.liantong_net);
			item.put("title", "联通卡");
			item.put("title_detail", "网吧、报刊亭购买30元卡充值完成支付");
			item.put("code", "UNICOM-NET");
			mDatas.add(item);

			item = new HashMap<String, Object>();
			item.put("img", R.drawable.telecom_net);
			item.put("title", "电信卡");
			item.put("title_detail", "网吧、报刊亭购买30元卡充值完成支付");
			item.put("code", "TELECOM-NET");
			mDatas.add(item);

			item = new HashMap<String, Object>();
			item.put("img", R.drawable.qqcard_net);
			item.put("title", "Q币卡");
			item.put("title_detail", "网吧、报刊亭购买30元卡充值完成支付");
			item.put("code", "QQCARD-NET");
			mDatas.add(item);

			item = new HashMap<String, Object>();
			item.put("img", R.drawable.junnet_net);
			item.put("title", "骏网一卡通");
			item.put("title_detail", "网吧、报刊亭购买30元卡充值完成支付");
			item.put("code", "JUNNET-NET");
			mDatas.add(item);

			item = new HashMap<String, Object>();
			item.put("img", R.drawable.sndacard_net);
			item.put("title", "盛大卡");
			item.put("title_detail", "网吧、报刊亭购买30元卡充值完成支付");
			item.put("code", "SNDACARD-NET");
			mDatas.add(item);

			item = new HashMap<String, Object>();
			item.put("img", R.drawable.juren_net);
			item.put("title", "征途卡");
			item.put("title_detail", "网吧、报刊亭购买30元卡充值完成支付");
			item.put("code", "ZHENGTU-NET");
			mDatas.add(item);

			item = new HashMap<String, Object>();
			item.put("img", R.drawable.jiuyou_net);
			item.put("title", "久游卡");
			item.put("title_detail", "网吧、报刊亭购买30元卡充值完成支付");
			item.put("code", "JIUYOU-NET");
			mDatas.add(item);

			item = new HashMap<String, Object>();
			item.put("img", R.drawable.ypcard_net);
			item.put("title", "易宝e卡通");
			item.put("title_detail", "网吧、报刊亭购买30元卡充值完成支付");
			item.put("code", "YPCARD-NET");
			mDatas.add(item);

			item = new HashMap<String, Object>();
			item.put("img", R.drawable.netease_net);
			item.put("title", "网易卡");
			item.put("title_detail", "网吧、报刊亭购买30元卡充值完成支付");
			item.put("code", "NETEASE-NET");
			mDatas.add(item);

			item = new HashMap<String, Object>();
			item.put("img", R.drawable.wanmei_net);
			item.put("title", "完美卡");
			item.put("title_detail", "网吧、报刊亭购买30元卡充值完成支付");
			item.put("code", "WANMEI-NET");
			mDatas.add(item);

			item = new HashMap<String, Object>();
			item.put("img", R.drawable.souhu_net);
			item.put("title", "搜狐卡");
			item.put("title_detail", "网吧、报刊亭购买30元卡充值完成支付");
			item.put("code", "SOHU-NET");
			mDatas.add(item);

			item = new HashMap<String, Object>();
			item.put("img", R.drawable.zongyou_net);
			item.put("title", "纵游一卡通");
			item.put("title_detail", "网吧、报刊亭购买30元卡充值完成支付");
			item.put("code", "ZONGYOU-NET");
			mDatas.add(item);

			item = new HashMap<String, Object>();
			item.put("img", R.drawable.tianxia_net);
			item.put("title", "天下一卡通");
			item.put("title_detail", "网吧、报刊亭购买30元卡充值完成支付");
			item.put("code", "TIANXIA-NET");
			mDatas.add(item);

			item = new HashMap<String, Object>();
			item.put("img", R.drawable.tianhong_net);
			item.put("title", "天宏一卡通");
			item.put("title_detail", "网吧、报刊亭购买30元卡充值完成支付");
			item.put("code", "TIANHONG-NET");
			mDatas.add(item);

			item = new HashMap<String, Object>();
			item.put("img", R.drawable.bestpay_net);
			item.put("title", "翼支付");
			item.put("title_detail", "网吧、报刊亭购买30元卡充值完成支付");
			item.put("code", "BESTPAY-NET");
			mDatas.add(item);
		}

	}

	/**
	 * The id is the position itself, so an id names a slot, not a particular option, if the list
	 * is rebuilt.
	 */
	@Override
	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * Cached child views for one row view, kept as that view's tag so a recycled row skips the
	 * findViewById lookups; code records the identifier of the option last bound to the row.
	 */
	public class ViewHolder
	{
		public MyImageView img;
		public MyImageView cBox;
		public TextView title;
		public TextView title_detail;
		public String code;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		// Lookups, text sizes, image and checkbox sizing and padding run only for a freshly
		// inflated row; a recycled row keeps these settings and takes the else branch.
		if (convertView == null)
		{
			holder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.chargeway_item, null);
			holder.img = (MyImageView) convertView.findViewById(R.id.img);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.title_detail = (TextView) convertView
					.findViewById(R.id.title_detail);
			holder.cBox = (MyImageView) convertView.findViewById(R.id.cb);

			holder.title.setTextSize(Setting.RatioFont(14));
			holder.title_detail.setTextSize(Setting.RatioFont(12));
			ViewGroup.LayoutParams layoutParams = holder.img
					.getLayoutParams();
			// The image box gets 130 by 70 design units passed through Setting.Ratio, and the
			// checkbox below gets 30 by 30, so both follow the same scaling as the fonts.
			layoutParams.width = Setting.Ratio(130);
			layoutParams.height = Setting.Ratio(70);
			holder.img.setLayoutParams(layoutParams);

			holder.img.setPadding(Setting.int10, Setting.int10, Setting.int10,
					Setting.int10);

			layoutParams = holder.cBox
					.getLayoutParams();
			layoutParams.width = Setting.Ratio(30);
			layoutParams.height = Setting.Ratio(30);
			holder.cBox.setLayoutParams(layoutParams);

			convertView.setPadding(Setting.int10, Setting.int10, Setting.int10,
					Setting.int10);

			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		// The binding below runs for new and recycled rows alike, overwriting every value left
		// from an earlier position. "img" was stored as an Integer, so toString followed by
		// parseInt turns it back into the same resource id.
		holder.img.setImageResource(Integer.parseInt(mDatas.get(position).get(
				"img").toString()));
		holder.title.setText(mDatas.get(position).get("title").toString());
		holder.title_detail.setText(mDatas.get(position).get("title_detail")
				.toString());
		// With defaultPos 0, position 0 takes checkbox_01 and position 3 takes checkbox_02; the
		// checkbox state is set as a background, not as the image.
		holder.cBox
				.setBackgroundResource(position == defaultPos ? R.drawable.checkbox_01
						: R.drawable.checkbox_02);
		holder.code = mDatas.get(position).get("code").toString();

		return convertView;
	}

}
