/*
 * Entry point for obtaining the Amazon Retrofit instance: it hands the shared OkHttpClient to the
 * NetworkModule and lets checkNotNullFromProvides throw if the module returns null, so no null
 * reaches its users.
 */
package app.network;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;

/**
 * Calls NetworkModule.provideAmazonRetrofit and rejects a null result.
 */
@DaggerGenerated
public final class AmazonRetrofitModule_ProvideAmazonRetrofitFactory {
  public static Retrofit provideAmazonRetrofit(NetworkModule instance, OkHttpClient okHttpClient) {
    return Preconditions.checkNotNullFromProvides(instance.provideAmazonRetrofit(okHttpClient));
  }
}
