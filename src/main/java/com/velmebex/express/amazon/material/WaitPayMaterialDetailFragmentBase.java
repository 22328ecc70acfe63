package com.velmebex.express.amazon.material;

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

/**
 * Adds injection for MaterialDetailFragment2 on top of MaterialDetailFragment. It keeps its
 * own wrapper and flag (suffix 3), separate from any fields of the parent.
 */
public abstract class WaitPayMaterialDetailFragmentBase extends MaterialDetailFragment {
    public ContextWrapper contextWrapper3;
    /**
     * Separate from any injected flag in MaterialDetailFragment, so this subtype's injection runs
     * once regardless of the parent's state.
     */
    public boolean injected3 = false;

    /**
     * 确保contextWrapper已经被初始化。
     * 如果contextWrapper为null，则使用FragmentComponentManager提供的ContextWrapper创建方法来初始化它。
     */
    private void ensureContextWrapper3() {
        if (contextWrapper3 == null) {
            // 使用FragmentComponentManager来创建ContextWrapper
            contextWrapper3 = FragmentComponentManager.createContextWrapper(super.getContext(), this);
        }
    }

    /**
     * 获取上下文对象。
     * 这个方法重写了父类的getContext方法，返回封装后的上下文。
     * 如果父类的上下文为空，则返回null。
     *
     * @return 返回封装后的上下文对象，如果父类上下文为空，则返回null。
     */
    @Override
    public Context getContext() {
        // Returns null while detached rather than wrapping a missing context.
        if (super.getContext() == null) {
            return null;
        }
        ensureContextWrapper3();  // 确保contextWrapper已经被初始化
        return contextWrapper3;  // 返回contextWrapper
    }

    /**
     * 依赖注入方法，用于向组件注入所需的依赖项。
     * 
     * 此方法通过生成的组件向WaitPayMaterialDetailFragment注入依赖项，且仅在首次调用时执行。
     */
    @Override
    public void inject() {
        // This override replaces the parent's inject, so attach paths that call inject() reach
        // this method.
        if (!injected3) {
            // 标记依赖项已注入，防止重复注入
            injected3 = true;
            // 通过生成的组件注入依赖项
            ((WaitPayMaterialDetailFragmentInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this))
                    .generatedComponent())
                    .injectWaitPayMaterialDetailFragment((MaterialDetailFragment2) UnsafeCasts.unsafeCast(this));
        }
    }

    /**
     * 当Fragment附加到上下文时调用。
     * 确保ContextWrapper的初始化，以及依赖注入的执行。
     * 
     * @param context 当前正在附加到的上下文。
     */
    @CallSuper
    @Override
    public void onAttach(Context context) {
        // 调用super.onAttach(context)以确保Fragment被正确附加。
        super.onAttach(context);

        // 确保ContextWrapper已经被初始化，以便提供给Fragment使用。
        ensureContextWrapper3();

        // 执行必要的依赖注入，以便Fragment可以访问所需的依赖项。
        inject();
    }

    /**
     * 当Fragment附加到Activity时调用。
     * 用于确保Fragment的上下文包装器已初始化，并执行必要的依赖注入。
     * 
     * @param activity 附加到的Activity
     */
    @CallSuper
    @MainThread
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // 检查当前上下文包装器是否已经存在，且是否与传入的Activity匹配
        final ContextWrapper wrapper = contextWrapper3;
        // Fails if an existing wrapper belongs to another activity, meaning the same instance is
        // being attached to a new host.
        Preconditions.checkState(
                wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");

        ensureContextWrapper3();  // 确保上下文包装器已初始化
        inject();  // 执行依赖注入
    }

    /**
     * 此方法用于在创建布局加载器时，确保正确的上下文传递给布局加载器。
     * 重写此方法是为了让布局加载器使用封装后的上下文。
     *
     * @param savedInstanceState 保存的实例状态数据，用于恢复 Fragment 的状态。
     * @return 返回一个布局加载器，该加载器已封装了正确的上下文。
     * @see FragmentComponentManager 用于封装上下文的工具类。
     */
    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        // 调用父类方法获取默认布局加载器
        LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // 使用 FragmentComponentManager 创建上下文和布局加载器的封装，并返回
        return LayoutInflater.from(
                FragmentComponentManager.createContextWrapper(layoutInflater, this));
    }

}
