/*
 * Wraps the registration-successful layout in typed view references. The two inflate methods build
 * the tree from R.layout.activity_registration_successful and hand its root to bind. bind resolves
 * three buttons, an image, a linear container and seven text views by ID, in a fixed order. The
 * first ID that cannot be found aborts with an exception naming it. Otherwise bind calls the
 * private constructor, which stores every view in a public final field, with the ConstraintLayout
 * root returned by getRoot.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.m1.mobile.R;

public final class ActivityRegistrationSuccessfulBinding implements ViewBinding {
  /**
   * Private and returned only through getRoot, which narrows ViewBinding's View return type to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnActivateSIM;

  @NonNull
  public final Button btnGetSIM;

  @NonNull
  public final Button btnOK;

  @NonNull
  public final ImageView ivSimCard;

  /**
   * The only container field here. Its lookup requires the layout to declare a LinearLayout or a
   * subclass of it.
   */
  @NonNull
  public final LinearLayout layoutSaveScreenshot;

  /**
   * textView7 and textView8 are ordinary TextView fields, bound like the tv-prefixed ones.
   */
  @NonNull
  public final TextView textView7;

  @NonNull
  public final TextView textView8;

  @NonNull
  public final TextView tvContactID;

  @NonNull
  public final TextView tvESimActivationSuccessful;

  @NonNull
  public final TextView tvMsisdnLoginHint;

  @NonNull
  public final TextView tvSIMNumber;

  @NonNull
  public final TextView tvScanQRCode;

  /**
   * The parameters follow the same order as the fields and the lookups in bind. Ten of them share
   * the TextView type, so a swapped argument would compile but would bind the wrong view.
   */
  private ActivityRegistrationSuccessfulBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnActivateSIM, @NonNull Button btnGetSIM, @NonNull Button btnOK,
      @NonNull ImageView ivSimCard, @NonNull LinearLayout layoutSaveScreenshot,
      @NonNull TextView textView7, @NonNull TextView textView8, @NonNull TextView tvContactID,
      @NonNull TextView tvESimActivationSuccessful, @NonNull TextView tvMsisdnLoginHint,
      @NonNull TextView tvSIMNumber, @NonNull TextView tvScanQRCode) {
    this.rootView = rootView;
    this.btnActivateSIM = btnActivateSIM;
    this.btnGetSIM = btnGetSIM;
    this.btnOK = btnOK;
    this.ivSimCard = ivSimCard;
    this.layoutSaveScreenshot = layoutSaveScreenshot;
    this.textView7 = textView7;
    this.textView8 = textView8;
    this.tvContactID = tvContactID;
    this.tvESimActivationSuccessful = tvESimActivationSuccessful;
    this.tvMsisdnLoginHint = tvMsisdnLoginHint;
    this.tvSIMNumber = tvSIMNumber;
    this.tvScanQRCode = tvScanQRCode;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRegistrationSuccessfulBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With a null parent the root is detached and gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegistrationSuccessfulBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater size the root for that container without
    // attaching it. Attaching happens below only on request, so attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_registration_successful, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRegistrationSuccessfulBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one breaks out and is reported.
    int id;
    missingId: {
      // Lookups run in ASCII order of the ID names, and that order decides which missing ID gets
      // reported.
      id = R.id.btnActivateSIM;
      Button btnActivateSIM = ViewBindings.findChildViewById(rootView, id);
      if (btnActivateSIM == null) {
        break missingId;
      }

      id = R.id.btnGetSIM;
      Button btnGetSIM = ViewBindings.findChildViewById(rootView, id);
      if (btnGetSIM == null) {
        break missingId;
      }

      id = R.id.btnOK;
      Button btnOK = ViewBindings.findChildViewById(rootView, id);
      if (btnOK == null) {
        break missingId;
      }

      id = R.id.ivSimCard;
      ImageView ivSimCard = ViewBindings.findChildViewById(rootView, id);
      if (ivSimCard == null) {
        break missingId;
      }

      id = R.id.layoutSaveScreenshot;
      LinearLayout layoutSaveScreenshot = ViewBindings.findChildViewById(rootView, id);
      if (layoutSaveScreenshot == null) {
        break missingId;
      }

      id = R.id.textView7;
      TextView textView7 = ViewBindings.findChildViewById(rootView, id);
      if (textView7 == null) {
        break missingId;
      }

      id = R.id.textView8;
      TextView textView8 = ViewBindings.findChildViewById(rootView, id);
      if (textView8 == null) {
        break missingId;
      }

      id = R.id.tvContactID;
      TextView tvContactID = ViewBindings.findChildViewById(rootView, id);
      if (tvContactID == null) {
        break missingId;
      }

      id = R.id.tvESimActivationSuccessful;
      TextView tvESimActivationSuccessful = ViewBindings.findChildViewById(rootView, id);
      if (tvESimActivationSuccessful == null) {
        break missingId;
      }

      id = R.id.tvMsisdnLoginHint;
      TextView tvMsisdnLoginHint = ViewBindings.findChildViewById(rootView, id);
      if (tvMsisdnLoginHint == null) {
        break missingId;
      }

      id = R.id.tvSIMNumber;
      TextView tvSIMNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvSIMNumber == null) {
        break missingId;
      }

      id = R.id.tvScanQRCode;
      TextView tvScanQRCode = ViewBindings.findChildViewById(rootView, id);
      if (tvScanQRCode == null) {
        break missingId;
      }

      // Reached only when all twelve lookups return non-null. The cast requires the layout root to
      // be a ConstraintLayout.
      return new ActivityRegistrationSuccessfulBinding((ConstraintLayout) rootView, btnActivateSIM,
          btnGetSIM, btnOK, ivSimCard, layoutSaveScreenshot, textView7, textView8, tvContactID,
          tvESimActivationSuccessful, tvMsisdnLoginHint, tvSIMNumber, tvScanQRCode);
    }
    // id is left at the ID whose lookup failed first. For example, with btnOK and tvSIMNumber both
    // missing, the message names btnOK, using the full resource name from getResourceName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
