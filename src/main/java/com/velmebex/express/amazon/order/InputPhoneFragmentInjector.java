/*
 * Hilt entry point in the fragment component; InputPhoneBaseFragment casts its component to this
 * to inject InputPhoneFragment when first attached.
 */
package com.velmebex.express.amazon.order;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = InputPhoneFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface InputPhoneFragmentInjector {
  void injectInputPhoneFragment(InputPhoneFragment fragment);
}
