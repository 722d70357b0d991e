package com.jallaren.task;

/**
 * The view and presenter sides of a screen.
 */
public interface BaseContract {

	interface BaseView {
		void showError();

		void complete();
	}

	interface BasePresenter<T> {
		void attachView(T view);

		void detachView();
	}
}
