/*
 * Entry point installed in Hilt's FragmentComponent. Its one method takes a
 * MaterialDetailFragment2 and performs member injection on it.
 */
package com.velmebex.express.amazon.material;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn({dagger.hilt.android.components.FragmentComponent.class})
@OriginatingElement(topLevelClass = MaterialDetailFragment2.class)
@GeneratedEntryPoint
public interface WaitPayMaterialDetailFragmentInjector {
    void injectWaitPayMaterialDetailFragment(MaterialDetailFragment2 materialDetailFragment2);
}
