/*
 * Hilt entry point in the fragment component; AddInsuranceFragmentBase casts its component to this
 * to inject AddInsuranceFragment when first attached.
 */
package com.velmebex.express.amazon.order;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = AddInsuranceFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface AddInsuranceFragmentInjector {
  void injectAddInsuranceFragment(AddInsuranceFragment fragment);
}
