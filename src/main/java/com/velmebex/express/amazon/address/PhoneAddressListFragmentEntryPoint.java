/*
 * Declares the fragment-component injection method that HiltPhoneAddressListFragment invokes once
 * to fill its fields.
 */
package com.velmebex.express.amazon.address;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = PhoneAddressListFragment.class
)
@InstallIn(dagger.hilt.android.components.FragmentComponent.class)
@GeneratedEntryPoint
public interface PhoneAddressListFragmentEntryPoint {
  void injectPhoneAddressListFragment(PhoneAddressListFragment phoneAddressListFragment);
}
