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
 * Hilt base for {@link InputPhoneFragment}: wraps the fragment's context and injects the
 * fragment when it is attached.
 */
public abstract class InputPhoneBaseFragment extends BaseFragment implements GeneratedComponentManagerHolder {
  // Lazily created component manager
  public volatile FragmentComponentManager componentManagerInstance;
  // Lock used to protect component field
  public final Object componentManagerLock = new Object();

  // ContextWrapper backing the Context returned by getContext; null until first needed
  public ContextWrapper contextWrapper;
  // Flag indicating whether the injector has been run
  public boolean injected = false;

  /**
   * The wrapper is built from the first host context and never replaced afterwards.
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
    // Returns null while detached rather than wrapping a missing context.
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
   * injected is set first, so a failed or repeated call never injects twice.
   */
  public void inject() {
    if (!injected) {
      injected = true;
      ((InputPhoneFragmentInjector) generatedComponent()).injectInputPhoneFragment(UnsafeCasts.<InputPhoneFragment>unsafeCast(this));
    }
  }

  @CallSuper
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Both onAttach overloads may run for a single attach. Each step here is a no-op on the second
    // run, so repeating them is harmless.
    ensureContextWrapper();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // The inflater is wrapped as well, so inflated views can reach this fragment's component.
    return LayoutInflater.from(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  /** Gets the component managing injection for this fragment, creating it on first use. */
  @Override
  public final FragmentComponentManager componentManager() {
    // Double-checked locking. Because the field is volatile, reads outside the lock see a fully
    // built manager.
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
    // If an earlier wrapper points at another activity, the fragment was kept across hosts. Stop
    // here rather than keep the old context.
    Preconditions.checkState(
        wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");

    ensureContextWrapper();
    inject();
  }
}
