/*
 * Supplies OrderRepository objects to Dagger, each wrapping the OrderDataSource its provider
 * returns; PlaceOrderModelFactory takes a Provider of this repository type.
 */
package com.velmebex.express.amazon.order;

import com.velmebex.express.amazon.order.data.OrderDataSource;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class OrderRepositoryFactory implements Factory<OrderRepository> {
  public final Provider<OrderDataSource> orderDataSourceProvider;

  public OrderRepositoryFactory(Provider<OrderDataSource> orderDataSourceProvider) {
    this.orderDataSourceProvider = orderDataSourceProvider;
  }

  @Override
  public OrderRepository get() {
    // Each call builds a new OrderRepository; the provider's scope alone decides whether the data
    // source is shared.
    return newInstance(orderDataSourceProvider.get());
  }

  public static OrderRepositoryFactory create(Provider<OrderDataSource> orderDataSourceProvider) {
    return new OrderRepositoryFactory(orderDataSourceProvider);
  }

  public static OrderRepository newInstance(OrderDataSource orderDataSource) {
    return new OrderRepository(orderDataSource);
  }
}
