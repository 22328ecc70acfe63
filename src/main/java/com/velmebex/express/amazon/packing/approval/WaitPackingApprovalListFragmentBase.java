/*
 * Hooks this fragment into Hilt's fragment component at its own subclass level, keeping a context
 * wrapper and an injection flag apart from its superclass's. Each onAttach overload lets the
 * superclass attach first, then builds the wrapper once and injects.
 */
package com.velmebex.express.amazon.packing.approval;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class WaitPackingApprovalListFragmentBase extends PackingApprovalListFragment {
  public ContextWrapper contextWrapper4;

  /**
   * Set before injecting, so repeat attaches skip injection.
   */
  public boolean injected4 = false;

  private void initContextWrapper3() {
    if (contextWrapper4 == null) {
      contextWrapper4 = FragmentComponentManager.createContextWrapper(super.getContext(), this);
    }
  }

  /**
   * Returns an inflater bound to this fragment's wrapped context.
   */
  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    // Makes a fresh wrapper on each call instead of reusing contextWrapper4.
    return LayoutInflater.from(FragmentComponentManager.createContextWrapper(super.onGetLayoutInflater(savedInstanceState), this));
  }

  @Override
  public Context getContext() {
    // There is no context before attach, so there is nothing to wrap yet.
    if (super.getContext() == null) {
      return null;
    }
    initContextWrapper3();
    return contextWrapper4;
  }

  @Override
  @CallSuper
  @MainThread
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = contextWrapper4;
    // A wrapper kept from an earlier attach must belong to this activity, or checkState fails,
    // since the wrapper is never rebuilt.
    Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContextWrapper3();
    inject();
  }

  @Override
  @CallSuper
  public void onAttach(Context context) {
    super.onAttach(context);
    initContextWrapper3();
    inject();
  }

  @Override
  public void inject() {
    if (!injected4) {
      // Injects this as an ApprovalPendingFragment, the class that
      // WaitPackingApprovalListFragmentInjector names.
      injected4 = true;
      ((WaitPackingApprovalListFragmentInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectWaitPackingApprovalListFragment(((ApprovalPendingFragment) UnsafeCasts.unsafeCast(this)));
    }
  }
}
