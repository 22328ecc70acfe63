/*
 * Builds the shared OkHttpClient from a Context and the two interceptor lists, in the order
 * application interceptors, then network interceptors. A null client from NetworkModule throws in
 * checkNotNullFromProvides, so every Retrofit factory receives a real client.
 */
package app.network;

import android.content.Context;

import java.util.ArrayList;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;

/**
 * Calls NetworkModule.provideOkHttpClient and rejects a null result.
 */
@DaggerGenerated
public final class OkHttpClientModule_ProvideOkHttpClientFactory {
  public static OkHttpClient provideOkHttpClient(NetworkModule instance, Context context, ArrayList<Interceptor> interceptors,
      ArrayList<Interceptor> networkInterceptors) {
    return Preconditions.checkNotNullFromProvides(instance.provideOkHttpClient(context, interceptors, networkInterceptors));
  }
}
