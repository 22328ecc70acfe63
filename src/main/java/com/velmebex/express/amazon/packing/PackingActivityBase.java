/*
 * Hilt base class for PackingActivity. Its constructor registers a context listener, so inject()
 * runs once a context exists. inject() gets the activity component through a lazily built
 * ActivityComponentManager and asks it to inject the concrete activity. The injected flag keeps
 * injection to one run per instance. The default view-model factory is routed through Hilt so that
 * view models can receive dependencies.
 */
package com.velmebex.express.amazon.packing;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.velmebex.core.activity.ShellActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class PackingActivityBase extends ShellActivity implements GeneratedComponentManagerHolder {
  /**
   * Volatile so that the unlocked first null check in componentManager() sees a fully published
   * manager once another thread has set it.
   */
  public volatile ActivityComponentManager componentManager;

  public final Object componentManagerLock = new java.lang.Object();

  /**
   * Set before the injection call, so a repeated or reentrant inject() returns without injecting a
   * second time.
   */
  public boolean injected = false;

  /**
   * Registering here, before any context is attached, makes sure the listener is in place when the
   * context-available callback fires.
   */
  public PackingActivityBase() {
    registerContextListener();
  }

  public ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  public final void registerContextListener() {
    this.addOnContextAvailableListener(new OnContextAvailableListener() {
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
    // Created lazily with double-checked locking.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getActivityFactory(
        this, super.getDefaultViewModelProviderFactory());
  }

  /**
   * Both casts are unchecked: the generated component must implement PackingActivityComponent and
   * this object must really be a PackingActivity, or the call throws ClassCastException.
   */
  public void inject() {
    if (!injected) {
      injected = true;
      ((PackingActivityComponent) generatedComponent()).injectPackingActivity(UnsafeCasts.<PackingActivity>unsafeCast(this));
    }
  }
}
