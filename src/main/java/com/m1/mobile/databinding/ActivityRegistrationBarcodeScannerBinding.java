/*
 * Provides typed references to the views of the activity_registration_barcode_scanner layout,
 * whose root is a ConstraintLayout holding a next button, a CameraX PreviewView, a toolbar and a
 * description text. The inflate overloads inflate that layout and call bind. bind finds all four
 * children by ID and builds the binding, or throws naming the first ID it cannot find.
 */
package com.m1.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.m1.mobile.R;

public final class ActivityRegistrationBarcodeScannerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnNext;

  /**
   * A CameraX PreviewView. This binding only stores the reference; nothing here starts a camera or
   * attaches a preview to it.
   */
  @NonNull
  public final PreviewView scanner;

  @NonNull
  public final Toolbar toolBar;

  @NonNull
  public final TextView tvDescription;

  private ActivityRegistrationBarcodeScannerBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnNext, @NonNull PreviewView scanner, @NonNull Toolbar toolBar,
      @NonNull TextView tvDescription) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.scanner = scanner;
    this.toolBar = toolBar;
    this.tvDescription = tvDescription;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so the root is created unattached and without parent-derived
   * LayoutParams.
   */
  @NonNull
  public static ActivityRegistrationBarcodeScannerBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegistrationBarcodeScannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_registration_barcode_scanner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRegistrationBarcodeScannerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Checks run in the order btnNext, scanner, toolBar, tvDescription. id tracks the current
    // lookup, so the code after the block can name the one that failed.
    missingId: {
      id = R.id.btnNext;
      Button btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.scanner;
      PreviewView scanner = ViewBindings.findChildViewById(rootView, id);
      if (scanner == null) {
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

      // Reached only when all four lookups succeeded. The cast requires the layout root to be a
      // ConstraintLayout.
      return new ActivityRegistrationBarcodeScannerBinding((ConstraintLayout) rootView, btnNext,
          scanner, toolBar, tvDescription);
    }
    // getResourceName converts the int ID back to its resource name, so the NullPointerException
    // message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
