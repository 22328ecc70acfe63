/*
 * Connects a BaseFragment subclass to Hilt fragment injection. On attach, it lazily wraps the host
 * context, rejects a re-attach to a different activity, and calls inject(). inject() hands the
 * instance to the PaySuccessFragmentInjector entry point from a FragmentComponentManager built
 * once behind a double-checked lock. Wrapped contexts from getContext() and onGetLayoutInflater()
 * let lookups and views resolve through the fragment's component. The concrete instance must be a
 * PaySuccessFragment for the cast in inject() to hold.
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

public abstract class PaySuccessFragmentBase extends BaseFragment implements dagger.hilt.internal.GeneratedComponentManagerHolder {
    /**
     * Survives detach, so the next attach can check that the same activity is hosting the
     * fragment.
     */
    public ContextWrapper contextWrapper;
    public volatile FragmentComponentManager generatedComponentManager;
    public final Object componentManagerLock = new Object();
    public boolean injected = false;

    /**
     * Calls super.getContext(), because the override re-enters this method and would recurse
     * endlessly while the field is null.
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
        // Skips the lock once the manager is set; the locked recheck makes sure only one manager
        // is ever created.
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
        // No wrapper yet means first attach, so it passes. Example: wrapped for activity A, then
        // attached to B; findActivity returns A, which differs from B, so checkState throws.
        if (contextWrapper != null && FragmentComponentManager.findActivity(contextWrapper) != activity) {
            sameActivity = false;
        }
        dagger.hilt.internal.Preconditions.checkState(sameActivity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContextWrapper();
        // May run twice per attach, because the framework's onAttach(Context) also calls
        // onAttach(Activity) for activity hosts; the injected flag turns the second call into a
        // no-op.
        inject();
    }

    @Override // androidx.fragment.app.Fragment
    @CallSuper
    public void onAttach(Context context) {
        super.onAttach(context);
        initContextWrapper();
        // Handles hosts that are not activities as well, hence the repeated wrapper and injection
        // steps.
        inject();
    }

    @Override // androidx.fragment.app.Fragment
    public LayoutInflater onGetLayoutInflater(Bundle ctx) {
        // The parent inflater's context is wrapped anew on each call, so inflated views resolve
        // through this fragment's component.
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
        // Hilt's fragment factory is tried first, with the framework default as the fallback.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public void inject() {
        if (!this.injected) {
            // Set before the injection call, so a reentrant call cannot run it again.
            this.injected = true;
            ((PaySuccessFragmentInjector) generatedComponent()).injectPaySuccessFragment((PaySuccessFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }
}
