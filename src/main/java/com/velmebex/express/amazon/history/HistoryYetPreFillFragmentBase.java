/*
 * Base fragment that links Hilt injection to attachment. Either onAttach overload wraps the host
 * context and then calls inject(). inject() pulls the lazily built fragment component, casts it to
 * the generated injector, and injects the subclass once. getContext and onGetLayoutInflater expose
 * wrapped contexts, so lookups and inflated views resolve through the fragment component. The
 * component manager is created once under componentManagerLock and cached in a volatile field.
 */
package com.velmebex.express.amazon.history;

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
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class HistoryYetPreFillFragmentBase extends BaseFragment implements GeneratedComponentManagerHolder {

  /**
   * Created from the first non-null host context and kept for later calls, and getContext returns
   * it instead of the raw context.
   */
  public ContextWrapper contextWrapper;

  /**
   * Marked before injection begins, which keeps a repeated attach of this instance from injecting
   * again.
   */
  public boolean injected = false;

  public final Object componentManagerLock = new Object();

  public volatile FragmentComponentManager cachedComponentManager;

  public final void ensureContextWrapper() {
    if (contextWrapper == null) {
      // Calls super.getContext() on purpose, since this class's getContext calls this method and
      // would loop.
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
    }
  }

  public FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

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
    // Routes ViewModel creation through Hilt's fragment factory, keeping the inherited default
    // factory as fallback.
    return DefaultViewModelFactories.getFragmentFactory(
        this,
        super.getDefaultViewModelProviderFactory());
  }

  @Override
  @CallSuper
  public void onAttach(Context context) {
    super.onAttach(context);
    // The wrapper exists before inject() runs, so getContext yields the wrapped context during
    // injection.
    ensureContextWrapper();
    inject();
  }

  @Override
  @CallSuper
  @MainThread
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = contextWrapper;
    // The first attach has no wrapper and always passes. A later attach to another activity fails
    // checkState instead of reusing a context built for the previous host.
    Preconditions.checkState(
        wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureContextWrapper();
    inject();
  }

  public void inject() {
    // The unchecked cast expects the runtime object to be a HistoryYetPreFillFragment, the type
    // its injector takes.
    if (!injected) {
      injected = true;
      ((HistoryYetPreFillFragmentInjector) generatedComponent()).injectHistoryYetPreFillFragment(UnsafeCasts.<HistoryYetPreFillFragment>unsafeCast(this));
    }
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Re-creates the inflater on a context that wraps this fragment, so inflated views can reach
    // the fragment component.
    return LayoutInflater.from(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public final FragmentComponentManager componentManager() {
    // Only the first caller takes the lock and builds the manager. Later callers return the
    // volatile field directly.
    if (cachedComponentManager == null) {
      synchronized (componentManagerLock) {
        if (cachedComponentManager == null) {
          cachedComponentManager = createComponentManager();
        }
      }
    }
    return cachedComponentManager;
  }
}
