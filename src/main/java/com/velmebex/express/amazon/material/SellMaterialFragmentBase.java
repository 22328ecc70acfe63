/*
 * Prepares a SellMaterialFragment for Hilt injection on top of BaseFragment. On attach, the base
 * context is wrapped once, and inject() casts the fragment component to
 * SellMaterialFragmentInjector to fill the fragment's fields a single time. The component comes
 * from a FragmentComponentManager that is created lazily under double-checked locking. While
 * attached, getContext() returns the cached wrapper, and each inflater gets a fresh wrapper tied
 * to this fragment. The default ViewModel factory is routed through DefaultViewModelFactories so
 * Hilt-registered ViewModels can be created.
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
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Every concrete subclass must be a SellMaterialFragment, because inject() casts this object to
 * that type.
 */
public abstract class SellMaterialFragmentBase extends BaseFragment implements GeneratedComponentManagerHolder {
    /**
     * Created by the first ensureContextWrapper() call after attach and kept afterwards.
     * onAttach(Activity) uses it to detect a reattachment to a different activity.
     */
    public ContextWrapper contextWrapper;

    /**
     * Set before the injection call, so a repeated onAttach skips injection. If injection throws,
     * the flag stays true and injection is not retried.
     */
    public boolean injected = false;

    // 锁对象，用于线程安全的延迟初始化。
    public final Object componentManagerLock = new Object();

    // 延迟创建的组件管理器，用于管理组件的创建和依赖注入。
    public volatile FragmentComponentManager componentManager;

    /**
     * 获取上下文对象。
     *
     * 此方法返回封装后的上下文，必要时先创建ContextWrapper。
     *
     * @return 上下文对象。如果父类的上下文为空，则返回null；
     *         否则，返回内部的contextWrapper。
     */
    @Override
    public Context getContext() {
        // 检查父类的上下文是否为空
        if (super.getContext() == null) {
            // 如果为空，返回null
            return null;
        } else {
            // 确保contextWrapper已经被初始化
            ensureContextWrapper();
            // 返回初始化后的contextWrapper
            return contextWrapper;
        }
    }

    /**
     * 确保ContextWrapper已经被初始化。
     *
     * 此方法检查contextWrapper是否已经被设置，
     * 如果尚未初始化，则使用FragmentComponentManager创建ContextWrapper实例。
     */
    public final void ensureContextWrapper() {
        // 检查contextWrapper是否为null，如果为null则进行初始化
        if (contextWrapper == null) {
            // 使用FragmentComponentManager创建一个用于封装Context的ContextWrapper，并将其与当前实例关联
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
        }
    }

    /**
     * 获取生成的组件。
     *
     * 此方法通过获取组件管理器来获取生成的组件。
     *
     * @return 生成的组件，通过组件管理器获取。
     */
    @Override
    public final Object generatedComponent() {
        // The first call creates the component manager, which then supplies the component that
        // inject() casts.
        return componentManager().generatedComponent();
    }

    /**
     * 返回FragmentComponentManager的实例，该组件管理器负责管理组件的创建和依赖注入。
     *
     * @return FragmentComponentManager的实例，用于管理组件的创建和依赖注入。
     */
    public FragmentComponentManager createComponentManager() {
        // 使用当前类实例创建并返回一个新的FragmentComponentManager对象
        return new FragmentComponentManager(this);
    }

    /**
     * 获取组件管理器实例。
     *
     * 组件管理器负责确保组件的正确创建和依赖注入。
     * 该方法通过双重检查锁定确保组件管理器只被创建一次。
     *
     * @return 返回组件管理器实例。
     */
    @Override
    public final FragmentComponentManager componentManager() {
        // The unlocked read skips the lock once the manager exists. Because the field is volatile,
        // a manager written under the lock is visible to other threads.
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                // Checked again under the lock because another thread may have created the manager
                // between the first check and entering the block.
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

/**
 * 重写getDefaultViewModelProviderFactory方法，用于获取默认的ViewModelProvider.Factory。
 * 此方法使用DefaultViewModelFactories包装父类的默认Factory。
 *
 * @return 用于创建ViewModel的{@code ViewModelProvider.Factory}。
 */
@Override
public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // 使用DefaultViewModelFactories的getFragmentFactory方法来创建一个新的Factory实例
    return DefaultViewModelFactories.getFragmentFactory(
            this, super.getDefaultViewModelProviderFactory());
}

    /**
     * 当Fragment附加到上下文时调用。
     * 此方法在调用super.onAttach之后初始化ContextWrapper并执行依赖注入。
     *
     * @param context 附加到Fragment的上下文。
     */
    @CallSuper
    @Override
    public void onAttach(Context context) {
        // AndroidX Fragment.onAttach(Context) calls onAttach(Activity) when the host has an
        // activity, so the overload below usually wraps and injects first, and the next two calls
        // change nothing.
        super.onAttach(context);
        ensureContextWrapper();
        inject();  // 执行依赖注入
    }

    /**
     * 当Fragment附加到Activity时调用。
     * 检查Fragment没有以不同的Context重复附加，然后初始化ContextWrapper并执行依赖注入。
     */
    @CallSuper
    @MainThread
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // 检查ContextWrapper是否已经设置，且是否与传入的Activity相同
        final ContextWrapper wrapper = contextWrapper;
        // On the first attach the wrapper is null and the check passes. On a later attach,
        // findActivity unwraps the old wrapper, and a different activity throws
        // IllegalStateException.
        Preconditions.checkState(
                wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");
        ensureContextWrapper();
        inject();  // 执行依赖注入
    }

    /**
     * 确保附加到Fragment的适当上下文或封装上下文对象
     *
     * 此方法重写了Fragment的onGetLayoutInflater方法，以在创建LayoutInflater时
     * 使用封装后的上下文。
     *
     * @param savedInstanceState 包含Fragment保存状态的Bundle对象，如果Fragment是第一次创建，则为null
     * @return 返回一个封装了上下文的LayoutInflater对象，以便于在Fragment中使用
     *
     * @see FragmentComponentManager
     */
    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        // 获取Fragment的默认LayoutInflater对象
        LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);

        // 创建一个封装了上下文的LayoutInflater
        return LayoutInflater.from(
                FragmentComponentManager.createContextWrapper(layoutInflater, this));
    }

    /**
     * 注入依赖
     *
     * 此方法通过生成的组件向SellMaterialFragment注入依赖，且只执行一次。
     */
    public void inject() {
        // The component must implement SellMaterialFragmentInjector and this object must be a
        // SellMaterialFragment; otherwise the casts throw ClassCastException.
        if (!injected) {
            // 标记已注入，避免重复注入
            injected = true;

            // 获取生成的组件，并执行注入操作
            ((SellMaterialFragmentInjector) generatedComponent()).injectSellMaterialFragment((SellMaterialFragment) UnsafeCasts.unsafeCast(this));
        }
    }
}
