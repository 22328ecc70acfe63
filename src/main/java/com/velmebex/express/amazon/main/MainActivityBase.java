/*
 * Connects MainActivity to Dagger Hilt. A lazily built activity component manager supplies the
 * component, and the constructor registers a listener that injects the concrete MainActivity once
 * the context becomes available. The injected flag limits injection to one call, and the default
 * view-model factory is routed through the same component.
 */
package com.velmebex.express.amazon.main;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.velmebex.core.activity.ShellActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;

import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

public abstract class MainActivityBase extends ShellActivity implements GeneratedComponentManagerHolder {
  // Lazily created component manager.
  public volatile ActivityComponentManager componentManagerInstance;

  /**
   * Guards only the first creation of componentManagerInstance.
   */
  public final Object componentLock = new Object();

  public boolean injected = false;

  public MainActivityBase() {
    super();
    // Registering from the constructor makes sure the listener exists before the framework reports
    // the context during creation.
    registerContextListener();
  }

  public ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // View models registered with Hilt come from the component; other classes fall back to the
    // activity's own default factory.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  // Injects as soon as the activity's context becomes available.
  public final void registerContextListener() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  public void inject() {
    if (!injected) {
      // Set before injecting, so a repeated context callback does nothing. The cast needs
      // MainActivityComponent installed in the activity component and the object to be a
      // MainActivity.
      injected = true;
      ((com.velmebex.express.amazon.main.MainActivityComponent)generatedComponent()).injectMainActivity(UnsafeCasts.unsafeCast(this));
    }
  }

  // Double-checked locking so the component manager is created only once.
  @Override
  public final ActivityComponentManager componentManager() {
    if (componentManagerInstance == null) {
      synchronized (componentLock) {
        if (componentManagerInstance == null) {
          componentManagerInstance = createComponentManager();
        }
      }
    }
    return componentManagerInstance;
  }
}
