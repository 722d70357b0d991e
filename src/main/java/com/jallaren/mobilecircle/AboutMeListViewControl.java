/*
 * Shows a paged, pull-to-refresh list of records fetched for the signed-in user's name. Each row
 * shows the replier's avatar, name and time, the reply text, the article it answers, and that
 * article's reply thread. The constructor builds the list and loads page 0 behind a progress
 * dialog. getData asks MobileCircleDataHelper for one page, and a non-empty result is posted to
 * the handler, which appends it (clearing first when page is 0), hands the whole list to MyAdapter
 * and advances page. Pull-down reloads from page 0 and pull-up fetches the current page; taps on a
 * row open a user's homepage or the article detail.
 */
package com.jallaren.mobilecircle;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.MyBaseAdapter;
import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.control.SuperWindow;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.entity.AboutMe;
import com.jallaren.mobilecircle.entity.Article2ReplyEntity;
import com.jallaren.mobilecircle.httphelper.MobileCircleDataHelper;
import com.jallaren.mobilecircle.tool.Clickable;
import com.jallaren.mobilecircle.tool.GlideUtil;
import com.jallaren.mobilecircle.tool.MobileCircleTools;
import com.velneno.mobilecircle.tool.NoUnderlineSpan;
import com.jallaren.mobilecircle.tool.ProgressHelper;
import com.jallaren.mobilecircle.view.MyTextViewEx;
import com.garnetor.pulltorefresh.library.PullToRefreshBase;
import com.garnetor.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：关于我列表
 */
public class AboutMeListViewControl extends SuperWindow {

    /**
     * Message code the handler matches; the success callback posts each non-empty page under it.
     */
    private static final int REFRESH_LIST = 0X73F;
      private View mView;
      private PullToRefreshListView mLv_post;
      private MyAdapter mMyAdapter;
      private TextView text_nodata;
      private ProgressHelper mProgressHelper;

     /**
      * Index of the next page to fetch: it starts at 0, is set back to 0 on pull-down, and is
      * incremented by the handler after each non-empty page is merged.
      */
     private int page = 0;
      /**
       * Number of rows asked for in each request.
       */
      private int pageSize = 10;
      private Context context;
      /**
       * Rows loaded so far across all pages; the adapter is given this same list, so clearing or
       * appending here changes what it shows once notifyDataSetChanged runs.
       */
      ArrayList<AboutMe> aboutMeList = new ArrayList<>();

      public AboutMeListViewControl(Context context, AbsoluteLayout.LayoutParams lp) {
    	  super(context);
    	  this.context = context;
    	  LayoutInflater inflater = LayoutInflater.from(context);
    	  mView = inflater.inflate(R.layout.view_list, null);
    	  mLv_post = (PullToRefreshListView) mView.findViewById(R.id.lv_post);
    	  text_nodata = (TextView) mView.findViewById(R.id.text_nodata);
    	  mLv_post.getRefreshableView().setDivider(context.getResources().getDrawable(R.drawable.line_backgroud_home));
    	  mLv_post.getRefreshableView().setDividerHeight(context.getResources().getDimensionPixelSize(R.dimen.decor_padding));
    	  
 		  mMyAdapter = new MyAdapter(context);
 		  mLv_post.setAdapter(mMyAdapter);
 		  mLv_post.setOnRefreshListener(new MyOnRefreshListener());
    	  // The window itself takes lp, while the inflated view is placed at 0,0 with lp's width
    	  // and height so that it fills the window.
    	  setLayoutParams(lp);
    	  addView(mView, new AbsoluteLayout.LayoutParams(lp.width, lp.height, 0, 0));
    	  
    	  page = 0;
    	  // The helper exists only for the first load: onStop hides it and sets the field to null,
    	  // and later refreshes never show it again.
    	  if(mProgressHelper == null){
    		  mProgressHelper = new ProgressHelper();
    	  }
    	  mProgressHelper.showProgress(context, true);
		  getData(page);		  
    }

