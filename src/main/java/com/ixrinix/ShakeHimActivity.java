/*
 * Screen for sending a short "shake" message to one contact: a grid of 16 labelled icons, a text
 * box and a send button. Tapping a cell puts that cell's face span at the start of the text box. A
 * later tap swaps it for the new one. The tap also marks the cell so the adapter shades it.
 * onTextChanged looks for any face code in the text and clears the shading when none is left or
 * the box goes blank. Sending posts the user, the contact, a hash of both and the encoded text,
 * and the callback closes the screen only on a "0" code.
 */
package com.ixrinix;
import com.jallaren.Setting;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.androidquery.util.XmlDom;
import com.ixrinix.app.base.BaseTitleBar;
import com.velneno.mobilecircle.view.MyEditTextEx;
import com.miraria.R;
import com.miraria.control.FontedTextView;
import com.garnetor.control.MyImageView;
import com.miraria.data.HashUtil;
import com.miraria.mobiletool.HttpHelper;
import com.garnetor.mobiletool.StringUtil;
import com.miraria.mobiletool.TextEncoder;
import com.miraria.mobiletool.ToastHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**抖一下
 */
public class ShakeHimActivity extends BaseTitleBar implements TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * 联系人名字
	 */
	String talkerName;
	/**
	 * 用户名字
	 */
	String userName;
	/**
	 * 抖抖列表
	 */
	List<Map<String, Object>> shakeItems = new ArrayList<Map<String, Object>>();
	/**
	 * 抖抖Gridview
	 */
	private GridView gridView;
	/**
	 * 发送按钮
	 */
	private TextView sendButton;
	/**
	 * 抖抖adapter
	 */
	private ShakeItemAdapter itemAdapter;
	/**
	 * 输入文本框
	 */
	private MyEditTextEx chatEditText;
	/**
	 * Set back to false by ShakeSendCallback when an answer arrives, whether it succeeded or
	 * failed.
	 */
	public boolean isSending = false;
	/**
	 * 昵称
	 */
	private String nickName;
	/**
	 * 项目选中状态
	 */
	private boolean[] itemChecked = new boolean[16];


	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shakehim);
		// Sixteen faces are loaded, one per grid cell, before any listener is attached, because
		// onTextChanged and onItemClick both index getFaces() from 0 to 15.
		FaceManager.getInstance().loadFaces(this, 16, false, Setting.facePath);
		talkerName = getIntent().getStringExtra("talker");
		nickName = getIntent().getStringExtra("nickName");
		userName = getIntent().getStringExtra("user");
		// initGrid must run before the text listener is added below, since onTextChanged calls
		// itemAdapter.notifyDataSetChanged().
		initGrid();
		chatEditText = (MyEditTextEx) findViewById(R.id.editText_chat);
		chatEditText.addTextChangedListener(this);
		sendButton = (TextView) findViewById(R.id.shake_send);
		sendButton.setOnClickListener(this);
		gridView.setOnItemClickListener(this);
		setBackIcon(R.drawable.fos_dc_back);

	}

	@Override
	protected boolean usesDefaultTitle() {
		return false;
	}

	/**
	 * 初始化gridview
	 */
	private void initGrid() {
		// Cells are added in a fixed order: position i shows drawable c<i> and its label. Position
		// i must line up with face i in FaceManager and with itemChecked[i], because onItemClick
		// uses the grid position for both.
		gridView = (GridView) findViewById(R.id.gridView_shake_him);
		Map<String, Object> map;
		map = new HashMap<String, Object>();
		map.put("img", R.drawable.c0);
		map.put("text", getString(R.string.shake_smile));
		shakeItems.add(map);

		map = new HashMap<String, Object>();
		map.put("img", R.drawable.c1);
		map.put("text", getString(R.string.shake_hi));
		shakeItems.add(map);

		map = new HashMap<String, Object>();
		map.put("img", R.drawable.c2);
		map.put("text", getString(R.string.shake_woshou));
		shakeItems.add(map);

		map = new HashMap<String, Object>();
		map.put("img", R.drawable.c3);
		map.put("text", getString(R.string.shake_moyixia));
		shakeItems.add(map);

		map = new HashMap<String, Object>();
		map.put("img", R.drawable.c4);
		map.put("text", getString(R.string.shake_hug));
		shakeItems.add(map);

		map = new HashMap<String, Object>();
		map.put("img", R.drawable.c5);
		map.put("text", getString(R.string.shake_nieyixia));
		shakeItems.add(map);

		map = new HashMap<String, Object>();
		map.put("img", R.drawable.c6);
		map.put("text", getString(R.string.shake_paomeiyan));
		shakeItems.add(map);

		map = new HashMap<String, Object>();
		map.put("img", R.drawable.c7);
		map.put("text", getString(R.string.shake_dianyixia));
		shakeItems.add(map);

		map = new HashMap<String, Object>();
		map.put("img", R.drawable.c8);
		map.put("text", getString(R.string.shake_yiwei));
		shakeItems.add(map);

		map = new HashMap<String, Object>();
		map.put("img", R.drawable.c9);
		map.put("text", getString(R.string.shake_naoyang));
		shakeItems.add(map);

		map = new HashMap<String, Object>();
		map.put("img", R.drawable.c10);
		map.put("text", getString(R.string.shake_niejiao));
		shakeItems.add(map);

		map = new HashMap<String, Object>();
		map.put("img", R.drawable.c11);
		map.put("text", getString(R.string.shake_yaoyikou));
		shakeItems.add(map);

		map = new HashMap<String, Object>();
		map.put("img", R.drawable.c12);
		map.put("text", getString(R.string.shake_kiss));
		shakeItems.add(map);

		map = new HashMap<String, Object>();
		map.put("img", R.drawable.c13);
		map.put("text", getString(R.string.shake_chuoyixia));
		shakeItems.add(map);

		map = new HashMap<String, Object>();
		map.put("img", R.drawable.c14);
		map.put("text", getString(R.string.shake_caiyiccai));
		shakeItems.add(map);

		map = new HashMap<String, Object>();
		map.put("img", R.drawable.c15);
		map.put("text", getString(R.string.shake_geiyiquan));
		shakeItems.add(map);

		// The adapter is attached only after all 16 entries are in shakeItems, so getCount sees
		// the full list on the first layout.
		itemAdapter = new ShakeItemAdapter();
		gridView.setAdapter(itemAdapter);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// 发送消息盘

		if (TextUtils.isEmpty(chatEditText.getText())) {

			// Nothing is posted while the box is empty; TextUtils.isEmpty counts both null and
			// zero length as empty.
			ToastHelper.show(getString(R.string.shake_no_conent));
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			// The hash input is userName followed directly by talkerName, so swapping the two
			// fields changes the fingerprint.
			params.put("FingerPrint", HashUtil.hash(userName + talkerName));
			params.put("UserName", userName);
			params.put("TalkerName", talkerName);
			// The message gets the sender's nickname in front before encoding; for example
			// nickName "Amy" and text "hi" give "@Amy%hi".
			params.put("Message", TextEncoder.encode("@" + nickName + "%" + chatEditText.getText()));
			// The callback keeps a reference to this activity so it can reset isSending and close
			// the screen when the answer comes back.
			HttpHelper.post(this, Urls.SHAKE_SEND, params, XmlDom.class, false, new ShakeSendCallback(this));

		}
	}

	/**
	 * 上次输入框是否有字被替换
	 */
	private boolean inputEmpty = true;
	/**
	 * 被点击选中的项目index
	 */
	private int selectedIndex = -1;
	/**
	 * 上次替换的字符
	 */
	private SpannableString lastInsertedText;
	/**
	 * 是否找不到要匹配的字符串
	 */
	public boolean noMatch = false;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.text.TextWatcher#afterTextChanged(android.text.Editable)
	 */
	@Override
	public void afterTextChanged(Editable s) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence,
	 * int, int, int)
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		String str = s.toString();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int,
	 * int, int)
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		// Cleared on every change and set again below only if no face code is found in the new
		// text.
		noMatch = false;
		// A blank box repaints the grid, which makes every cell white in getView. The next tap
		// then inserts at the start instead of replacing.
		if (StringUtil.isBlank(chatEditText.getText().toString())) {
			itemAdapter.notifyDataSetChanged();
			inputEmpty = true;
		}

		// Counts how many of the 16 face codes appear anywhere in the text; deleting part of an
		// inserted code leaves the count at 0.
		int matchCount = 0;
		for (int i = 0; i < 16; i++) {
			String key = FaceManager.getInstance().getFaces().get(i).getCode();
			if (s.toString().contains(key)) {
				matchCount++;
			}
		}
		// With no code left, the next tap inserts fresh rather than deleting the old span, and
		// noMatch makes getView paint every cell white.
		if (matchCount == 0) {
			inputEmpty = true;
			noMatch = true;
			itemAdapter.notifyDataSetChanged();
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget
	 * .AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Read by getView to decide which cell gets the shaded background.
		selectedIndex = position;
		// Only the tapped position stays true after this loop.
		for (int i = 0; i < itemChecked.length; i++) {
			itemChecked[i] = false;
		}
		itemChecked[position] = true;
		itemAdapter.notifyDataSetChanged();
		// The face is taken at the grid position, so position must be below the 16 faces loaded in
		// onCreate.
		FaceItem face = FaceManager.getInstance().getFaces().get(position);
		// A face with an empty code leaves the text and lastInsertedText unchanged.
		if (!TextUtils.isEmpty(face.getCode())) {
			SpannableString spannableString = null;
			if (position == 0) {
				spannableString = FaceManager.getInstance().createFaceSpan(this, face.getIcon(), face.getCode());
			} else {
				spannableString = FaceManager.getInstance().createFaceSpan(this, face.getIcon(), face.getCode());
			}

			// First insert: the span goes in at offset 0 and is remembered so a later tap can
			// remove exactly that many characters.
			if (inputEmpty || StringUtil.isBlank(chatEditText.getText().toString())) {
				lastInsertedText = spannableString;
				inputEmpty = false;
				chatEditText.getText().insert(0, spannableString);
			} else {

				// Replace: the previous span's length is cut from the front, then the new span is
				// inserted there. For example, a 4-character code in "XXXXhello" leaves "hello"
				// before the new code goes in. If the previous span is 1 character or shorter, the
				// tap does not change the text.
				if (lastInsertedText.length() > 1) {
					if (chatEditText.getText().length() >= lastInsertedText.length()) {
						chatEditText.getText().delete(0, lastInsertedText.length());
						inputEmpty = false;
					}
					chatEditText.getText().insert(0, spannableString);
					lastInsertedText = spannableString;
				}

			}

		}

	}

	/**
	 * 抖抖item的adapter
	 */
	class ShakeItemAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return shakeItems.size();
		}

		@Override
		public Object getItem(int position) {

			return shakeItems.get(position);
		}

		@Override
		public long getItemId(int position) {

			// Every cell reports id 0; onItemClick works from the position, not the id.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Views are reused through the holder stored in the tag, so findViewById runs only
			// once per inflated cell.
			ShakeItemHolder hodler;
			if (convertView == null) {
				hodler = new ShakeItemHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.shake_him_item, null);
				hodler.image = (MyImageView) convertView.findViewById(R.id.shake_item_img);
				hodler.text = (FontedTextView) convertView.findViewById(R.id.shake_item_text);
				convertView.setTag(hodler);
			} else {
				hodler = (ShakeItemHolder) convertView.getTag();
			}

			// Background rules, applied in order: white by default. The selected position is
			// #e2e2e2 only while the box has non-blank text. noMatch is checked last and forces
			// white over everything.
			for (int i = 0; i < itemChecked.length; i++) {
				convertView.setBackgroundColor(Color.WHITE);
			}
			if (StringUtil.isBlank(chatEditText.getText().toString())) {
				convertView.setBackgroundColor(Color.WHITE);
			}
			if (!StringUtil.isBlank(chatEditText.getText().toString())) {
				if (selectedIndex != -1) {
					if (selectedIndex == position) {
						convertView.setBackgroundColor(Color.parseColor("#e2e2e2"));
					}
				}
			}
			if (noMatch) {
				convertView.setBackgroundColor(Color.WHITE);
			}

			// The img value is stored as an Integer resource id, so it goes through toString and
			// parseInt back to an int.
			hodler.image.setImageResource(Integer.parseInt(shakeItems.get(position).get("img").toString()));
			hodler.text.setText(shakeItems.get(position).get("text").toString());
			return convertView;
		}

	}

	/**
	 * 抖抖item的viewholder
	 */
	class ShakeItemHolder {
		private MyImageView image;
		private FontedTextView text;
	}

	/**
	 * Code "0" means the shake was delivered and the screen closes; anything else reports the
	 * failure.
	 */
	static class ShakeSendCallback implements HttpHelper.Callback<XmlDom> {
		/**
		 * Holds the activity so the answer can reset isSending and call finish().
		 */
		final ShakeHimActivity activity;

		ShakeSendCallback(ShakeHimActivity activity) {
			this.activity = activity;
		}

		@Override
		public void callback(String url, XmlDom xml, HttpHelper.Status status) {
			activity.isSending = false;
			// A null document fails this check and gets the failure toast as well.
			if (xml != null && "0".equals(xml.text("code"))) {
				activity.finish();
			} else {
				ToastHelper.show(activity.getString(R.string.operation_fail));
			}
		}
	}
}
