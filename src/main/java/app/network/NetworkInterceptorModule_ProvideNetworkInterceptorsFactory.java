/*
 * Supplies the network-level interceptor list, which needs no inputs. NetworkModule builds it, and
 * checkNotNullFromProvides throws on a null list instead of passing it on.
 */
package app.network;

import java.util.ArrayList;

import okhttp3.Interceptor;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;

/**
 * Calls NetworkModule.provideNetworkInterceptors and rejects a null result.
 */
@DaggerGenerated
public final class NetworkInterceptorModule_ProvideNetworkInterceptorsFactory {
  public static ArrayList<Interceptor> provideNetworkInterceptors(NetworkModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideNetworkInterceptors());
  }
}
