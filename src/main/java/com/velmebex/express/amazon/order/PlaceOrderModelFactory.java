/*
 * Builds PlaceOrderModel view models, a new one per get() call, each from the OrderRepository its
 * provider returns at that moment.
 */
package com.velmebex.express.amazon.order;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class PlaceOrderModelFactory implements Factory<PlaceOrderModel> {
  public final Provider<OrderRepository> orderRepositoryProvider;

  public PlaceOrderModelFactory(Provider<OrderRepository> orderRepositoryProvider) {
    this.orderRepositoryProvider = orderRepositoryProvider;
  }

  @Override
  public PlaceOrderModel get() {
    return newInstance(orderRepositoryProvider.get());
  }

  public static PlaceOrderModelFactory create(
      Provider<OrderRepository> orderRepositoryProvider) {
    return new PlaceOrderModelFactory(orderRepositoryProvider);
  }

  /**
   * Static path that skips the provider, for callers that already hold a repository.
   */
  public static PlaceOrderModel newInstance(OrderRepository orderRepository) {
    return new PlaceOrderModel(orderRepository);
  }
}
