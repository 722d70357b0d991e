/*
 * Presenter for the integral screen, which Dagger builds with a Context that it keeps.
 */
package com.jallaren.task;

import android.content.Context;

import javax.inject.Inject;

public class IntegralPresenter extends RxPresenter<IIntegralView> {

    private Context mContext;


    @Inject
    public IntegralPresenter(Context context) {
        mContext = context;
    }
}
