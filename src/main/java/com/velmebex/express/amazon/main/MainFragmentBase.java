/*
 * Connects the main fragment to Dagger Hilt through a lazily built fragment component manager. The
 * host context is wrapped so lookups reach that component, and the concrete MainFragment is
 * injected on attach. Both attach callbacks call ensureContextWrapper and then inject, and the
 * injected flag keeps the second from injecting again. getContext, the layout inflater and the
 * default view-model factory share the same component.
 */
package com.velmebex.express.amazon.main;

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

import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;

public abstract class MainFragmentBase extends BaseFragment implements GeneratedComponentManagerHolder {
  /**
   * Created on the first attach, or on the first getContext call while attached, and kept
   * afterwards, so any reattach must be to the same activity.
   */
  public ContextWrapper contextWrapper;

  // Lazily created component manager.
  public volatile FragmentComponentManager componentManagerInstance;

  /**
   * Guards only the creation of componentManagerInstance inside componentManager().
   */
  public final Object componentLock = new Object();

  /**
   * Set before injecting, so the attach callback that runs second skips injection.
   */
  public boolean injected = false;

  // Wraps the base context once it is available.
  public final void ensureContextWrapper() {
    if (contextWrapper == null) {
      // Uses super.getContext() because this class's getContext() calls this method and would
      // otherwise recurse.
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
    // View models registered with Hilt are built from the component; other classes go to the
    // wrapped default factory.
    return DefaultViewModelFactories.getFragmentFactory(this,
        super.getDefaultViewModelProviderFactory());
  }

  public void inject() {
    if (!injected) {
      // The cast holds because MainFragmentComponent is installed in the fragment component, and
      // unsafeCast depends on the concrete object being a MainFragment.
      injected = true;
      ((MainFragmentComponent) generatedComponent()).injectMainFragment(UnsafeCasts.unsafeCast(
                      this));
    }
  }

  @Override
  @CallSuper
  public void onAttach(Context context) {
    super.onAttach(context);
    ensureContextWrapper();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    // The inflater's context wraps this fragment, so views inflated through it can reach the
    // fragment's component.
    return LayoutInflater.from(FragmentComponentManager.createContextWrapper(super.onGetLayoutInflater(savedInstanceState),
        this));
  }

  // Double-checked locking so the component manager is created only once.
  @Override
  public final FragmentComponentManager componentManager() {
    if (componentManagerInstance == null) {
      synchronized (componentLock) {
        if (componentManagerInstance == null) {
          componentManagerInstance = createComponentManager();
        }
      }
    }
    return componentManagerInstance;
  }

  @SuppressWarnings("deprecation")
  @MainThread
  @CallSuper
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = contextWrapper;
    // Fails if an earlier attach wrapped a different activity, as happens when a retained fragment
    // is reattached after its activity is recreated.
    Preconditions.checkState(wrapper == null
            || FragmentComponentManager.findActivity(wrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments"
            + " should not be retained.");
    ensureContextWrapper();
    inject();
  }
}
