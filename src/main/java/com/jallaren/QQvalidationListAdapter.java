/*
 * Shows friend or group join requests as rows, each with a time, an avatar, a coloured block of
 * text, and either accept and refuse buttons or a status label. setList supplies both the rows and
 * a type flag. The type picks the text layout in getView (2 gives the group layout) and the
 * network call behind the buttons (1 calls friendManage, any other value calls roomHandle). When a
 * call succeeds, its callback writes status 1 (agreed) or 2 (refused) into the row's Validation
 * and refreshes the list, so getView redraws that row with its label instead of its buttons.
 */
package com.jallaren;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.androidquery.util.XmlDom;
import com.jallaren.control.QQNetworkAccess;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.FriendViewControl;
import com.jallaren.mobilecircle.entity.Validation;
import com.jallaren.mobilecircle.httphelper.MobileCircleDataHelper;
import com.jallaren.mobilecircle.tool.GlideUtil;
import com.garnetor.control.MyImageView;
import com.garnetor.mobiletool.StringUtil;
import com.jallaren.ad.ToastUtils;

import java.util.List;

class QQvalidationListAdapter extends MyBaseAdapter {

	private List<Validation> list;// 数据源
	/**
	 * Group list cached from Launcher, loaded by selectGroup only on its first call.
	 */
	List<QQGroupListInfo> mQQGroupListInfo;
	private Context context;
	/**
	 * Read again each time getView draws a row and each time a button is clicked, so a later
	 * setList also changes what buttons on rows already on screen do.
	 */
	private int type;//区分群验证还是好友验证
	
	QQvalidationListAdapter(Context context) {
		this.context = context;
	}

	/**
	 * A null list is ignored, which keeps the previous list and type and skips the refresh.
	 */
	public void setList(List<Validation> list,int type) {
		if (list != null) {
			this.list = list;
			this.type=type;
			notifyDataSetChanged();
		}
	}
	
	public List<Validation> getList(){
		return list;
	}

	public int getCount() {
		return  list == null ?0 :list.size();
	}

