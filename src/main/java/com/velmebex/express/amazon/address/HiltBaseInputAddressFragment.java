/*
 * Wraps the fragment's host context in a fragment-scoped wrapper and injects the
 * BaseInputAddressFragment subclass once on attach. Both onAttach overloads build the wrapper
 * through ensureContextWrapper and then call inject. inject lazily creates the
 * FragmentComponentManager under a lock and casts its component to the entry-point interface.
 * getContext and onGetLayoutInflater hand out wrapped contexts so lookups reach the fragment
 * component, and the default view-model factory is replaced by Hilt's.
 */
package com.velmebex.express.amazon.address;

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

// Hilt base class that injects BaseInputAddressFragment when it is attached.
public abstract class HiltBaseInputAddressFragment extends BaseFragment implements dagger.hilt.internal.GeneratedComponentManagerHolder {
  /**
   * Built from the first non-null host context and then reused; onAttach(Activity) checks later
   * attaches against it.
   */
  public ContextWrapper contextWrapper;

  public boolean injected;

  /**
   * Volatile so that the double-checked lock in componentManager publishes a fully built manager
   * to other threads.
   */
  public volatile FragmentComponentManager cachedComponentManager;

  public final Object componentManagerLock = new Object();

  public final void ensureContextWrapper() {
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
    }
  }

  // Null until the fragment has a host context.
  @Override
  public Context getContext() {
    // Returns null while detached rather than wrapping a missing context.
    if (super.getContext() == null) {
      return null;
    }
    ensureContextWrapper();
    return contextWrapper;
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
    if (cachedComponentManager == null) {
      synchronized (componentManagerLock) {
        if (cachedComponentManager == null) {
          cachedComponentManager = createComponentManager();
        }
      }
    }
    return cachedComponentManager;
  }

  @CallSuper
  @Override
  @MainThread
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrappedContext = contextWrapper;
    // Fails if the fragment is reattached to a different activity than the one its cached wrapper
    // was built from, since that wrapper and the injected fields belong to the first.
    dagger.hilt.internal.Preconditions.checkState(wrappedContext == null
        || FragmentComponentManager.findActivity(wrappedContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureContextWrapper();
    inject();
  }

  @CallSuper
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    ensureContextWrapper();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    return LayoutInflater.from(FragmentComponentManager.createContextWrapper(super.onGetLayoutInflater(savedInstanceState), this));
  }

  public void inject() {
    if (!injected) {
      // Set before the injector runs, so a second onAttach or a re-entrant call skips injection.
      injected = true;
      ((BaseInputAddressFragmentEntryPoint) generatedComponent()).injectBaseInputAddressFragment(((BaseInputAddressFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this)));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Hilt's fragment factory is layered over the default one, so view models registered with Hilt
    // get their dependencies.
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
