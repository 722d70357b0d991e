package com.jallaren.task;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.jallaren.ad.WProgressDialog;

import javax.inject.Inject;

/**
 * Base of the task screens: a title bar above the screen's layout, views bound by ButterKnife,
 * the presenter injected by the screen's component, and a progress dialog.
 */
public abstract class BaseActivity<T extends BaseContract.BasePresenter> extends AppCompatActivity {

	@Inject
	protected T mPresenter;

	public Toolbar mCommonToolbar;

	protected Context mContext;

	private WProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		mCommonToolbar = new Toolbar(this);
		root.addView(mCommonToolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		getLayoutInflater().inflate(getLayoutId(), root, true);
		setContentView(root);
		ButterKnife.bind(this);
		setupActivityComponent(new AppComponent() {
			@Override
			public Context getContext() {
				return getApplicationContext();
			}
		});
		initToolBar();
		initDatas();
		configViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mPresenter != null) {
			mPresenter.detachView();
		}
		hideDialog();
	}

	public abstract int getLayoutId();

	protected abstract void setupActivityComponent(AppComponent appComponent);

	public abstract void initToolBar();

	public abstract void initDatas();

	public abstract void configViews();

	public void showDialog() {
		if (dialog == null) {
			dialog = WProgressDialog.createDialog(this);
		}
		dialog.show();
	}

	public void hideDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
