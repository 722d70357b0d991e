package com.jallaren.mobilecircle;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.MyBaseAdapter;
import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.entity.ArticleEntity;
import com.jallaren.mobilecircle.httphelper.MobileCircleDataHelper;
import com.jallaren.mobilecircle.tool.GlideUtil;
import com.jallaren.mobilecircle.tool.MobileCircleTools;
import com.garnetor.pulltorefresh.library.PullToRefreshBase;
import com.garnetor.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of mobile-circle articles from the server: type 1 all, 2 recommended, 4 a video list
 * (id = the list), 5 one user's articles (id = the user name), 7 the square, 8 buddy trends.
 * Pulled down it reloads the first page, pulled up it adds the next; a row opens the article.
 */
public class MobileCircleListViewControl implements MobileCircleBasePageInterface {
	private Context context;
	private int type;
	private String id;
	private AbsoluteLayout.LayoutParams lp;
	private View mView;
	private PullToRefreshListView mLv_post;
	private TextView text_nodata;
	private MyAdapter mMyAdapter;
	private List<ArticleEntity> mArticleList = new ArrayList<ArticleEntity>();
	/**
	 * The next page to ask for; it advances only after a non-empty page has been added.
	 */
	private int page = 0;
	private int pageSize = 10;

	public MobileCircleListViewControl(Context context, int type, String id, AbsoluteLayout.LayoutParams lp) {
		this.context = context;
		this.type = type;
		this.id = id;
		this.lp = lp;
		mView = LayoutInflater.from(context).inflate(R.layout.view_list, null);
		mLv_post = (PullToRefreshListView) mView.findViewById(R.id.lv_post);
		text_nodata = (TextView) mView.findViewById(R.id.text_nodata);
		// The square has its head (the channel grid) above the articles.
		if (type == 7)
			mLv_post.getRefreshableView().addHeaderView(new SquareHeadViewControl(context, lp).getView());
		mMyAdapter = new MyAdapter(context);
		mLv_post.setAdapter(mMyAdapter);
		mLv_post.setOnRefreshListener(new MyOnRefreshListener());
		mLv_post.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
				// List positions count the pull-to-refresh header.
				int index = position - mLv_post.getRefreshableView().getHeaderViewsCount();
				if (index >= 0 && index < mArticleList.size()) {
					openArticle(mArticleList.get(index));
				}
			}
		});
	}

	@Override
	public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
		this.lp = lp;
		mMyAdapter.notifyDataSetChanged();
	}

	@Override
	public View getView() {
		return mView;
	}

	@Override
	public void onCreate() {
		page = 0;
		getData(page);
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onDestroy() {
		mArticleList.clear();
	}

	@Override
	public void onBackPressed() {
	}

	@Override
	public boolean isBack() {
		return false;
	}

	@Override
	public void refreView() {
		page = 0;
		getData(page);
	}

	/**
	 * Takes a deleted article out of the list.
	 */
	public void removeItem(ArticleEntity articleEntity) {
		if (articleEntity == null)
			return;
		for (int i = 0; i < mArticleList.size(); i++) {
			if (TextUtils.equals(mArticleList.get(i).getmID(), articleEntity.getmID())) {
				mArticleList.remove(i);
				break;
			}
		}
		mMyAdapter.notifyDataSetChanged();
	}

	private void getData(final int page) {
		MobileCircleDataHelper.getArticleList(context, Setting.getUserInfo(context).UserName, type, id, page,
				pageSize, new MobileCircleDataHelper.Callback() {
					@Override
					public void onStart(String message) {
					}

					@Override
					public void onSuccess(Object result) {
						List<ArticleEntity> list = (List<ArticleEntity>) result;
						mLv_post.onRefreshComplete();
						// Page 0 replaces the list, others append; an empty page adds nothing, so
						// the next pull asks for the same page again.
						if (page == 0)
							mArticleList.clear();
						if (list != null && list.size() > 0) {
							mArticleList.addAll(list);
							MobileCircleListViewControl.this.page = page + 1;
						}
						text_nodata.setVisibility(mArticleList.size() == 0 ? View.VISIBLE : View.GONE);
						mMyAdapter.notifyDataSetChanged();
					}

					@Override
					public void onFail(String message) {
						mLv_post.onRefreshComplete();
					}

					@Override
					public void onStop(String message) {
					}
				});
	}

	private void openArticle(ArticleEntity articleEntity) {
		Launcher.getInstance(context).CreateWindow(
				new MobilCircleReplyDetail(context, ((Launcher) context).getWindowLp(), articleEntity, articleEntity.getmID()),
				"MobilCircleReplyDetail", context.getString(R.string.mobilecircle_circle), "");
	}

	/**
	 * 下拉刷新数据监听器
	 */
	class MyOnRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Runs one main-loop pass after the gesture so the refresh header settles first.
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					return null;
				}

				@Override
				protected void onPostExecute(Void aVoid) {
					getData(0);
				}
			}.execute();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					return null;
				}

				@Override
				protected void onPostExecute(Void aVoid) {
					getData(page);
				}
			}.execute();
		}
	}

	class MyAdapter extends MyBaseAdapter {
		LayoutInflater mInflater;

		public MyAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mArticleList.size();
		}

		@Override
		public Object getItem(int position) {
			return mArticleList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.view_listitem_article_word, null);
				vh = new ViewHolder();
				vh.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
				vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				vh.tv_name2 = (TextView) convertView.findViewById(R.id.tv_name2);
				vh.tv_visitcount = (TextView) convertView.findViewById(R.id.tv_visitcount);
				vh.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				vh.tv_click_likers = (TextView) convertView.findViewById(R.id.tv_click_likers);
				vh.tv_location = (TextView) convertView.findViewById(R.id.tv_location);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			final ArticleEntity articleItem = mArticleList.get(position);
			GlideUtil.loadImage(context, articleItem.getmHeadImg(), R.drawable.icon, vh.iv_icon);
			vh.tv_name.setText(TextUtils.isEmpty(articleItem.getmNickName()) ? articleItem.getmUserName()
					: articleItem.getmNickName());
			vh.tv_name2.setText(MobileCircleTools.formatTime(context, articleItem.getmPublishTime()));
			vh.tv_visitcount.setText(String.format(context.getResources().getString(R.string.visit_count),
					articleItem.getmVisitCount()));
			vh.tv_content.setText(articleItem.getmContent());
			vh.tv_click_likers.setText(articleItem.getStrPraised());
			vh.tv_click_likers.setVisibility(TextUtils.isEmpty(articleItem.getStrPraised()) ? View.GONE : View.VISIBLE);
			vh.tv_location.setText(articleItem.getLocation());
			vh.tv_location.setVisibility(TextUtils.isEmpty(articleItem.getLocation()) ? View.GONE : View.VISIBLE);
			// The head opens the author's page, except for one's own articles.
			vh.iv_icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!Setting.IsLogin()) {
						MobileCircleTools.toLogin(context);
					} else if (!Setting.getUserInfo(context).UserName.equals(articleItem.getmUserName())) {
						Launcher.getInstance(context).CreateWindow(
								new FriendViewControl(context, articleItem.getmUserName(), ((Launcher) context).getWindowLp()),
								"FriendViewControl", context.getString(R.string.personal_homepage), "");
					}
				}
			});
			return convertView;
		}

		private class ViewHolder {
			ImageView iv_icon;
			TextView tv_name;
			TextView tv_name2;
			TextView tv_visitcount;
			TextView tv_content;
			TextView tv_click_likers;
			TextView tv_location;
		}
	}
}
