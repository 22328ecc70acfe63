/*
 * Sets up Hilt injection for UpdateShopMsgFragment in the same way as the ShopMsgFragment base
 * class. On attach it wraps the host context with FragmentComponentManager, builds a single
 * component manager lazily, and injects through UpdateShopMsgFragmentEntryPoint. The wrapped
 * context is returned by getContext and used for layout inflation, so views and lookups reach the
 * fragment component. The injected flag keeps injection to the first attach.
 */
package com.velmebex.express.amazon.shop;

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

public abstract class HiltUpdateShopMsgFragmentBase extends BaseFragment implements GeneratedComponentManagerHolder {

    /**
     * Holds the wrapped host context from the first attach; it is never cleared here.
     */
    public ContextWrapper componentContext;
    /**
     * Volatile so the lock-free read in componentManager sees a completely constructed manager.
     */
    public volatile FragmentComponentManager cachedComponentManager;
    public final Object componentManagerLock = new Object();
    /**
     * Turned on before injection starts, so a repeated attach does not inject again.
     */
    public boolean injected = false;

    public final void ensureContextWrapper() {
        if (this.componentContext == null) {
            // Calls super.getContext() because the overriding getContext calls back into this
            // method.
            this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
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
            // Returns null while detached, so no wrapper is built around a null context.
            return null;
        }
        ensureContextWrapper();
        return componentContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the inherited factory, which is passed to Hilt as the delegate.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public void inject() {
        if (!injected) {
            injected = true;
            ((UpdateShopMsgFragmentEntryPoint) generatedComponent())
                    .injectUpdateShopMsgFragment(UnsafeCasts.<UpdateShopMsgFragment>unsafeCast(this));
        }
    }

    @Override
    @CallSuper
    public void onAttach(Context context) {
        super.onAttach(context);
        // Builds the wrapper before injecting, so getContext is already valid during injection.
        ensureContextWrapper();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle bundle) {
        // Inflated views get a context that carries this fragment's component.
        LayoutInflater cloneInContext =
                LayoutInflater.from(FragmentComponentManager.createContextWrapper(super.onGetLayoutInflater(bundle), this));
        return cloneInContext;
    }

    @Override
    public final FragmentComponentManager componentManager() {
        if (cachedComponentManager == null) {
            // A double-checked lock: the outer check skips locking once the manager exists, and
            // the inner check stops a second creation.
            synchronized (componentManagerLock) {
                if (cachedComponentManager == null) {
                    cachedComponentManager = createComponentManager();
                }
            }
        }
        return cachedComponentManager;
    }

    @Override
    @MainThread
    @CallSuper
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = componentContext;
        // Rejects a re-attach whose stored wrapper resolves to another activity than the one now
        // given.
        Preconditions.checkState(
                wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not"
                        + " be retained.");
        ensureContextWrapper();
        inject();
    }
}
