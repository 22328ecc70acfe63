/*
 * Connects ItemTypeActivity to Hilt field injection. The constructor registers a listener so
 * inject() runs once a context is available. inject() gets the activity component from
 * componentManager(), which builds a single ActivityComponentManager on first use, and passes this
 * activity to the entry point. getDefaultViewModelProviderFactory layers Hilt's activity factory
 * over the inherited one.
 */
package com.velmebex.express.amazon.itemtype;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.velmebex.core.activity.ShellActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;

public abstract class ItemTypeBaseActivity extends ShellActivity implements dagger.hilt.internal.GeneratedComponentManagerHolder {
  public volatile ActivityComponentManager componentManagerInstance;

  public final Object componentManagerLock = new Object();

  public boolean injected = false;

  public ItemTypeBaseActivity() {
    addInjectionListener();
  }

  public final void addInjectionListener() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  /**
   * Provides the ActivityComponentManager which creates the ActivityComponent.
   */
  public ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  // Injects this activity once; later calls do nothing.
  public void inject() {
    if (!injected) {
      // The flag is set before the call, so a nested or repeated inject() returns at once; this
      // object must really be an ItemTypeActivity or the cast fails.
      injected = true;
      ((ItemTypeActivityComponent) generatedComponent()).injectItemTypeActivity((ItemTypeActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public final ActivityComponentManager componentManager() {
    if (componentManagerInstance == null) {
      synchronized (componentManagerLock) {
        // Rechecking inside the lock means two threads that both saw null still create only one
        // manager; the volatile field makes that manager visible to both.
        if (componentManagerInstance == null) {
          componentManagerInstance = createComponentManager();
        }
      }
    }
    return componentManagerInstance;
  }
}
