/*
 * Builds the app's root component on demand through a component manager, and injects the
 * application object from it at startup.
 */
package app.di;

import androidx.annotation.CallSuper;

import com.velmebex.core.app.ExpressApplication;
import com.velmebex.express.amazon.app.AmazonApplication;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class HiltExpressApplication extends ExpressApplication implements GeneratedComponentManagerHolder {
  public final ApplicationComponentManager componentManagerInstance =
      new ApplicationComponentManager(new ComponentSupplier() {
        @Override
        public Object get() {
          // Passes the builder a context module wrapping this application, the one instance the
          // root cannot create itself.
          return AppSingletonComponent.builder()
             .applicationContextModule(
                  new ApplicationContextModule(HiltExpressApplication.this)).build();
        }
      });

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @CallSuper
  @Override
  public void onCreate() {
    ((AmazonApplicationInjector) generatedComponent()).injectAmazonApplication(UnsafeCasts.unsafeCast(this));
    // Injection runs before super.onCreate, so the application's fields are already set when the
    // parent's startup code runs.
    super.onCreate();
  }

  @Override
  public final ApplicationComponentManager componentManager() {
    return this.componentManagerInstance;
  }
}
