package com.velmebex.express.amazon.order;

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

/**
 * Hilt base for {@link PreViewFragment}: wraps the fragment's context and injects the
 * fragment when it is attached.
 */
public abstract class PreViewBaseFragment extends BaseFragment implements GeneratedComponentManagerHolder {
  // Lazily created component manager
  public volatile FragmentComponentManager componentManagerInstance;
  // Lock used to protect component field
  public final Object componentManagerLock = new Object();

  // ContextWrapper backing the Context returned by getContext; null until first needed
  public ContextWrapper contextWrapper;
  // Flag indicating whether the injector has been run
  public boolean injected = false;

  /**
   * Made once from the first host context. It is never replaced, which is why a new host is
   * rejected in onAttach(Activity).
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

  /** Returns the wrapped {@link Context} for use by this fragment. */
  @Override
  public Context getContext() {
    // Returns null before attach rather than wrapping a missing context.
    if (super.getContext() == null) {
      return null;
    }
    ensureContextWrapper();
    return contextWrapper;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(
        /*fragment=*/ this, super.getDefaultViewModelProviderFactory());
  }

  /**
   * Marking injected before the call means a second attach, or a throw inside the injector, won't
   * repeat injection.
   */
  public void inject() {
    if (!injected) {
      injected = true;
      ((PreViewFragmentInjector) generatedComponent()).injectPreViewFragment(UnsafeCasts.<PreViewFragment>unsafeCast(this));
    }
  }

  @CallSuper
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Both onAttach overloads may fire for one attach. Each step is guarded, so running twice has
    // no further effect.
    ensureContextWrapper();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // The inflater is wrapped too, so views inflated from it can reach this fragment's component.
    return LayoutInflater.from(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  /** Gets the component managing injection for this fragment, creating it on first use. */
  @Override
  public final FragmentComponentManager componentManager() {
    // Double-checked locking. The volatile read lets callers skip the lock once the manager
    // exists.
    if (componentManagerInstance == null) {
      synchronized (componentManagerLock) {
        if (componentManagerInstance == null) {
          componentManagerInstance = createComponentManager();
        }
      }
    }
    return componentManagerInstance;
  }

  @CallSuper
  @MainThread
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);

    ContextWrapper wrapper = contextWrapper;
    // A wrapper tied to a different activity means the fragment outlived its host, so fail instead
    // of keeping the old context.
    Preconditions.checkState(
        wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");

    ensureContextWrapper();
    inject();
  }
}
