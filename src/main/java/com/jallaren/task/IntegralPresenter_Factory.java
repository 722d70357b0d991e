/*
 * Dagger factory for IntegralPresenter: each get() builds a new presenter, reading the context
 * from the provider on every call.
 */
package com.jallaren.task;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class IntegralPresenter_Factory implements Factory<IntegralPresenter> {
  private final Provider<Context> mContextProvider;

  public IntegralPresenter_Factory(Provider<Context> mContextProvider) {
    this.mContextProvider = mContextProvider;
  }

  @Override
  public IntegralPresenter get() {
    return new IntegralPresenter(mContextProvider.get());
  }

  public static IntegralPresenter_Factory create(Provider<Context> mContextProvider) {
    return new IntegralPresenter_Factory(mContextProvider);
  }

  /**
   * Bypasses the providers and calls the constructor directly with the given context.
   */
  public static IntegralPresenter newInstance(Context context) {
    return new IntegralPresenter(context);
  }
}
