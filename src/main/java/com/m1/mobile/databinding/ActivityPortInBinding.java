/*
 * Holds typed references to the views of the activity_port_in layout, so callers read them as
 * fields instead of searching the view tree. Both inflate overloads build the view tree from that
 * layout and pass it to bind. bind looks up each required child by ID, wraps the included
 * sub-layout in an ItemChooseNumberBinding, and only then calls the private constructor. Every
 * reference is final and set once, and the root RelativeLayout is reachable only through getRoot.
 * If any required view is absent, bind throws rather than returning a partly filled binding.
 */
package com.m1.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.m1.mobile.R;

public final class ActivityPortInBinding implements ViewBinding {
  /**
   * Root of the inflated layout. It is kept private and handed out through getRoot, which narrows
   * the return type to RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnRequest;

  @NonNull
  public final EditText etPortInPhoneNumber;

  /**
   * Nested binding for the included sub-layout, so its children are reached as fields of this
   * object rather than through this class directly.
   */
  @NonNull
  public final ItemChooseNumberBinding include;

  @NonNull
  public final ImageView ivBannerPortin;

  @NonNull
  public final LinearLayout linSubmitted;

  @NonNull
  public final AppCompatRadioButton rbPostPaid;

  @NonNull
  public final AppCompatRadioButton rbPrePaid;

  @NonNull
  public final RadioGroup rgPortin;

  @NonNull
  public final Spinner spinner;

  @NonNull
  public final Toolbar toolBar;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvPortInNumber;

  @NonNull
  public final TextView tvPortingStatus;

  @NonNull
  public final TextView tvRequestDateTime;

  /**
   * Private, so instances come only from bind, which has already checked that none of these
   * arguments is null.
   */
  private ActivityPortInBinding(@NonNull RelativeLayout rootView, @NonNull Button btnRequest,
      @NonNull EditText etPortInPhoneNumber, @NonNull ItemChooseNumberBinding include,
      @NonNull ImageView ivBannerPortin, @NonNull LinearLayout linSubmitted,
      @NonNull AppCompatRadioButton rbPostPaid, @NonNull AppCompatRadioButton rbPrePaid,
      @NonNull RadioGroup rgPortin, @NonNull Spinner spinner, @NonNull Toolbar toolBar,
      @NonNull TextView tvDescription, @NonNull TextView tvPortInNumber,
      @NonNull TextView tvPortingStatus, @NonNull TextView tvRequestDateTime) {
    this.rootView = rootView;
    this.btnRequest = btnRequest;
    this.etPortInPhoneNumber = etPortInPhoneNumber;
    this.include = include;
    this.ivBannerPortin = ivBannerPortin;
    this.linSubmitted = linSubmitted;
    this.rbPostPaid = rbPostPaid;
    this.rbPrePaid = rbPrePaid;
    this.rgPortin = rgPortin;
    this.spinner = spinner;
    this.toolBar = toolBar;
    this.tvDescription = tvDescription;
    this.tvPortInNumber = tvPortInNumber;
    this.tvPortingStatus = tvPortingStatus;
    this.tvRequestDateTime = tvRequestDateTime;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form with no parent: the layout is inflated detached, so its root gets no layout
   * params from a container and the caller must attach it, for example with
   * setContentView(binding.getRoot()).
   */
  @NonNull
  public static ActivityPortInBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPortInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout_ attributes become LayoutParams for that
    // parent type. attachToRoot stays false so the view can be added in a separate step below.
    View root = inflater.inflate(R.layout.activity_port_in, parent, false);
    // When attachToParent is true the parent must not be null, or addView throws a
    // NullPointerException. With false, a null parent is fine.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up every required view under rootView in a fixed order and fails on the first one that
   * is absent, so a successful return guarantees every field is non-null. For example, if
   * btnRequest and etPortInPhoneNumber are found but include is not, no later ID is checked and
   * the exception names the include ID.
   */
  @NonNull
  public static ActivityPortInBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // id is overwritten before each lookup, so after a break it still holds the ID that was not
      // found. The per-view locals go out of scope with the block.
      id = R.id.btnRequest;
      Button btnRequest = ViewBindings.findChildViewById(rootView, id);
      if (btnRequest == null) {
        break missingId;
      }

      id = R.id.etPortInPhoneNumber;
      EditText etPortInPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (etPortInPhoneNumber == null) {
        break missingId;
      }

      id = R.id.include;
      View include = ViewBindings.findChildViewById(rootView, id);
      if (include == null) {
        break missingId;
      }
      // The included view is found as a plain View and then handed to
      // ItemChooseNumberBinding.bind, so its own children also become typed fields.
      ItemChooseNumberBinding binding_include = ItemChooseNumberBinding.bind(include);

      id = R.id.ivBannerPortin;
      ImageView ivBannerPortin = ViewBindings.findChildViewById(rootView, id);
      if (ivBannerPortin == null) {
        break missingId;
      }

      id = R.id.linSubmitted;
      LinearLayout linSubmitted = ViewBindings.findChildViewById(rootView, id);
      if (linSubmitted == null) {
        break missingId;
      }

      id = R.id.rbPostPaid;
      AppCompatRadioButton rbPostPaid = ViewBindings.findChildViewById(rootView, id);
      if (rbPostPaid == null) {
        break missingId;
      }

      id = R.id.rbPrePaid;
      AppCompatRadioButton rbPrePaid = ViewBindings.findChildViewById(rootView, id);
      if (rbPrePaid == null) {
        break missingId;
      }

      id = R.id.rgPortin;
      RadioGroup rgPortin = ViewBindings.findChildViewById(rootView, id);
      if (rgPortin == null) {
        break missingId;
      }

      id = R.id.spinner;
      Spinner spinner = ViewBindings.findChildViewById(rootView, id);
      if (spinner == null) {
        break missingId;
      }

      id = R.id.toolBar;
      Toolbar toolBar = ViewBindings.findChildViewById(rootView, id);
      if (toolBar == null) {
        break missingId;
      }

      id = R.id.tvDescription;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tvPortInNumber;
      TextView tvPortInNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvPortInNumber == null) {
        break missingId;
      }

      id = R.id.tvPortingStatus;
      TextView tvPortingStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvPortingStatus == null) {
        break missingId;
      }

      id = R.id.tvRequestDateTime;
      TextView tvRequestDateTime = ViewBindings.findChildViewById(rootView, id);
      if (tvRequestDateTime == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, so a layout whose root is another view type fails here
      // with a ClassCastException even when every child is present.
      return new ActivityPortInBinding((RelativeLayout) rootView, btnRequest, etPortInPhoneNumber,
          binding_include, ivBannerPortin, linSubmitted, rbPostPaid, rbPrePaid, rgPortin, spinner,
          toolBar, tvDescription, tvPortInNumber, tvPortingStatus, tvRequestDateTime);
    }
    // Reached only through a break. getResourceName turns the numeric ID into its
    // package:type/entry name, so the message ends with something like id/rbPrePaid rather than a
    // bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
