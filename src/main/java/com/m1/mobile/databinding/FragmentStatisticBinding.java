/*
 * Gives typed access to the views of the fragment_statistic layout through final fields, so
 * callers need not look them up repeatedly. Both inflate overloads end in bind, and callers with
 * an already inflated root may call bind directly. bind resolves five required children by id and
 * builds an instance only when every one is found. Otherwise it throws, naming the first id it
 * could not find.
 */
package com.m1.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.m1.mobile.R;

public final class FragmentStatisticBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivBanner;

  @NonNull
  public final View vDummyActionBar;

  @NonNull
  public final View view3;

  @NonNull
  public final ViewPager2 viewPager;

  @NonNull
  public final ViewPager2 viewPagerContent;

  private FragmentStatisticBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivBanner,
      @NonNull View vDummyActionBar, @NonNull View view3, @NonNull ViewPager2 viewPager,
      @NonNull ViewPager2 viewPagerContent) {
    this.rootView = rootView;
    this.ivBanner = ivBanner;
    this.vDummyActionBar = vDummyActionBar;
    this.view3 = view3;
    this.viewPager = viewPager;
    this.viewPagerContent = viewPagerContent;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStatisticBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStatisticBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so its layout parameters can be applied to the root, but attachment is
    // left false and done by hand below.
    View root = inflater.inflate(R.layout.fragment_statistic, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStatisticBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the last id tried, so a break out of this block lets the code after it
    // report exactly which lookup failed.
    missingId: {
      id = R.id.ivBanner;
      ImageView ivBanner = ViewBindings.findChildViewById(rootView, id);
      if (ivBanner == null) {
        break missingId;
      }

      id = R.id.vDummyActionBar;
      View vDummyActionBar = ViewBindings.findChildViewById(rootView, id);
      if (vDummyActionBar == null) {
        break missingId;
      }

      id = R.id.view3;
      View view3 = ViewBindings.findChildViewById(rootView, id);
      if (view3 == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.viewPagerContent;
      ViewPager2 viewPagerContent = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerContent == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a RelativeLayout; any other root type raises
      // ClassCastException here.
      return new FragmentStatisticBinding((RelativeLayout) rootView, ivBanner, vDummyActionBar,
          view3, viewPager, viewPagerContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
