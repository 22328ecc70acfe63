/*
 * Gives PackingSelectPreFragment a fragment-level Hilt component and field-injects it once, when
 * it first attaches. Both onAttach overloads build the context wrapper first and then call
 * inject(), which reaches the component through componentManager() and hands this instance to the
 * entry point's injection method. getContext and onGetLayoutInflater return wrapped contexts, so
 * lookups and inflated views go through the fragment component. The default view-model factory is
 * also routed through Hilt, which lets the subclass obtain injected view models.
 */
package com.velmebex.express.amazon.packing.select;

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
 * Base class that lets Hilt inject {@link PackingSelectPreFragment} when it is attached.
 */
public abstract class HiltPackingSelectPreFragment extends app.tabs.BaseFragment
        implements dagger.hilt.internal.GeneratedComponentManagerHolder {
    /**
     * Built once by initContextWrapper and kept after detach. onAttach(Activity) compares it with
     * the new activity to detect reattachment elsewhere.
     */
    public ContextWrapper contextWrapper;

    // Created lazily under lock by componentManager().
    public volatile FragmentComponentManager cachedComponentManager;

    /**
     * Monitor used only by componentManager's second null check, so concurrent first callers
     * create a single manager.
     */
    public final Object lock = new Object();

    /**
     * Set before the injection call and never reset, so repeated onAttach calls inject fields only
     * once per instance.
     */
    public boolean injected = false;

    /**
     * Reads super.getContext() so it wraps the raw host context rather than the overridden
     * getContext result. Later calls keep the first wrapper.
     */
    public final void initContextWrapper() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), /* fragment= */ this);
        }
    }

    /**
     * Called on first use by componentManager. A subclass may override it to supply another
     * manager.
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
        // Passes the superclass factory to Hilt as the delegate, so view models requested from
        // this fragment can be built from the graph.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    /**
     * Casts the fragment component to the entry point and passes this instance as the concrete
     * fragment type. That cast only holds when the object really is a PackingSelectPreFragment.
     */
    public void inject() {
        if (!injected) {
            injected = true;
            ((PackingSelectPreFragmentEntryPoint) generatedComponent()).injectPackingSelectPreFragment(
                    UnsafeCasts.unsafeCast(this));
        }
    }

    @MainThread
    @Override
    @CallSuper
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = contextWrapper;
        // Because contextWrapper survives detach, attaching again to a different activity fails
        // this state check. Reattaching to the same activity, or attaching for the first time,
        // passes.
        Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments "
                        + "should not be retained.");
        // The wrapper is created before injection so that getContext already returns it once
        // injected fields are in use.
        initContextWrapper();
        inject();
    }

    @CallSuper
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Same order as the Activity overload, but without the reattachment check.
        initContextWrapper();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        // Wraps the inflater context on every call, so views inflated for this fragment resolve
        // through its component.
        return LayoutInflater
                .from(FragmentComponentManager.createContextWrapper(
                        super.onGetLayoutInflater(savedInstanceState), this));
    }

    @Override
    public final FragmentComponentManager componentManager() {
        // The volatile read outside the lock avoids locking on every call. The repeated check
        // inside stops two threads from both creating a manager.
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
