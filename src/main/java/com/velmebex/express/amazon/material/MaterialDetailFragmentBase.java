/*
 * Connects a BaseFragment subclass to Hilt fragment injection. On attach, it wraps the host
 * context in a Hilt context wrapper, verifies that any earlier wrapper belongs to the same
 * activity, and calls inject(). inject() passes the instance to the MaterialDetailFragmentInjector
 * entry point, which comes from a FragmentComponentManager created lazily under a lock.
 * getContext() and onGetLayoutInflater() return wrapped contexts, so lookups and inflated views
 * resolve against the fragment's component. The concrete instance must be a MaterialDetailFragment
 * for the cast in inject() to hold.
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

public abstract class MaterialDetailFragmentBase extends BaseFragment implements dagger.hilt.internal.GeneratedComponentManagerHolder {
    /**
     * This cache is kept across detach, so a later attach can compare the activity it wraps
     * against the new host.
     */
    public ContextWrapper contextWrapper;
    public volatile FragmentComponentManager generatedComponentManager;
    public final Object componentManagerLock = new Object();
    public boolean injected = false;

    /**
     * Reads super.getContext() on purpose. This class's getContext() override calls this method
     * while the field is still null, so calling the override here would recurse without end.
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
        // Double-checked creation: the unlocked check is the fast path, and the locked recheck
        // keeps concurrent first callers from creating two managers.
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
        // On first attach the wrapper is null and the check passes. Example: attached to activity
        // A, detached, then attached to B; findActivity returns A, which is not B, so checkState
        // throws IllegalStateException.
        if (contextWrapper != null && FragmentComponentManager.findActivity(contextWrapper) != activity) {
            sameActivity = false;
        }
        dagger.hilt.internal.Preconditions.checkState(sameActivity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContextWrapper();
        // The framework's onAttach(Context) also calls this onAttach(Activity) when an activity
        // hosts the fragment, so inject() can be reached twice per attach; the injected flag makes
        // the second call do nothing.
        inject();
    }

    @Override // androidx.fragment.app.Fragment
    @CallSuper
    public void onAttach(Context context) {
        super.onAttach(context);
        initContextWrapper();
        // This overload covers hosts that are not activities; the wrapper and injection calls
        // repeat here because this path may not reach onAttach(Activity).
        inject();
    }

    @Override // androidx.fragment.app.Fragment
    public LayoutInflater onGetLayoutInflater(Bundle ctx) {
        // A new wrapper is built around the parent inflater's context on each call, so views
        // inflated by this fragment see the fragment's component.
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
        // Hilt's fragment factory is tried first, and the framework default is the fallback for
        // view models it does not provide.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public void inject() {
        if (!this.injected) {
            // Set before injecting, so a reentrant call during injection cannot repeat it.
            this.injected = true;
            ((MaterialDetailFragmentInjector) generatedComponent()).injectMaterialDetailFragment((MaterialDetailFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }
}