      /**
  	 * 改变LayoutParams
  	 * @param lp
  	 */
  	@Override
  	public void AdjustPosition(AbsoluteLayout.LayoutParams lp){
  		// Stores the rectangle derived from lp and resizes the inner view to lp's size at 0,0,
  		// matching how the constructor placed it.
  		rcWnd = Setting.GetRect(lp);
  		mView.setLayoutParams(Setting.CreateLayoutParams(0, 0, lp.width, lp.height));
  	}
  	
      /**
  	 * 加载 消息
  	 */
  	private void getData(final int page){  		  		
  		// Requests one page for the current user's name. A null or empty result shows the no-data
  		// text only when the page argument is 0. On a later page it just ends the refresh
  		// indicator without advancing page, so the next pull-up asks for the same page again.
  		MobileCircleDataHelper.getAboutMeList(context, Setting.getUserInfo(context).UserName,
  				page, pageSize, new MobileCircleDataHelper.Callback() {
					
					@Override
					public void onSuccess(Object param) {
						// This local shadows the field and holds only the new page; the handler
						// merges it into the field.
						ArrayList<AboutMe> aboutMeList = (ArrayList<AboutMe>) param;
						if(aboutMeList == null || aboutMeList.size() == 0){
							if(page == 0)
								text_nodata.setVisibility(View.VISIBLE);
							mLv_post.onRefreshComplete();
							return;
						}
						text_nodata.setVisibility(View.GONE);
						// Merging and the page increment are left to the handler, which runs on
						// the looper of the thread that created this control.
						Message msg = handler.obtainMessage(REFRESH_LIST, aboutMeList);
						handler.sendMessage(msg);
					}
					
					@Override
					public void onStop(String msg) {
						
						// onStop can run after every request; the null check means the progress is
						// hidden only once.
						if(mProgressHelper != null){
							mProgressHelper.hideProgress();
							mProgressHelper= null;
						}
					}
					
					@Override
					public void onStart(String msg) {
						
					}
					
					@Override
					public void onFail(String msg) {
						// A failure only stops the refresh indicator; the list and page are left
						// as they were.
						mLv_post.onRefreshComplete();
					}
				});    	
  	}
  	
      /**
  	 * 下拉刷新数据监听器
  	 */
  	class MyOnRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView>{

  		@Override
  		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
  			// The task does no background work; it only defers the reload to onPostExecute, which
  			// runs on the main thread.
  			new AsyncTask<Void, Void, Void>(){
                  @Override
                  protected Void doInBackground(Void... params) {
                      return null;
                  }

                  @Override
                  protected void onPostExecute(Void aVoid) {
                  	// Resetting page to 0 makes the handler clear the list before adding the fresh
                  	// first page.
                  	page = 0;
                      getData(page);
                  }
              }.execute();
            
  		}

