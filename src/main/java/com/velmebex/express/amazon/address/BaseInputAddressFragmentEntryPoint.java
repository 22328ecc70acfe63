/*
 * Declares the member-injection hook in the fragment component; HiltBaseInputAddressFragment casts
 * its component to this interface and calls it once.
 */
package com.velmebex.express.amazon.address;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = BaseInputAddressFragment.class
)
@InstallIn(dagger.hilt.android.components.FragmentComponent.class)
@GeneratedEntryPoint
public interface BaseInputAddressFragmentEntryPoint {
  void injectBaseInputAddressFragment(BaseInputAddressFragment baseInputAddressFragment);
}
