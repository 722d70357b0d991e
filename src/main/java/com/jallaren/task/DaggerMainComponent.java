package com.jallaren.task;

/**
 * MainComponent's implementation (written by hand in the form Dagger generates).
 */
public final class DaggerMainComponent implements MainComponent {
  private final AppComponent appComponent;

  private DaggerMainComponent(AppComponent appComponent) {
    this.appComponent = appComponent;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public IntegralActivity inject(IntegralActivity activity) {
    IntegralActivity_MembersInjector.create(
        () -> IntegralPresenter_Factory.newInstance(appComponent.getContext())).injectMembers(activity);
    return activity;
  }

  public static final class Builder {
    private AppComponent appComponent;

    private Builder() {
    }

    public Builder appComponent(AppComponent appComponent) {
      if (appComponent == null) {
        throw new NullPointerException("appComponent");
      }
      this.appComponent = appComponent;
      return this;
    }

    public MainComponent build() {
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerMainComponent(appComponent);
    }
  }
}
