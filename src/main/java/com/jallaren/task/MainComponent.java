package com.jallaren.task;

import dagger.Component;

/**
 * Injects the presenters of the task screens; the context comes from AppComponent.
 */
@Component(dependencies = AppComponent.class)
public interface MainComponent {
	IntegralActivity inject(IntegralActivity activity);
}
