/*
 * Gives UnPreFillFragment a fragment-level Hilt component and field-injects it once, on first
 * attach. Each onAttach overload wraps the host context and then calls inject(), which gets the
 * component from componentManager() and passes this instance to UnPreFillFragmentInjector.
 * getContext and onGetLayoutInflater return wrapped contexts, so lookups and inflated views use
 * the fragment component. The default view-model factory is routed through Hilt so injected view
 * models can be supplied.
 */
package com.velmebex.express.amazon.prefill;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base class that lets Hilt inject {@link UnPreFillFragment} when it is attached.
 */
public abstract class HiltUnPreFillFragment extends app.tabs.BaseFragment implements dagger.hilt.internal.GeneratedComponentManagerHolder {
    /**
     * Built once from the raw host context and kept across detach. onAttach(Activity) checks it
     * against the new activity.
     */
    public ContextWrapper contextWrapper;

    // Created lazily under lock by componentManager().
    public volatile FragmentComponentManager cachedComponentManager;

    /**
     * Lock object for componentManager's second null check only.
     */
    public final Object lock = new Object();

    /**
     * Set before injecting and never cleared, so fields are injected once even if the fragment
     * attaches again.
     */
    public boolean injected = false;

    /**
     * Uses super.getContext() to wrap the raw host context rather than this class's getContext. An
     * existing wrapper is reused.
     */
    public final void initContextWrapper() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), /* fragment= */ this);
        }
    }

    /**
     * componentManager invokes this on first use. A subclass can override it.
     */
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
        initContextWrapper();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Passes the superclass factory as Hilt's delegate, so view models requested here can be
        // built from the graph.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    /**
     * Casts the component to UnPreFillFragmentInjector and this to UnPreFillFragment. The latter
     * cast only holds for a real UnPreFillFragment.
     */
    public void inject() {
        if (!injected) {
            injected = true;
            ((UnPreFillFragmentInjector) generatedComponent()).injectUnPreFillFragment(
                    UnsafeCasts.unsafeCast(this));
        }
    }

    @MainThread
    @Override
    @CallSuper
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = contextWrapper;
        // Because contextWrapper survives detach, attaching to a different activity fails this
        // state check. The first attach, or one to the same activity, passes.
        Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments "
                        + "should not be retained.");
        // The wrapper is set up before injection so getContext already returns it when injected
        // code runs.
        initContextWrapper();
        inject();
    }

    @CallSuper
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Same as the Activity overload but without the reattachment check.
        initContextWrapper();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        // Wraps the inflater context each call so views inflated for this fragment resolve through
        // its component.
        return LayoutInflater
                .from(FragmentComponentManager.createContextWrapper(
                        super.onGetLayoutInflater(savedInstanceState), this));
    }

    @Override
    public final FragmentComponentManager componentManager() {
        // The volatile read avoids the lock after creation. The check inside the lock stops racing
        // threads from each making a manager.
        if (cachedComponentManager == null) {
            synchronized (lock) {
                if (cachedComponentManager == null) {
                    cachedComponentManager = createComponentManager();
                }
            }
        }
        return cachedComponentManager;
    }
}