  		@Override

  		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
  			new AsyncTask<Void, Void, Void>(){
                  @Override
                  protected Void doInBackground(Void... params) {
                      return null;
                  }

                  @Override
                  protected void onPostExecute(Void aVoid) {
                      // page already points past the last loaded page, because the handler
                      // increments it; for example, after pages 0 and 1 have loaded, this requests
                      // page 2.
                      getData(page);
                  }
              }.execute();            
  		}
  		

  	}
  	
    private Handler handler = new Handler(){
      	public void handleMessage(android.os.Message msg) {
      		super.handleMessage(msg);
      		if (msg.what == REFRESH_LIST) {  
      			// This reads the field, which still holds the number of the page just fetched
      			// because the increment comes after the merge.
      			if(page == 0)
      				aboutMeList.clear();
    			aboutMeList.addAll((ArrayList<AboutMe>) msg.obj);
  			    mMyAdapter.setContent(aboutMeList);
	  			mLv_post.onRefreshComplete();
	  			// The counter advances only after a non-empty page has been merged.
	  			page ++;
      		}
      	}

	};
  	
  	/**
  	 * Adapter over whatever list setContent last received; until the first call, getCount returns
  	 * 0.
  	 */
  	class MyAdapter extends MyBaseAdapter {
  		LayoutInflater mInflater;
  		private ArrayList<AboutMe> mContent;
  		
  		public MyAdapter(Context context){
  			mInflater = LayoutInflater.from(context);
  		}
  		
  		/**
  		 * Keeps a reference to the given list rather than a copy, then redraws the rows.
  		 */
  		public void setContent(ArrayList<AboutMe> mContent) {
			this.mContent = mContent;
			notifyDataSetChanged();
  		}

  		@Override
  		public int getCount() {
  			return mContent == null ? 0 : mContent.size();
  		}

  		@Override
  		public Object getItem(int position) {
  			return mContent.get(position);
  		}

  		@Override
  		public long getItemId(int position) {
  			// The row position doubles as its id.
  			return position;
  		}

  		@Override
  		public View getView(int position, View convertView, ViewGroup parent) {
  			View view = null;
  			ViewHolder viewHodler = null;
  			// A new row is inflated, its child views are looked up and sized once, and the holder
  			// is stored in the tag; a recycled row gets its holder back from the tag.
  			if (convertView == null) {
  				view = mInflater.inflate(R.layout.view_listitem_aboutme, null);
  				viewHodler = new ViewHolder();
  				viewHodler.iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
  				viewHodler.tv_name = (TextView) view.findViewById(R.id.tv_name);
  				viewHodler.tv_attention = (TextView) view.findViewById(R.id.tv_attention);
  				viewHodler.tv_reply = (MyTextViewEx) view.findViewById(R.id.tv_reply);
  				viewHodler.tv_reply2 = (MyTextViewEx) view.findViewById(R.id.tv_reply2);
  				viewHodler.article_img = (ImageView) view.findViewById(R.id.article_img);
  				viewHodler.article_content = (MyTextViewEx) view.findViewById(R.id.article_content);
  				viewHodler.ll_article = (LinearLayout) view.findViewById(R.id.ll_article);

  				// Sizes and margins are applied only when a row is first inflated, so recycled
  				// rows keep them.
  				MobileCircle.setViewSize2(viewHodler.iv_icon, 0, 60, 60, new int[]{0,0,0,0}, new int[]{15,15,15,15});
  				MobileCircle.setViewSize2(viewHodler.tv_name, 16, 0, 70, new int[]{90,0,0,0}, new int[]{0,10,0,0});
  				MobileCircle.setViewSize2(viewHodler.tv_attention, 13, 0, 0, new int[]{0,0,10,0}, new int[]{0,0,15,0});
  				MobileCircle.setViewSize(viewHodler.tv_reply, 16, 0, 0, new int[]{10,0,10,0}, new int[]{0,0,0,0});
  				MobileCircle.setViewSize(viewHodler.tv_reply2, 13, 0, 0, new int[]{0,0,0,0}, new int[]{0,0,0,0});
  				MobileCircle.setViewSize(viewHodler.article_img, 0, 70, 70, new int[]{0,0,0,0}, new int[]{0,0,0,0});
  				MobileCircle.setViewSize(viewHodler.article_content, 12, 0, 0, new int[]{8,8,8,8}, new int[]{0,0,0,0});
  				MobileCircle.setViewSize(viewHodler.ll_article, 0, 0, 70, new int[]{0,0,0,0}, new int[]{10,10,10,10});

  				view.setTag(viewHodler);
  			} else {
  				view = convertView;
  				viewHodler = (ViewHolder) view.getTag();
  			}
  			// Everything from here runs for both new and recycled rows, which is why each branch
  			// below sets visibility both ways, clearing state left by an earlier item.
  			final AboutMe aboutMe = mContent.get(position);
  			String createTime = aboutMe.getPublishTime();
  			// Without a publish time, the time label is hidden.
  			if(TextUtils.isEmpty(createTime)){
  				viewHodler.tv_attention.setVisibility(View.GONE);
  			}else{
  				viewHodler.tv_attention.setVisibility(View.VISIBLE);
  				viewHodler.tv_attention.setBackgroundColor(android.R.color.white);
                viewHodler.tv_attention.setText(MobileCircleTools.formatTime(context, createTime));
  			}
  			
  			//圈圈里面个人头像
			if(!TextUtils.isEmpty(aboutMe.getReplyUserHeadImg())){
				// R.drawable.icon is passed along with the avatar URL, and it is loaded on its own
				// when there is no URL.
				GlideUtil.loadImage(context, aboutMe.getReplyUserHeadImg(), R.drawable.icon,
						viewHodler.iv_icon);
			}else{
				GlideUtil.loadImage(context, R.drawable.icon,
						viewHodler.iv_icon);
			}
			
			//要回复的内容
			setUserNameAndTime(viewHodler.tv_name, aboutMe.getReplyUserNick(), "\n" + createTime);
			String replyCotent = aboutMe.getReplyContent();
			String name = aboutMe.getToNickName();
			// With a target nick, the text reads reply label + name + ":" + content and only the
			// name is colored; with a 4-character label and the name "Ann", the span covers
			// indices 4 to 7.
			if(name != null && !TextUtils.isEmpty(name)){
				String reply = context.getString(R.string.reply);
				SpannableString span = viewHodler.tv_reply.getSpannableString(reply + name + ":" + replyCotent);  
				NoUnderlineSpan noLineSpan = new NoUnderlineSpan(context.getResources().getColor(R.color.text_color_username));
				span.setSpan(noLineSpan, reply.length(), (reply + name).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);  
				viewHodler.tv_reply.setText(span);
			}else{
				// Without a target nick, the reply content is shown alone with no colored span.
				SpannableString span = viewHodler.tv_reply.getSpannableString(replyCotent); 
				viewHodler.tv_reply.setText(span);
			}		
			
			//作者的图片
			if(!TextUtils.isEmpty(aboutMe.getArticleImageUrl())){
				// The article image is shown only when it has a URL; the bg_line color and
				// icon_picture_fail drawable go to GlideUtil with it.
				GlideUtil.loadImage(context, aboutMe.getArticleImageUrl(), R.color.bg_line, R.drawable.icon_picture_fail,
						viewHodler.article_img);
				viewHodler.article_img.setVisibility(View.VISIBLE);
			}else{
				viewHodler.article_img.setVisibility(View.GONE);
			}
			
			//文章内容
			String articleCotent = aboutMe.getArticleContent();
			// The author's nick is colored from index 0 up to its length, just before the ":"; for
			// example, "Bo" colors indices 0 to 2 of "Bo:text".
			String articleUserNick = aboutMe.getNickName();
			SpannableString span = viewHodler.article_content.getSpannableString(articleUserNick + ":"
					+ articleCotent);  
			NoUnderlineSpan noLineSpan = new NoUnderlineSpan(context.getResources().getColor(R.color.text_color_username));
			span.setSpan(noLineSpan, 0, articleUserNick.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);  
			viewHodler.article_content.setText(span);
			
			//回复内容列表
  			List<Article2ReplyEntity> replyList = aboutMe.getmReplyList();
  			// The thread is shown only when the reply list has entries, and setReplyList still
  			// hides it if the prebuilt reply string is empty.
  			if (replyList != null && replyList.size() > 0) {
 				setReplyList(viewHodler.tv_reply2, aboutMe, false);
 			} else {
 				viewHodler.tv_reply2.setVisibility(View.GONE);
 			}
			//头像
			viewHodler.iv_icon.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Tapping the avatar opens the replier's homepage, unless the replier is the
					// signed-in user.
					if (!Setting.getUserInfo(context).UserName.equals(aboutMe.getReplyUserName())) {
						Launcher
								.getInstance(context)
								.CreateWindow(
										new FriendViewControl(context, aboutMe.getReplyUserName(),((Launcher)context).getWindowLp()),
										"FriendViewControl",
										context.getString(R.string.personal_homepage), "");
					}
				}
			});
			
			//昵称
			viewHodler.tv_name.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Tapping the name follows the same rule as the avatar.
					if (!Setting.getUserInfo(context).UserName.equals(aboutMe.getReplyUserName())) {
						Launcher
								.getInstance(context)
								.CreateWindow(
										new FriendViewControl(context, aboutMe.getReplyUserName(),((Launcher)context).getWindowLp()),
										"FriendViewControl",
										context.getString(R.string.personal_homepage), "");
					}
				}
			});
			
			//原文章内容
			viewHodler.ll_article.setOnClickListener(new OnClickListener() {
				
				// Tapping the article block opens that article's detail by its id.
				@Override
				public void onClick(View arg0) {
					//跳转圈圈详情
					Launcher
					.getInstance(context)
					.GoMobileCircleReplyDetail(aboutMe.getArticleId());
				}
				});
			return view;
  		}
  		
  		private class ViewHolder {
  			//圈主
  			ImageView iv_icon;
  			TextView tv_name;
  			TextView tv_attention;
  			
  			//自己的回复
  			MyTextViewEx tv_reply;
  			
  			//评论列表
  			MyTextViewEx tv_reply2;
  			
  			//圈圈
  			ImageView article_img;
  			MyTextViewEx article_content;
  			LinearLayout ll_article;
  		}
  		
  	    /**
  	     * 设置nickname，发布时间两者相互不一样的大小
  	     */

  	    private void setUserNameAndTime(TextView textView, String userName,
  	            String nickName) {  	  	    	
  	        // The two arguments are joined, and the spans split at userName's length: the first
  	        // part is dark gray at the larger size and the rest gray at the smaller. The caller
  	        // passes a newline plus the publish time as the parameter named nickName, so the time
  	        // sits on its own line under the name.
  	        String allShow = userName + nickName;
  	        
  	        // Both font sizes are scaled from the base values 30 and 40 through Setting.RatioFont.
  	        int time_size = Setting.RatioFont(30);
  	        int nickname_size = Setting.RatioFont(40);

  	        SpannableStringBuilder style = new SpannableStringBuilder(allShow);
  	        int mNickNameColor = Color.DKGRAY;
  	        int mTimeColor = 0xFF999999;
  	        ForegroundColorSpan foreColor = new ForegroundColorSpan(mNickNameColor);
  	        ForegroundColorSpan foreColor2 = new ForegroundColorSpan(mTimeColor);
  	        style.setSpan(foreColor, 0, userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
  	        style.setSpan(foreColor2, userName.length(), allShow.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

  	        style.setSpan(new AbsoluteSizeSpan(nickname_size), 0, userName.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
  	        style.setSpan(new AbsoluteSizeSpan(time_size), userName.length(), allShow.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

  	        textView.setText(style);
  	    }
  	    
  		/**
  		 * Shows the prebuilt reply string as it is and lays clickable, colored spans over the user
  		 * names inside it. The loop rebuilds the same text in temp, entry by entry, only to find
  		 * where each name starts and ends. The offsets assume the prebuilt string has the same
  		 * layout: "name: text", or name + reply label + "target: text", with lines joined by
  		 * newlines and none after the last. isMe changes only the top padding.
  		 */
  		private void setReplyList(final MyTextViewEx tv_reply, final AboutMe aboutMe, boolean isMe) {
  			List<Article2ReplyEntity> mReplyList = aboutMe.getmReplyList();
  			String mReplyContent = aboutMe.getStrReply();

  			// An empty prebuilt string hides the view, whatever the reply list holds.
  			if (TextUtils.isEmpty(mReplyContent)) {
  				tv_reply.setVisibility(View.GONE);
  				return;
  			}

  			SpannableString span = tv_reply.getSpannableString(mReplyContent);
  			if (mReplyList != null && mReplyList.size() > 0) {
  				int i = 0;
  				String temp = "";
  				for (final Article2ReplyEntity reply : mReplyList) {
  					i++;
  					final String userName = reply.getmUserNick();
  					final String toUserName = reply.getToUserNick();
  					String userText = reply.getmContent();

  					String reply_text = context.getString(R.string.reply);

  					final int startSpan;
  					final int endSpan;
  					final int startSpan2;
  					final int endSpan2;
  					// Worked example starting from an empty temp: user "Al" with no target gets
  					// the span 0 to 2, and temp becomes "Al: hi" plus a newline. A next entry with
  					// user "Bo", a 2-character label and target "Cy" then gives Bo 7 to 9 and Cy
  					// 11 to 13.
  					if (TextUtils.isEmpty(toUserName)) {// 1--人说话
  						startSpan = (temp + userName).length() - userName.length();
  						endSpan = (temp + userName).length();
  						temp += userName + ": " + userText;
  						startSpan2 = -1;
  						endSpan2 = -1;
  					} else {// 两者说话
  						startSpan = (temp + "").length();
  						endSpan = (temp + userName).length();
  						startSpan2 = (temp + userName + reply_text + toUserName).length() - toUserName.length();
  						endSpan2 = (temp + userName + reply_text + toUserName).length();
  						temp += userName + reply_text + toUserName + ": " + userText;
  					}
  					// A newline goes between entries but not after the last one.
  					if (i < mReplyList.size()) {
  						temp += "\n";
  					}

  					int start = temp.length();
  					int length = (": " + userText).length();
  					int end = temp.length();

  			         
  			        // A span is placed only when its end fits within the displayed string, so a
  			        // name beyond that string's end gets no span.
  			        if(startSpan >= 0 && endSpan >=0 && endSpan <= mReplyContent.length()){
  			        	// The click opens the speaker's homepage unless it is the signed-in user;
  			        	// NoUnderlineSpan supplies the username color over the same range.
  			        	Clickable clickSpan = new Clickable(new View.OnClickListener() {  
  				            @Override
  				            public void onClick(View widget) {
  				  					if (!Setting.getUserInfo(context).UserName.equals(reply.getmUserName())) {
  				  						Launcher
  				  								.getInstance(context)
  				  								.CreateWindow(
  				  										new FriendViewControl(context, reply.getmUserName(),((Launcher)context).getWindowLp()),
  				  										"FriendViewControl",
  				  										context.getString(R.string.personal_homepage), "");
  				  					}
  				            }  
  				        }); 
  				        span.setSpan(clickSpan, startSpan, endSpan, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
  				        NoUnderlineSpan noLineSpan = new NoUnderlineSpan(context.getResources().getColor(R.color.text_color_username));
  				        span.setSpan(noLineSpan, startSpan, endSpan, Spannable.SPAN_EXCLUSIVE_INCLUSIVE); 
					}
  			         
  			        // The target's span exists only in the two-user case, where its offsets are
  			        // not -1, and follows the same rule for the target user.
  			        if(startSpan2 >= 0 && endSpan2 >=0 && endSpan2 <= mReplyContent.length()){
  	  			        Clickable clickSpan2 = new Clickable(new View.OnClickListener() {  
  	  			            @Override
  	  			            public void onClick(View widget) {
  	  			  					if (!Setting.getUserInfo(context).UserName.equals(reply.getToUserName())) {
  	  			  						Launcher
  	  			  								.getInstance(context)
  	  			  								.CreateWindow(
  	  			  										new FriendViewControl(context, reply.getToUserName(),((Launcher)context).getWindowLp()),
  	  			  										"FriendViewControl",
  	  			  										context.getString(R.string.personal_homepage), "");
  	  			  					}
  	  			            }  
  	  			        }); 
  	  			       
  	  			        span.setSpan(clickSpan2, startSpan2, endSpan2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
  			  			NoUnderlineSpan noLineSpan = new NoUnderlineSpan(context.getResources().getColor(R.color.text_color_username));
  			  			span.setSpan(noLineSpan, startSpan2, endSpan2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE); 
  				  }
  				}
  			}

  			if (mReplyContent != null) {
  				// LinkMovementMethod is what lets the Clickable spans receive taps.
  				tv_reply.setMovementMethod(LinkMovementMethod.getInstance());
  				tv_reply.setClickable(true);
  				tv_reply.setText(span);
  				// The adapter passes false, so reply blocks in this list get both top and bottom
  				// padding; true drops the top padding.
  				if (!isMe) {
  					tv_reply.setPadding(
  							context.getResources().getDimensionPixelSize(R.dimen.padding_10),
  							context.getResources().getDimensionPixelSize(R.dimen.mobile_circle_imageview_padding_13),
  							context.getResources().getDimensionPixelSize(R.dimen.padding_10),
  							context.getResources().getDimensionPixelSize(R.dimen.mobile_circle_imageview_padding_13));
  				} else {
  					tv_reply.setPadding(
  							context.getResources().getDimensionPixelSize(R.dimen.padding_10),
  							0,
  							context.getResources().getDimensionPixelSize(R.dimen.padding_10),
  							context.getResources().getDimensionPixelSize(R.dimen.mobile_circle_imageview_padding_13));
  				}
  				tv_reply.setVisibility(View.VISIBLE);
  			}
  		}
  	}
}
