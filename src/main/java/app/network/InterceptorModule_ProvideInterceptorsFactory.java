/*
 * Supplies the application-level OkHttp interceptor list: NetworkModule builds it from the app
 * config, and checkNotNullFromProvides throws on a null list, so the client always receives a
 * list, possibly an empty one.
 */
package app.network;

import com.velmebex.core.app.AppConfigInterface;

import java.util.ArrayList;

import okhttp3.Interceptor;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;

/**
 * Calls NetworkModule.provideInterceptors and rejects a null result.
 */
@DaggerGenerated
public final class InterceptorModule_ProvideInterceptorsFactory {
  public static ArrayList<Interceptor> provideInterceptors(NetworkModule instance, AppConfigInterface appConfig) {
    return Preconditions.checkNotNullFromProvides(instance.provideInterceptors(appConfig));
  }
}
