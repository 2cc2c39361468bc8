/*
 * Binds a layout rooted in a LinearLayout to twenty-one typed child views: nineteen TextViews, one
 * Button and one ImageView. Both inflate overloads end in bind, which resolves every id in the
 * same order as the constructor's parameters. It stops at the first absent id with a
 * NullPointerException naming it. A binding is built only when all twenty-one lookups succeed, so
 * its fields are never null, and it holds no state beyond these references.
 */
package com.m1.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.m1.mobile.R;

public final class ActivityInformationDetailSingpassBinding implements ViewBinding {
  /**
   * getRoot returns this with its concrete LinearLayout type, so callers need no cast.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * This field is typed TextView, unlike btnSubmit, which is a Button. bind accepts any view under
   * R.id.btnCancel that is a TextView or a subclass of one.
   */
  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final Button btnSubmit;

  @NonNull
  public final ImageView imageView12;

  @NonNull
  public final TextView textView27;

  @NonNull
  public final TextView tvAddress;

  @NonNull
  public final TextView tvAddressEmailNotRetrieved;

  @NonNull
  public final TextView tvBirth;

  @NonNull
  public final TextView tvEmail;

  @NonNull
  public final TextView tvExpiryDate;

  @NonNull
  public final TextView tvGender;

  @NonNull
  public final TextView tvLabelAddress;

  @NonNull
  public final TextView tvLabelBirth;

  @NonNull
  public final TextView tvLabelEmail;

  @NonNull
  public final TextView tvLabelExpiryDate;

  @NonNull
  public final TextView tvLabelGender;

  @NonNull
  public final TextView tvLabelNRIC;

  @NonNull
  public final TextView tvLabelName;

  @NonNull
  public final TextView tvLabelPassType;

  @NonNull
  public final TextView tvNRIC;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvPassType;

