/*
 * Lets the fragment component inject an UpdateShopMsgFragment. HiltUpdateShopMsgFragmentBase casts
 * its component to this type and calls it on the first attach.
 */
package com.velmebex.express.amazon.shop;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = UpdateShopMsgFragment.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface UpdateShopMsgFragmentEntryPoint {
    void injectUpdateShopMsgFragment(UpdateShopMsgFragment updateShopMsgFragment);
}
