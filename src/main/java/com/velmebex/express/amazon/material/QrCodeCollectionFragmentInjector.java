package com.velmebex.express.amazon.material;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn({re.c_2.class})
@OriginatingElement(topLevelClass = QrCodeCollectionFragment.class)
@GeneratedEntryPoint
public interface QrCodeCollectionFragmentInjector {
    // Entry point that injects a QrCodeCollectionFragment once it is attached.
    void injectQrCodeCollectionFragment(QrCodeCollectionFragment qrCodeCollectionFragment);
}
