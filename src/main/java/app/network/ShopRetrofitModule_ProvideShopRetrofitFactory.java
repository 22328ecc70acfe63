/*
 * Entry point for the shop Retrofit instance, built on the shared OkHttpClient.
 * checkNotNullFromProvides throws if NetworkModule returns null.
 */
package app.network;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;

/**
 * Calls NetworkModule.provideShopRetrofit and rejects a null result.
 */
@DaggerGenerated
public final class ShopRetrofitModule_ProvideShopRetrofitFactory {
  public static Retrofit provideShopRetrofit(NetworkModule instance, OkHttpClient okHttpClient) {
    return Preconditions.checkNotNullFromProvides(instance.provideShopRetrofit(okHttpClient));
  }
}
