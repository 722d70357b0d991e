package com.jallaren.task;

/**
 * Injects the members of BaseActivity (written by hand in the form Dagger generates).
 */
public final class BaseActivity_MembersInjector {
  private BaseActivity_MembersInjector() {
  }

  public static <T extends BaseContract.BasePresenter> void injectMPresenter(BaseActivity<T> instance,
      T mPresenter) {
    instance.mPresenter = mPresenter;
  }
}
