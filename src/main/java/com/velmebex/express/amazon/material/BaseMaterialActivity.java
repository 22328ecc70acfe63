/*
 * Connects an activity built on ShellActivity to Hilt dependency injection. The constructor
 * registers a context listener, so inject() runs once the activity's context is available.
 * inject() then hands the instance to the MaterialActivityInjector entry point, taken from an
 * ActivityComponentManager that is built lazily, at most once, behind a double-checked lock. The
 * default view-model factory is wrapped so that Hilt can supply view models. The concrete instance
 * must be a MaterialActivity for the cast in inject() to hold.
 */
package com.velmebex.express.amazon.material;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.velmebex.core.activity.ShellActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;

public abstract class BaseMaterialActivity extends ShellActivity implements dagger.hilt.internal.GeneratedComponentManagerHolder {
    /**
     * Volatile, so a thread that reads the field without the lock sees a fully built manager once
     * another thread has published it inside the synchronized block.
     */
    public volatile ActivityComponentManager componentManager;
    public final Object componentManagerLock = new Object();
    /**
     * Makes inject() run its body only once, even if the context-available callback fires again.
     */
    public boolean injected = false;

    public ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    public BaseMaterialActivity() {
        // Registered in the constructor, so the listener is in place before the framework delivers
        // a context to the activity.
        registerContextListener();
    }

    // Injects the activity as soon as a context becomes available
    public final void registerContextListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override // androidx.activity.contextaware.OnContextAvailableListener
            public void onContextAvailable(Context ctx) {
                BaseMaterialActivity.this.inject();
            }
        });
    }

    @Override // dagger.hilt.internal.GeneratedComponentManagerHolder
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override // dagger.hilt.internal.GeneratedComponentManagerHolder
    public final ActivityComponentManager componentManager() {
        // The first check skips the lock once the manager exists. The second check, inside the
        // lock, stops two threads that both saw null from each building a manager.
        if (this.componentManager == null) {
            synchronized (this.componentManagerLock) {
                if (this.componentManager == null) {
                    this.componentManager = createComponentManager();
                }
            }
        }
        return this.componentManager;
    }

    @Override // androidx.activity.ComponentActivity, androidx.lifecycle.HasDefaultViewModelProviderFactory
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's activity factory is tried first, and the framework's own default factory is
        // passed in as the fallback.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public void inject() {
        if (!this.injected) {
            // The flag is set before the injection call, so a reentrant call made during injection
            // cannot inject a second time.
            this.injected = true;
            ((MaterialActivityInjector) generatedComponent()).injectMaterialActivity((MaterialActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }
}
