package com.velmebex.express.amazon.search;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Hilt 注入辅助接口 。 通过Hilt 自动生成。
 */
@GeneratedEntryPoint
@InstallIn(dagger.hilt.android.components.FragmentComponent.class)
@OriginatingElement(
    topLevelClass = SearchFillFragment.class
)
public interface SearchFillFragmentInjector {
  /**
   * 依赖注入方法。
   */
  void injectSearchFillFragment(SearchFillFragment fragment);
}
