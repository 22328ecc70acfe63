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
 * Hilt base for {@link AddInsuranceFragment}: wraps the fragment's context and injects the
 * fragment when it is attached.
 */
public abstract class AddInsuranceFragmentBase extends BaseFragment implements GeneratedComponentManagerHolder {
  // Lazily created component manager
  public volatile FragmentComponentManager componentManagerInstance;
  // Lock used to protect component field
  public final Object componentManagerLock = new Object();

  // ContextWrapper backing the Context returned by getContext; null until first needed
  public ContextWrapper contextWrapper;
  // Flag indicating whether the injector has been run
  public boolean injected = false;

  /**
   * Created once only. Later calls keep the first wrapper, which is why onAttach(Activity) rejects
   * a different host.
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
   * The flag is set before injecting, so a repeated attach, or an exception inside the injector,
   * never runs injection a second time.
   */
  public void inject() {
    if (!injected) {
      injected = true;
      ((AddInsuranceFragmentInjector) generatedComponent()).injectAddInsuranceFragment(UnsafeCasts.<AddInsuranceFragment>unsafeCast(this));
    }
  }

  @CallSuper
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Both onAttach overloads can run for one attach. The wrapper and injection steps do nothing
    // when repeated, so running them twice is harmless.
    ensureContextWrapper();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // The inflater is wrapped too, so views inflated through it can reach this fragment's
    // component.
    return LayoutInflater.from(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  /** Gets the component managing injection for this fragment, creating it on first use. */
  @Override
  public final FragmentComponentManager componentManager() {
    // Double-checked locking. The volatile field lets other threads see a finished manager without
    // taking the lock.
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
    // A fragment reattached to another activity would keep a wrapper for the old one, so this
    // fails fast instead.
    Preconditions.checkState(
        wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");

    ensureContextWrapper();
    inject();
  }
}
