package com.jallaren.task;

/**
 * Presenter that holds its view while the view is attached.
 */
public class RxPresenter<T extends BaseContract.BaseView> implements BaseContract.BasePresenter<T> {
	protected T mView;

	@Override
	public void attachView(T view) {
		this.mView = view;
	}

	@Override
	public void detachView() {
		this.mView = null;
	}
}
