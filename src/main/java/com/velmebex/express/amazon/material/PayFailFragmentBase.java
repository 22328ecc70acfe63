/*
 * Connects a BaseFragment subclass to Hilt member injection. Attaching builds a cached Hilt
 * context wrapper, checks that a re-attach reuses the same activity, and calls inject(). inject()
 * fetches the PayFailFragmentInjector entry point from a FragmentComponentManager that is created
 * lazily and only once under a lock. getContext() and onGetLayoutInflater() hand out wrapped
 * contexts, so lookups and inflated views reach the fragment's component. The concrete instance
 * must be a PayFailFragment for the cast in inject() to hold.
 */
package com.velmebex.express.amazon.material;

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

public abstract class PayFailFragmentBase extends BaseFragment implements dagger.hilt.internal.GeneratedComponentManagerHolder {
    /**
     * This wrapper is kept across detach, so a later onAttach can compare the activity it wraps
     * with the new host.
     */
    public ContextWrapper contextWrapper;
    public volatile FragmentComponentManager generatedComponentManager;
    public final Object componentManagerLock = new Object();
    public boolean injected = false;

    /**
     * Reads super.getContext() rather than the override, which calls this method and would recurse
     * while the field is still null.
     */
    public final void initContextWrapper() {
        if (this.contextWrapper == null) {
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
        }
    }

    public FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    @Override // dagger.hilt.internal.GeneratedComponentManagerHolder
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override // dagger.hilt.internal.GeneratedComponentManagerHolder
    public final FragmentComponentManager componentManager() {
        // Double-checked: no lock once the manager exists, and a recheck under the lock so
        // concurrent first callers end up with one manager.
        if (this.generatedComponentManager == null) {
            synchronized (this.componentManagerLock) {
                if (this.generatedComponentManager == null) {
                    this.generatedComponentManager = createComponentManager();
                }
            }
        }
        return this.generatedComponentManager;
    }

    @Override // androidx.fragment.app.Fragment
    @CallSuper
    @MainThread
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.contextWrapper;
        boolean sameActivity = true;
        // The first attach has no wrapper and passes. A fragment re-attached to activity B after
        // being wrapped for activity A gets A back from findActivity, so checkState throws
        // IllegalStateException.
        if (contextWrapper != null && FragmentComponentManager.findActivity(contextWrapper) != activity) {
            sameActivity = false;
        }
        dagger.hilt.internal.Preconditions.checkState(sameActivity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContextWrapper();
        // The framework's onAttach(Context) also calls onAttach(Activity) for activity hosts, so
        // this call may repeat; the injected flag makes repeats harmless.
        inject();
    }

    @Override // androidx.fragment.app.Fragment
    @CallSuper
    public void onAttach(Context context) {
        super.onAttach(context);
        initContextWrapper();
        // Also covers hosts that are not activities, so the wrapper and injection steps are
        // repeated here.
        inject();
    }

    @Override // androidx.fragment.app.Fragment
    public LayoutInflater onGetLayoutInflater(Bundle ctx) {
        // Each call rewraps the parent inflater's context, so inflated views use this fragment's
        // component.
        return LayoutInflater.from(FragmentComponentManager.createContextWrapper(super.onGetLayoutInflater(ctx), this));
    }

    @Override // androidx.fragment.app.Fragment
    public Context getContext() {
        // Returns null while detached rather than wrapping a missing context.
        if (super.getContext() == null) {
            return null;
        }
        initContextWrapper();
        return this.contextWrapper;
    }

    @Override // androidx.fragment.app.Fragment, androidx.lifecycle.HasDefaultViewModelProviderFactory
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's fragment factory is tried first, falling back to the framework default.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public void inject() {
        if (!this.injected) {
            // Set ahead of the injection call, so a reentrant call cannot inject twice.
            this.injected = true;
            ((PayFailFragmentInjector) generatedComponent()).injectPayFailFragment((PayFailFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }
}
