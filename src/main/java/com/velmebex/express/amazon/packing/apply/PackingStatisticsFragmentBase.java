/*
 * Hilt base class for PackingStatisticsFragment. Its context and layout inflater are wrapped by
 * FragmentComponentManager so that lookups go through this fragment's component. The manager is
 * built lazily with double-checked locking. On the first attach, both onAttach overloads ensure
 * the wrapper and then inject the concrete fragment once, through a
 * PackingStatisticsFragmentInjector rather than a sibling Component interface. View models come
 * from Hilt's fragment factory.
 */
package com.velmebex.express.amazon.packing.apply;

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

public abstract class PackingStatisticsFragmentBase extends BaseFragment implements GeneratedComponentManagerHolder {
  /**
   * Created from the first attached context and kept; onAttach(Activity) compares it with the new
   * activity to catch a reattach to a different one.
   */
  public ContextWrapper contextWrapper;

  public volatile FragmentComponentManager componentManager;

  public final Object componentManagerLock = new java.lang.Object();

  /**
   * Set before the injection call, so later attaches or a reentrant inject() skip injection.
   */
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

  /**
   * Wraps the base context only when no wrapper exists, so the first context stays wrapped.
   */
  public final void ensureContextWrapper() {
    if (contextWrapper == null) {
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
  public final FragmentComponentManager componentManager() {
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
  @CallSuper
  @MainThread
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = contextWrapper;
    // Throws IllegalStateException unless there is no wrapper yet or it resolves to this activity,
    // since a kept wrapper would still point at the earlier activity.
    Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureContextWrapper();
    inject();
  }

  @Override
  @CallSuper
  public void onAttach(Context context) {
    super.onAttach(context);
    ensureContextWrapper();
    inject();
  }

  /**
   * The first call triggers creation of the component manager, unless generatedComponent() or
   * componentManager() has already run.
   */
  public void inject() {
    if (!injected) {
      // The component must implement PackingStatisticsFragmentInjector, and the cast
      // assumes the concrete class is PackingStatisticsFragment.
      injected = true;
      ((PackingStatisticsFragmentInjector) generatedComponent()).injectPackingStatisticsFragment(UnsafeCasts.<PackingStatisticsFragment>unsafeCast(this));
    }
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    // Wraps the inflater's context separately from contextWrapper, so inflated views also resolve
    // through this fragment.
    return LayoutInflater.from(FragmentComponentManager.createContextWrapper(super.onGetLayoutInflater(savedInstanceState), this));
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(
        this, super.getDefaultViewModelProviderFactory());
  }
}
