/*
 * Adds Hilt injection to a fragment: on attach it wraps the host context, lazily builds one
 * FragmentComponentManager and injects the fragment once through ParcelMsgFragmentInjector.
 * getContext and the layout inflater hand out wrapped contexts, and ViewModels come from Hilt's
 * fragment factory.
 */
package com.velmebex.express.amazon.search;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.lifecycle.ViewModelProvider;

import app.tabs.BaseFragment;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;

/**
 * 依赖注入。
 */
public abstract class HiltParcelMsgFragmentBase extends BaseFragment implements dagger.hilt.internal.GeneratedComponentManagerHolder {

  public ContextWrapper contextWrapper;
  /**
   * Volatile so the double-checked read in componentManager sees a fully built manager from any
   * thread.
   */
  public volatile FragmentComponentManager cachedComponentManager;
  public final Object componentManagerLock = new Object();
  public boolean injected = false;

  @Override
  public Context getContext() {
    // Returns null while detached rather than wrapping a missing context.
    if (super.getContext() == null) {
      return null;
    }
    ensureContextWrapper();
    return contextWrapper;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @CallSuper
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    ensureContextWrapper();
    // Both onAttach overloads call inject; the injected flag makes the later one do nothing if
    // both run during one attach.
    inject();
  }

  @CallSuper
  @MainThread
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = contextWrapper;
    // Passes on the first attach, when no wrapper exists yet, or on reattaching to the same
    // activity; a different activity fails because the first wrapper is kept.
    dagger.hilt.internal.Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
        "onAttach called multiple times with different Context! "
        + "Hilt Fragments should not be retained.");
    ensureContextWrapper();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater localInflater = super.onGetLayoutInflater(savedInstanceState);
    return LayoutInflater.from(FragmentComponentManager.createContextWrapper(localInflater, this));
  }

  public final void ensureContextWrapper() {
    if (contextWrapper == null) {
      // Uses super.getContext rather than the override, because the override calls back into this
      // method.
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  public FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  @Override
  public final FragmentComponentManager componentManager() {
    // The lock is taken only while no manager exists, and the second check stops two threads from
    // both creating one.
    if (cachedComponentManager == null) {
      synchronized (componentManagerLock) {
        if (cachedComponentManager == null) {
          cachedComponentManager = createComponentManager();
        }
      }
    }
    return cachedComponentManager;
  }
  public void inject() {
    if (!injected) {
      // Set before the call so any re-entry during injection skips it; the cast needs the
      // component to implement ParcelMsgFragmentInjector and this object to be an
      // OrderMsgFragment2, or it throws ClassCastException.
      injected = true;
      ((ParcelMsgFragmentInjector) generatedComponent()).injectParcelMsgFragment((OrderMsgFragment2) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }
}
