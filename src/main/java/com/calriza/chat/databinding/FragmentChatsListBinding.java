/*
 * Base type for the chats-list layout. It exposes the list container and an optional empty-state
 * text view, and offers a static inflate for fragment_chats_list. Two implementations extend it,
 * and only one of them fills emptyItem.
 */
package com.calriza.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.calriza.chat.R;

public abstract class FragmentChatsListBinding extends ViewDataBinding {
  /**
   * Nullable because the sw600dp implementation passes null here. Callers holding this base type
   * must check it before use.
   */
  @Nullable
  public final TextView emptyItem;

  @NonNull
  public final FrameLayout list;

  protected FragmentChatsListBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView emptyItem, FrameLayout list) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emptyItem = emptyItem;
    this.list = list;
  }

  /**
   * Inflates R.layout.fragment_chats_list with the default component. The returned instance can be
   * either implementation, so emptyItem may be null. With attachToRoot false, root only supplies
   * layout params.
   */
  @NonNull
  public static FragmentChatsListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return ViewDataBinding.<FragmentChatsListBinding>inflateInternal(inflater, R.layout.fragment_chats_list, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }
}