	/**
	 * Assumes setList has already supplied a list and that the position is within it.
	 */
	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		final GridHolder holder;
		// Views are looked up, sized and padded only when a row is inflated; reused rows get their
		// holder back from the tag.
		if (convertView == null) {
			view = View.inflate(context,
					R.layout.qq_validation_item, null);
			holder = new GridHolder();
			holder.mTv_date = (TextView) view.findViewById(R.id.tv_date);
			holder.mItem_image = (MyImageView) view.findViewById(R.id.item_image);
			holder.mItem_text = (TextView) view.findViewById(R.id.item_text);
			holder.mButton_refuse = (TextView) view.findViewById(R.id.button_refuse);
			holder.mButton_confirm = (TextView) view.findViewById(R.id.button_confirm);
			holder.mTv_status=(TextView) view.findViewById(R.id.tv_status);
			holder.mItem_check = (MyImageView) view.findViewById(R.id.item_check);
			holder.mTv_date.setTextSize(com.jallaren.Setting.RatioFont(12));
			holder.mItem_text.setTextSize(com.jallaren.Setting.RatioFont(10));
			holder.mButton_refuse.setTextSize(com.jallaren.Setting.RatioFont(10));
			holder.mButton_confirm.setTextSize(com.jallaren.Setting.RatioFont(10));
			holder.mTv_status.setTextSize(com.jallaren.Setting.RatioFont(10));
			holder.mButton_refuse.setPadding(Setting.int15, Setting.int10, Setting.int15, Setting.int10);
			holder.mButton_confirm.setPadding(Setting.int15, Setting.int10, Setting.int15, Setting.int10);
			holder.mTv_status.setPadding(Setting.int15, Setting.int10, Setting.int15, Setting.int10);
			ViewGroup.LayoutParams layoutParams=holder.mItem_image.getLayoutParams();
			layoutParams.width=com.jallaren.Setting.int60;
			layoutParams.height=com.jallaren.Setting.int60;
			holder.mItem_image.setLayoutParams(layoutParams);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (GridHolder) view.getTag();
		}
		final Validation info = list.get(position);
		if (info != null) {
			holder.mTv_date.setText(info.getOperateTime());
			// A sex of "girl" picks the girl placeholder avatar, and any other value picks the
			// default one.
			if(info.getSex().equals("girl")){
				GlideUtil.loadImage(context,info.getHeadImg(),R.drawable.qq_login_girl,false,holder.mItem_image);
			}else{
				GlideUtil.loadImage(context,info.getHeadImg(),R.drawable.qq_login,false,holder.mItem_image);
			}
			
			int showChecked=info.getShowChecked();
			boolean isChecked=info.isChecked();
			// 0 shows the checkbox with the image for its checked state, and 1 hides it. Any other
			// value leaves whatever visibility the reused row already had.
			if(showChecked==0){
				holder.mItem_check.setVisibility(View.VISIBLE);
				if(isChecked){
					GlideUtil.loadImage(context,R.drawable.auth_follow_cb_chd,holder.mItem_check);
				}else{
					GlideUtil.loadImage(context,R.drawable.auth_follow_cb_unc,holder.mItem_check);
				}
			}else if(showChecked==1){
				holder.mItem_check.setVisibility(View.GONE);
			}
			final String nickName=info.getNickName();//验证带来的昵称
			String addGroupTip=context.getString(R.string.qq_add_group_tip);
			// The newline after the group nickname makes the sex text start on its own line.
			String groupNickName=info.getGroupNickName()+"\n";//群昵称
			String sex=(info.getSex().equals("girl")?context.getString(R.string.Miss):context.getString(R.string.Sir))+"\n";
					
			String messageLabel=context.getString(R.string.qq_validation_message)+":";//验证消息:
			String message=info.getMessage();//验证消息内容
			if(TextUtils.isEmpty(message)){
				message = context.getString(R.string.text_empty);//内容为空取为空
			}
			ForegroundColorSpan blueFs = new ForegroundColorSpan(0xFF3B67A1);
			// A second blue span object is needed because attaching the same span object to a
			// Spannable again moves it rather than adding a second range.
			ForegroundColorSpan blueFs1 = new ForegroundColorSpan(0xFF3B67A1);
			ForegroundColorSpan greyFs=new ForegroundColorSpan(0xFF999999);
			// Span offsets depend on the exact order in which the pieces are concatenated, so the
			// string order and the offset sums must change together. For example, nickName "Tom"
			// with a 4-character tip colours 0..3 and then 7..7+groupNickName.length().
			if(type==2){
				String text=nickName+addGroupTip+groupNickName+sex+messageLabel+message;//qq昵称（点开进入其空间）+添加某某聊天组
				SpannableString builder = new SpannableString(text);
				// Text inserted at a span's end takes that span's colour.
				builder.setSpan(blueFs, 0, nickName.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				builder.setSpan(blueFs1, nickName.length()+addGroupTip.length(),nickName.length()+addGroupTip.length()+groupNickName.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				// Grey covers only the message label. The message text after it stays in the
				// default colour.
				builder.setSpan(greyFs, nickName.length()+addGroupTip.length()+groupNickName.length()+sex.length(),nickName.length()+addGroupTip.length()+groupNickName.length()+sex.length()+messageLabel.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				holder.mItem_text.setText(builder);
			}else{
				String text=nickName+"\n"+sex+messageLabel+message;
				SpannableString builder = new SpannableString(text);
				builder.setSpan(blueFs, 0, nickName.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				// The +1 skips the newline after the nickname. For example, with nickName "Tom"
				// and sex "Sir\n" (4 chars), grey starts at 3+1+4=8 and runs for the length of the
				// label.
				builder.setSpan(greyFs, nickName.length()+1+sex.length(),nickName.length()+1+sex.length()+messageLabel.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				holder.mItem_text.setText(builder);
			}
			// The text and the avatar both open the requester's homepage window. The cast requires
			// the adapter's context to be the Launcher.
			holder.mItem_text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Launcher.getInstance(context).CreateWindow(new FriendViewControl(context, info.getUserName(),
							((Launcher)context).getWindowLp()),"FriendViewControl", context.getString(R.string.personal_homepage), "");
				}
			});
			holder.mItem_image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Launcher.getInstance(context).CreateWindow(new FriendViewControl(context, info.getUserName(),
							((Launcher)context).getWindowLp()),"FriendViewControl", context.getString(R.string.personal_homepage), "");
				}
			});
			// Status 3 is pending and shows both buttons. Statuses 2 and 1 use INVISIBLE rather
			// than GONE, so the buttons keep their space in the row. Any other status leaves the
			// visibility of the reused row as it was.
			int operate=info.getStatus();
			switch(operate){
				case 3://待处理
					holder.mTv_status.setVisibility(View.GONE);
					holder.mButton_refuse.setVisibility(View.VISIBLE);
					holder.mButton_confirm.setVisibility(View.VISIBLE);
					break;
				case 2://已拒绝
					holder.mTv_status.setText(context.getString(R.string.qq_validation_refused));
					holder.mTv_status.setVisibility(View.VISIBLE);
					holder.mButton_refuse.setVisibility(View.INVISIBLE);
					holder.mButton_confirm.setVisibility(View.INVISIBLE);
					break;
				case 1://已同意
					holder.mTv_status.setText(context.getString(R.string.qq_validation_agreed));
					holder.mTv_status.setVisibility(View.VISIBLE);
					holder.mButton_refuse.setVisibility(View.INVISIBLE);
					holder.mButton_confirm.setVisibility(View.INVISIBLE);
					break;

				default:
					break;
			}
		}
		// Listeners are bound again on every getView, so a reused row acts on its current
		// Validation rather than the one it showed before.
		holder.mButton_refuse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Operate 2 means refuse and 1 means accept, for friend and group requests alike.
				if(type==1){
					doValidationFriend(info,2);
				}else{
					doValidationRoom(info,2);
				}
			}
		});
		holder.mButton_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(type==1){
					doValidationFriend(info,1);
				}else{
					doValidationRoom(info,1);
				}
			}
		});
		return view;
	}

	private class GridHolder {
		TextView mTv_date;
		TextView  mButton_refuse, mButton_confirm,mTv_status,mItem_text;
		MyImageView  mItem_image, mItem_check;

	}
	
	////////////////用作查看是否处理过好友验证添加到分组//////////////////
	
	boolean isDoValidationFriend=false;
	/**
	 * Group id sent with friend handling. doValidationFriend sets it from the request, and
	 * selectGroup can also set it.
	 */
	String curGroupId="";
	
	public boolean hasDoValidationFriend(){
		return isDoValidationFriend;
	}
	
	///////////////////////////验证好友/////////////////////////////
	
	private void doValidationFriend(final Validation info,final int operate){
		curGroupId=info.getGroupId();
			QQNetworkAccess.friendManage(context,info.getUserName(), info.getNickName(), curGroupId, "",operate,false,"",new QQNetworkAccess.XmlCallback() {
				@Override
				public void getData(Object data) {
					// This callback is treated as a failure, so it only shows the network error.
					ToastUtils.showLongToast(R.string.net_error);
				}

				@Override
				public void params(XmlDom data) {
					// The reply's success field is parsed to an int, and only 1 counts as success.
					boolean result = StringUtil.toInt(data.text("success")) == 1? true :false;
					if (result) {
						// Hides the checkbox once the request has been handled.
						info.setShowChecked(1);
						if(operate==1){
							info.setStatus(1);
						}else{
							info.setStatus(2);
						}

						isDoValidationFriend=true;
						notifyDataSetChanged();
					} else {
						ToastUtils.showLongToast(R.string.net_error);
					}
				}
			});
	}

	/**
	 * 取第一个有成员列表的分组作为当前分组
	 */
	public void selectGroup(Validation info,int c){
		if (mQQGroupListInfo== null) {
			mQQGroupListInfo=Launcher.getInstance(context).getGroupListInfos();
		}
			// Nothing happens when Launcher has no groups either.
			if (mQQGroupListInfo== null||mQQGroupListInfo.size() == 0)
				return;
			for(int i=0;i<mQQGroupListInfo.size();i++){
				// Picks the first group whose member list is non-null, even if that list is empty.
				// If no group has one, curGroupId keeps its old value.
				if (mQQGroupListInfo.get(i).getUserInfos()!= null) {
					curGroupId = mQQGroupListInfo.get(i).getGroupID();
					break;
				}
			}
	}
	///////////////////////////验证群/////////////////////////////
	
	private void doValidationRoom(final Validation info,final int operate){
		QQNetworkAccess.roomHandle(context,
				info.getUserName(),
				info.getGroupId(),
				operate+"",
				new MobileCircleDataHelper.Callback() {
					@Override
					public void onSuccess(Object success) {
						boolean result=true;
						// Only an Integer equal to 1 counts as success; null counts as failure.
						if(success!=null&&(int)success == 1)
							result =true;
						else
							result =false;
						if(result){
							// Unlike friend handling, this path changes neither showChecked nor
							// isDoValidationFriend.
							if(operate==1){
								info.setStatus(1);
							}else{
								info.setStatus(2);
							}
							notifyDataSetChanged();
						}else{
							ToastUtils.showLongToast(R.string.net_error);
						}
					}
					@Override
					public void onStart(String message) {
					}
					@Override
					public void onStop(String message) {
					}
					@Override
					public void onFail(String message) {
						ToastUtils.showLongToast(R.string.net_error);
					}
				});
	}
	
}
