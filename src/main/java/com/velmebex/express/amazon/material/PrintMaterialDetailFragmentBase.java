/*
 * Adds a second Hilt injection layer on top of MaterialDetailFragment, with its own context
 * wrapper and injection flag kept apart from any state the superclass holds. Both onAttach
 * overloads call super first, then build this layer's wrapper and call inject(). The inject()
 * override obtains the component by casting itself to GeneratedComponentManagerHolder and passes
 * itself, as a PayPrintFragment, to PrintMaterialDetailFragmentInjector. getContext() and
 * onGetLayoutInflater() wrap whatever context the superclass supplies.
 */
package com.velmebex.express.amazon.material;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

public abstract class PrintMaterialDetailFragmentBase extends MaterialDetailFragment {
    public ContextWrapper contextWrapper2;
    /**
     * Set apart from any flag in the superclass, so this layer's injection runs once per instance
     * on its own.
     */
    public boolean injected2 = false;

    /**
     * Wraps what the superclass's getContext() returns. This class's own override calls this
     * method, so using it here would recurse while the field is null.
     */
    private void initContextWrapper2() {
        if (this.contextWrapper2 == null) {
            this.contextWrapper2 = FragmentComponentManager.createContextWrapper(super.getContext(), this);
        }
    }

    @Override // androidx.fragment.app.Fragment
    public LayoutInflater onGetLayoutInflater(Bundle ctx) {
        // Wraps the context of the inflater the superclass returns, so views inflated here resolve
        // through this fragment's component.
        return LayoutInflater.from(FragmentComponentManager.createContextWrapper(super.onGetLayoutInflater(ctx), this));
    }

    @Override // com.velmebex.express.amazon.material.MaterialDetailFragment, androidx.fragment.app.Fragment
    public Context getContext() {
        // Returns null while detached rather than wrapping a missing context.
        if (super.getContext() == null) {
            return null;
        }
        initContextWrapper2();
        return this.contextWrapper2;
    }

    @Override // androidx.fragment.app.Fragment
    @CallSuper
    @MainThread
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.contextWrapper2;
        boolean sameActivity = true;
        // On first attach the wrapper is null and the check passes; later attaches must find the
        // same activity inside the cached wrapper, or checkState throws.
        if (contextWrapper != null && FragmentComponentManager.findActivity(contextWrapper) != activity) {
            sameActivity = false;
        }
        dagger.hilt.internal.Preconditions.checkState(sameActivity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContextWrapper2();
        // Both overloads may run in one attach, and inject() is guarded by injected2, so this
        // layer injects only once.
        inject();
    }

    @Override // androidx.fragment.app.Fragment
    @CallSuper
    public void onAttach(Context context) {
        super.onAttach(context);
        initContextWrapper2();
        inject();
    }

    @Override // com.velmebex.express.amazon.material.MaterialDetailFragment
    public void inject() {
        if (!this.injected2) {
            // The flag is set before injecting, so a reentrant call does nothing.
            this.injected2 = true;
            ((PrintMaterialDetailFragmentInjector) ((dagger.hilt.internal.GeneratedComponentManagerHolder) dagger.hilt.internal.UnsafeCasts.unsafeCast(this)).generatedComponent()).injectPrintMaterialDetailFragment((PayPrintFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }
}