  /**
   * The constructor is private, so bind is its only caller, and its parameters follow the field
   * order. A new field needs a parameter here, an assignment below and a lookup in bind, all kept
   * in the same order.
   */
  private ActivityInformationDetailSingpassBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnCancel, @NonNull Button btnSubmit, @NonNull ImageView imageView12,
      @NonNull TextView textView27, @NonNull TextView tvAddress,
      @NonNull TextView tvAddressEmailNotRetrieved, @NonNull TextView tvBirth,
      @NonNull TextView tvEmail, @NonNull TextView tvExpiryDate, @NonNull TextView tvGender,
      @NonNull TextView tvLabelAddress, @NonNull TextView tvLabelBirth,
      @NonNull TextView tvLabelEmail, @NonNull TextView tvLabelExpiryDate,
      @NonNull TextView tvLabelGender, @NonNull TextView tvLabelNRIC,
      @NonNull TextView tvLabelName, @NonNull TextView tvLabelPassType, @NonNull TextView tvNRIC,
      @NonNull TextView tvName, @NonNull TextView tvPassType) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnSubmit = btnSubmit;
    this.imageView12 = imageView12;
    this.textView27 = textView27;
    this.tvAddress = tvAddress;
    this.tvAddressEmailNotRetrieved = tvAddressEmailNotRetrieved;
    this.tvBirth = tvBirth;
    this.tvEmail = tvEmail;
    this.tvExpiryDate = tvExpiryDate;
    this.tvGender = tvGender;
    this.tvLabelAddress = tvLabelAddress;
    this.tvLabelBirth = tvLabelBirth;
    this.tvLabelEmail = tvLabelEmail;
    this.tvLabelExpiryDate = tvLabelExpiryDate;
    this.tvLabelGender = tvLabelGender;
    this.tvLabelNRIC = tvLabelNRIC;
    this.tvLabelName = tvLabelName;
    this.tvLabelPassType = tvLabelPassType;
    this.tvNRIC = tvNRIC;
    this.tvName = tvName;
    this.tvPassType = tvPassType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInformationDetailSingpassBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInformationDetailSingpassBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only so the inflater can build matching layout params, and attaching is
    // done below. With attachToParent true and a null parent, this fails at addView.
    View root = inflater.inflate(R.layout.activity_information_detail_singpass, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInformationDetailSingpassBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Setting id before each search is what lets the shared error path after the block report
      // the exact view that failed.
      id = R.id.btnCancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnSubmit;
      // findChildViewById is generic, so a view under this id of another class fails with
      // ClassCastException at this assignment rather than returning null.
      Button btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.imageView12;
      ImageView imageView12 = ViewBindings.findChildViewById(rootView, id);
      if (imageView12 == null) {
        break missingId;
      }

      id = R.id.textView27;
      TextView textView27 = ViewBindings.findChildViewById(rootView, id);
      if (textView27 == null) {
        break missingId;
      }

      id = R.id.tvAddress;
      TextView tvAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvAddress == null) {
        break missingId;
      }

      // This view is required like the rest: bind treats none of the twenty-one views as optional.
      id = R.id.tvAddressEmailNotRetrieved;
      TextView tvAddressEmailNotRetrieved = ViewBindings.findChildViewById(rootView, id);
      if (tvAddressEmailNotRetrieved == null) {
        break missingId;
      }

      id = R.id.tvBirth;
      TextView tvBirth = ViewBindings.findChildViewById(rootView, id);
      if (tvBirth == null) {
        break missingId;
      }

      id = R.id.tvEmail;
      TextView tvEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvEmail == null) {
        break missingId;
      }

      id = R.id.tvExpiryDate;
      TextView tvExpiryDate = ViewBindings.findChildViewById(rootView, id);
      if (tvExpiryDate == null) {
        break missingId;
      }

      id = R.id.tvGender;
      TextView tvGender = ViewBindings.findChildViewById(rootView, id);
      if (tvGender == null) {
        break missingId;
      }

      // From here the lookups move to the label views. Their order only decides which id is
      // reported when several are missing. For example, if both tvLabelBirth and tvNRIC are
      // absent, only tvLabelBirth is named, because the search stops at the first break.
      id = R.id.tvLabelAddress;
      TextView tvLabelAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvLabelAddress == null) {
        break missingId;
      }

      id = R.id.tvLabelBirth;
      TextView tvLabelBirth = ViewBindings.findChildViewById(rootView, id);
      if (tvLabelBirth == null) {
        break missingId;
      }

      id = R.id.tvLabelEmail;
      TextView tvLabelEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvLabelEmail == null) {
        break missingId;
      }

      id = R.id.tvLabelExpiryDate;
      TextView tvLabelExpiryDate = ViewBindings.findChildViewById(rootView, id);
      if (tvLabelExpiryDate == null) {
        break missingId;
      }

      id = R.id.tvLabelGender;
      TextView tvLabelGender = ViewBindings.findChildViewById(rootView, id);
      if (tvLabelGender == null) {
        break missingId;
      }

      id = R.id.tvLabelNRIC;
      TextView tvLabelNRIC = ViewBindings.findChildViewById(rootView, id);
      if (tvLabelNRIC == null) {
        break missingId;
      }

      id = R.id.tvLabelName;
      TextView tvLabelName = ViewBindings.findChildViewById(rootView, id);
      if (tvLabelName == null) {
        break missingId;
      }

      id = R.id.tvLabelPassType;
      TextView tvLabelPassType = ViewBindings.findChildViewById(rootView, id);
      if (tvLabelPassType == null) {
        break missingId;
      }

      id = R.id.tvNRIC;
      TextView tvNRIC = ViewBindings.findChildViewById(rootView, id);
      if (tvNRIC == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // This is the last lookup, so reaching the return below means all twenty-one views were
      // found.
      id = R.id.tvPassType;
      TextView tvPassType = ViewBindings.findChildViewById(rootView, id);
      if (tvPassType == null) {
        break missingId;
      }

      // The cast assumes the root is a LinearLayout. A different root type throws
      // ClassCastException here instead of the missing-view error.
      return new ActivityInformationDetailSingpassBinding((LinearLayout) rootView, btnCancel,
          btnSubmit, imageView12, textView27, tvAddress, tvAddressEmailNotRetrieved, tvBirth,
          tvEmail, tvExpiryDate, tvGender, tvLabelAddress, tvLabelBirth, tvLabelEmail,
          tvLabelExpiryDate, tvLabelGender, tvLabelNRIC, tvLabelName, tvLabelPassType, tvNRIC,
          tvName, tvPassType);
    }
    // getResourceName turns the numeric id into a name of the form package:id/entry. For example,
    // the name ends in id/tvPassType when only that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
