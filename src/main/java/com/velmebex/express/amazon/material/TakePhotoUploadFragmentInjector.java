/*
 * Entry point installed in Hilt's FragmentComponent whose single method performs member injection
 * on a TakePhotoUploadFragment instance.
 */
package com.velmebex.express.amazon.material;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn({dagger.hilt.android.components.FragmentComponent.class})
@OriginatingElement(topLevelClass = TakePhotoUploadFragment.class)
@GeneratedEntryPoint
public interface TakePhotoUploadFragmentInjector {
    void injectTakePhotoUploadFragment(TakePhotoUploadFragment takePhotoUploadFragment);
}
