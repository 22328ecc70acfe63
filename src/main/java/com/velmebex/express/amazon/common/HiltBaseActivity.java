/*
 * Base activity that ties dependency injection to the activity lifecycle. The constructor
 * registers a listener that calls inject() once a context is available. inject() gets the activity
 * component through a component manager that is created lazily under a lock, then passes itself,
 * cast to BaseActivity, to the generated injector. The injected flag turns any later inject() call
 * into a no-op.
 */
package com.velmebex.express.amazon.common;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.velmebex.core.activity.ShellActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class HiltBaseActivity extends ShellActivity implements GeneratedComponentManagerHolder {

    /**
     * Monitor for the double-checked creation in componentManager(). It is final so every thread
     * locks the same object.
     */
    public final Object componentManagerLock = new Object();

    // Generated instance of the ComponentManager.
    public volatile ActivityComponentManager cachedComponentManager;

    // Guards against injecting more than once.
    public boolean injected = false;

    public HiltBaseActivity() {
        // Registering in the constructor puts the listener in place before the context-available
        // callback can fire, so injection cannot be missed.
        registerInjector();
    }

    public ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    public final void registerInjector() {
        // Injects as soon as a context is available.
        addOnContextAvailableListener(
                new OnContextAvailableListener() {
                    @Override
                    public void onContextAvailable(Context context) {
                        inject();
                    }
                });
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public final ActivityComponentManager componentManager() {
        // The volatile read skips the lock once the manager exists. The second check inside the
        // lock stops two racing threads from each creating a manager.
        if (cachedComponentManager == null) {
            synchronized (componentManagerLock) {
                if (cachedComponentManager == null) {
                    cachedComponentManager = createComponentManager();
                }
            }
        }
        return cachedComponentManager;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the superclass factory so ViewModels for this activity can come from Hilt's
        // bindings, with the default factory as fallback.
        return DefaultViewModelFactories.getActivityFactory(
                this,
                super.getDefaultViewModelProviderFactory());
    }

    public void inject() {
        // The flag is set before the injector runs, so a repeated context callback does not inject
        // twice. The unchecked cast expects the runtime object to be a BaseActivity.
        if (!injected) {
            injected = true;
            ((BaseActivityInjector) generatedComponent())
                    .injectBaseActivity(UnsafeCasts.<BaseActivity>unsafeCast(this));
        }
    }
}
