/*
 * Binds item_tab_layout, whose root is itself the only bound view: one TextView exposed both by
 * getRoot and as tvTabName. bind performs no child lookup, only a null check and a cast.
 */
package com.m1.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.m1.mobile.R;

public final class ItemTabLayoutBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView tvTabName;

  private ItemTabLayoutBinding(@NonNull TextView rootView, @NonNull TextView tvTabName) {
    this.rootView = rootView;
    this.tvTabName = tvTabName;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTabLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTabLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so bind receives the TextView, not the parent. A true attachToParent
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.item_tab_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTabLayoutBinding bind(@NonNull View rootView) {
    // An explicit null check is needed because, with no lookup here, no view id could name the
    // failure.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is the tab name view itself, so both fields end up as the same object. A root of
    // another type throws ClassCastException.
    TextView tvTabName = (TextView) rootView;

    return new ItemTabLayoutBinding((TextView) rootView, tvTabName);
  }
}
