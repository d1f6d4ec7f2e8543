/*
 * Base binding type for one layout; it only passes its constructor arguments on to
 * ViewDataBinding.
 */
package com.calriza.chat.databinding;

import android.view.View;
import androidx.databinding.ViewDataBinding;

public abstract class FragmentSettingsListBinding extends ViewDataBinding {
  protected FragmentSettingsListBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
