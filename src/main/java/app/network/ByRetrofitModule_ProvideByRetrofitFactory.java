/*
 * Entry point for the "By" Retrofit instance. It passes the OkHttpClient to NetworkModule and
 * throws through checkNotNullFromProvides when the result is null, rather than injecting a null.
 */
package app.network;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;

/**
 * Calls NetworkModule.provideByRetrofit and rejects a null result.
 */
@DaggerGenerated
public final class ByRetrofitModule_ProvideByRetrofitFactory {
  public static Retrofit provideByRetrofit(NetworkModule instance, OkHttpClient okHttpClient) {
    return Preconditions.checkNotNullFromProvides(instance.provideByRetrofit(okHttpClient));
  }
}
