/*
 * Binds the home layout: a root LinearLayout holding a fragment container and a bottom navigation
 * bar, both located by id and handed to the base fields. The layout has no variables or observed
 * fields, so construction flags the binding dirty and each rebind only clears that flag.
 */
package com.calriza.chat.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;
import com.calriza.chat.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public class FragmentHomeBindingImpl extends FragmentHomeBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Assigns slots by id: the root LinearLayout takes 0, home_container takes 1 and
    // bottom_navigation takes 2.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.home_container, 1);
    sViewsWithIds.put(R.id.bottom_navigation, 2);
  }

  @NonNull
  private final LinearLayout mboundView0;

  private long mDirtyFlags = 0xffffffffffffffffL;

  public FragmentHomeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Size 3 matches slots 0 to 2.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private FragmentHomeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slot 2 comes first because the base constructor takes bottomNavigation before homeContainer.
    // Mixing them up would make the casts throw ClassCastException.
    super(bindingComponent, root, 0, (BottomNavigationView) bindings[2], (FragmentContainerView) bindings[1]);
    this.mboundView0 = (LinearLayout) bindings[0];
    // Only the root's tag is cleared, because the two child views were found by id.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 0x1L;
    }
    // Requested after the lock is released, so scheduling a rebind never holds this object's
    // monitor.
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      // Nothing is bound from data, so a rebind only resets the flags.
      mDirtyFlags = 0;
    }
  }
}
