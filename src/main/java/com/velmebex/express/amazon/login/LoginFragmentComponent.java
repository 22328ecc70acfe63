/*
 * Hilt entry point installed in the fragment component; LoginFragmentBase.inject() casts the
 * component to this type and calls its one method to fill a LoginFragment's injected fields.
 */
package com.velmebex.express.amazon.login;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

import dagger.hilt.android.components.FragmentComponent;

@OriginatingElement(
    topLevelClass = LoginFragment.class
)
@InstallIn(FragmentComponent.class)
@GeneratedEntryPoint
public interface LoginFragmentComponent {
  void injectLoginFragment(LoginFragment loginFragment);
}
