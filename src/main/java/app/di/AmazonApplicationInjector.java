package app.di;

import com.velmebex.express.amazon.app.AmazonApplication;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

import dagger.hilt.components.SingletonComponent;

/**
 * Installed in SingletonComponent, so the root component exposes the method below.
 */
@InstallIn(value = SingletonComponent.class)
@OriginatingElement(topLevelClass = AmazonApplication.class)
@GeneratedEntryPoint
public interface AmazonApplicationInjector {
  /**
   * Called from HiltExpressApplication.onCreate before super.onCreate.
   */
  void injectAmazonApplication(AmazonApplication amazonApplication);
}
