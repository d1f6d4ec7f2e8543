/*
 * Base type for the home layout. It gives direct references to its bottom navigation bar and to
 * the container that hosts child fragments, and offers a static inflate for fragment_home. The
 * implementation fills both fields from views it maps by id.
 */
package com.calriza.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;
import com.calriza.chat.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public abstract class FragmentHomeBinding extends ViewDataBinding {
  /**
   * Non-null: the implementation always casts this field from mapped slot 2.
   */
  @NonNull
  public final BottomNavigationView bottomNavigation;

  @NonNull
  public final FragmentContainerView homeContainer;

  protected FragmentHomeBinding(Object _bindingComponent, View _root, int _localFieldCount, BottomNavigationView bottomNavigation, FragmentContainerView homeContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomNavigation = bottomNavigation;
    this.homeContainer = homeContainer;
  }

  /**
   * Inflates R.layout.fragment_home through the default component. With attachToRoot false, the
   * parent only supplies layout params and the caller adds the root itself.
   */
  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return ViewDataBinding.<FragmentHomeBinding>inflateInternal(inflater, R.layout.fragment_home, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }
}
