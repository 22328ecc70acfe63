package com.velmebex.express.amazon.packing.approval;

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

public abstract class PackingLessApprovalFragmentBase extends BaseFragment implements GeneratedComponentManagerHolder {
  public ContextWrapper contextWrapper;

  public boolean injected = false;

  /**
   * Volatile so the unlocked first read in componentManager() never sees a partly built manager.
   */
  public volatile FragmentComponentManager componentHolder;

  public final Object componentLock = new Object();

  /**
   * Returns an inflater bound to this fragment's wrapped context.
   */
  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    // A new wrapper bound to this fragment is made on every call, so inflated views use it.
    return LayoutInflater.from(FragmentComponentManager.createContextWrapper(super.onGetLayoutInflater(savedInstanceState), this));
  }

  /**
   * {@link FragmentComponentManager} is lazily constructed.
   */
  @Override
  public final FragmentComponentManager componentManager() {
    if (componentHolder == null) {
      // Double-checked locking so the manager is created only once.
      synchronized (componentLock) {
        if (componentHolder == null) {
          componentHolder = createComponentManager();
        }
      }
    }
    return componentHolder;
  }

  /**
   * Creates the {@link FragmentComponentManager}. Override to return a custom
   * {@link FragmentComponentManager}.
   */
  public FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  // `getContext` could return null if `onAttach` is not called yet.
  public final void initContextWrapper() {
    if (contextWrapper == null) {
      // Uses super.getContext(), since calling the overridden getContext() here would loop back
      // into this method.
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
    }
  }

  @Override
  public Context getContext() {
    // Returns null while detached rather than wrapping a missing context.
    if (super.getContext() == null) {
      return null;
    }
    initContextWrapper();
    return contextWrapper;
  }

  @Override
  @CallSuper
  @MainThread
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = contextWrapper;
    // Fails on reattach to a different activity, because the kept wrapper would still point at the
    // first one.
    Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContextWrapper();
    inject();
  }

  @Override
  @CallSuper
  public void onAttach(Context context) {
    super.onAttach(context);
    initContextWrapper();
    inject();
  }

  /**
   * Inject the Fragment when it is attached to the parent Activity.
   */
  public void inject() {
    if (!injected) {
      // Set before the injector runs and never reset, so injection happens at most once per
      // instance, even if it throws.
      injected = true;
      ((PackingLessApprovalFragmentInjector) generatedComponent()).injectPackingLessApprovalFragment(((PackingLessApprovalFragment) UnsafeCasts.unsafeCast(this)));
    }
  }

  /**
   * This is the implementation of the {@link GeneratedComponentManagerHolder} interface.
   */
  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
