/*
 * Prepares a TakePhotoUploadFragment for Hilt injection on top of CameraPermissionFragment. When
 * the fragment attaches, the base context is wrapped once, and inject() casts the fragment
 * component to TakePhotoUploadFragmentInjector to fill the fields a single time. The component is
 * obtained from a FragmentComponentManager that is built lazily under double-checked locking.
 * getContext() returns the cached wrapper while attached, each inflater is rebuilt on a fresh
 * wrapper, and the default ViewModel factory is wrapped so Hilt-registered ViewModels can be
 * created.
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

import com.velmebex.express.amazon.camera.CameraPermissionFragment;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Concrete subclasses must be TakePhotoUploadFragment instances, because inject() casts this
 * object to that type.
 */
public abstract class TakePhotoUploadFragmentBase extends CameraPermissionFragment implements GeneratedComponentManagerHolder {
    /**
     * Created once after attach by ensureContextWrapper() and reused by getContext() and the
     * reattachment check in onAttach(Activity).
     */
    public ContextWrapper contextWrapper;

    /**
     * Keeps injection to one run across both onAttach overloads. The flag is set before injecting,
     * so a failure is not retried.
     */
    public boolean injected = false;

    /**
     * Guards only the creation of componentManager; reads after creation do not take this lock.
     */
    public final Object componentManagerLock = new Object();

    /**
     * Volatile so that a manager written inside the lock is seen fully built by threads reading it
     * without the lock.
     */
    public volatile FragmentComponentManager componentManager;

    /**
     * createComponentManager 用于创建并返回组件管理器的实例。
     * 组件管理器负责管理组件的创建和依赖注入。
     * 
     * @return FragmentComponentManager 返回创建的组件管理器实例
     */
    public FragmentComponentManager createComponentManager() {
        // 使用当前类实例创建一个FragmentComponentManager对象，并作为结果返回
        return new FragmentComponentManager(this);
    }

    /**
     * 获取生成组件的方法。
     *
     * 此方法用于获取由componentManager管理的生成组件。
     *
     * @return Object 生成的组件对象。
     */
    @Override
    public final Object generatedComponent() {
        // Goes through componentManager(), so the first call also creates the manager.
        return componentManager().generatedComponent();
    }

    /**
     * 获取上下文对象。
     *
     * 此方法尝试获取当前Fragment的上下文。如果Fragment的super.getContext()
     * 返回null，则直接返回null。
     * 否则，它将确保有一个有效的contextWrapper并返回它。
     *
     * @return 上下文对象，可能为null。
     */
    @Override
    public Context getContext() {
        // 检查父类的上下文是否为null
        if (super.getContext() == null) {
            // 如果为null，则返回null
            return null;
        } else {
            // 确保我们有一个有效的上下文包装器
            ensureContextWrapper();
            // 返回上下文包装器的上下文
            return contextWrapper;
        }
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
     * 确保上下文包装器（ContextWrapper）已经初始化。
     * 如果contextWrapper为null，则会创建一个与当前上下文绑定的新ContextWrapper。
     */
    public final void ensureContextWrapper() {
        // Wraps super.getContext() instead of this.getContext(), because the overridden
        // getContext() would call back into this method.
        if (contextWrapper == null) {
            // 使用FragmentComponentManager来创建与当前Fragment关联的ContextWrapper
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
        }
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
        // AndroidX Fragment.onAttach(Context) calls onAttach(Activity) when an activity hosts the
        // fragment, so the overload below usually wraps and injects first, leaving these calls
        // with nothing to do.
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
        // Passes on the first attach, when the wrapper is null. Later, the old wrapper's activity
        // must be this same activity, or IllegalStateException is thrown.
        Preconditions.checkState(
                wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");
        ensureContextWrapper();
        inject();  // 执行依赖注入
    }

    /**
     * 确保Fragment的布局加载器（LayoutInflater）使用封装后的上下文。
     *
     * 此方法重写了Fragment的onGetLayoutInflater方法，以在创建布局加载器时提供封装的上下文。
     *
     * @param savedInstanceState 保存的实例状态信息，用于重新创建Fragment时的状态恢复。
     * @return 返回一个新的LayoutInflater对象，该对象使用封装后的上下文。
     * @see FragmentComponentManager 创建上下文封装的工具类。
     */
    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        // 获取父类的LayoutInflater对象
        LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);

        // 使用封装后的上下文来创建一个新的LayoutInflater对象，并返回
        return LayoutInflater.from(FragmentComponentManager.createContextWrapper(layoutInflater, this));
    }

    /**
     * 获取组件管理器实例。
     *
     * 该方法通过双重检查锁定确保组件管理器只被创建一次。
     *
     * @return 返回组件管理器实例。
     */
    @Override
    public final FragmentComponentManager componentManager() {
        // Double-checked locking: the unlocked check skips synchronization after creation, and the
        // locked recheck stops two threads from each building a manager.
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /**
     * 注入依赖
     *
     * 此方法通过生成的组件向TakePhotoUploadFragment注入依赖，且只执行一次。
     */
    public void inject() {
        // Requires the component to implement TakePhotoUploadFragmentInjector and this object to
        // be a TakePhotoUploadFragment, or the casts throw ClassCastException.
        if (!injected) {
            // 标记已经注入依赖，避免重复注入
            injected = true;

            // 通过生成的组件注入依赖
            ((TakePhotoUploadFragmentInjector) generatedComponent()).injectTakePhotoUploadFragment((TakePhotoUploadFragment) UnsafeCasts.unsafeCast(this));
        }
    }
}
