/*
 * View contract for the integral screen, adding nothing to BaseContract.BaseView.
 */
package com.jallaren.task;

public interface IIntegralView extends BaseContract.BaseView {
}
