/*
 * Entry point installed in Hilt's FragmentComponent. QrCodeCollectionFragmentBase.inject() casts
 * the fragment component to this type and calls its single method on itself.
 */
package com.velmebex.express.amazon.material;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn({dagger.hilt.android.components.FragmentComponent.class})
@OriginatingElement(topLevelClass = QrCodeCollectionFragment.class)
@GeneratedEntryPoint
public interface QrCodeCollectionFragmentInjector {
    void injectQrCodeCollectionFragment(QrCodeCollectionFragment qrCodeCollectionFragment);
}
