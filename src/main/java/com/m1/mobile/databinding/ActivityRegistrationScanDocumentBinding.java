/*
 * Wraps the scan-document registration layout in typed view references. The two inflate methods
 * build the tree from R.layout.activity_registration_scan_document and hand its root to bind. bind
 * looks up twenty-seven views by ID, one after another: a button, a checkbox, image views,
 * containers, text views and a plain spacer View. Only bind calls the private constructor, so a
 * binding never holds a partial set of views. Callers read the public final fields and get the
 * ConstraintLayout root from getRoot.
 */
package com.m1.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.m1.mobile.R;
import com.makeramen.roundedimageview.RoundedImageView;

public final class ActivityRegistrationScanDocumentBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot. getRoot's ConstraintLayout return type narrows the plain
   * View that ViewBinding declares.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnNext;

  @NonNull
  public final CheckBox cbConfirm;

  /**
   * These five fields are RoundedImageView and are kept apart from the plain ImageView fields
   * below. Each lookup assigns the result to the field's type, so the layout must declare a
   * compatible class or that assignment throws ClassCastException.
   */
  @NonNull
  public final RoundedImageView ivDocumentBack;

  @NonNull
  public final RoundedImageView ivDocumentCamera;

  @NonNull
  public final RoundedImageView ivDocumentCamera2;

  @NonNull
  public final RoundedImageView ivDocumentFront;

  @NonNull
  public final RoundedImageView ivPassport;

  /**
   * Plain ImageView fields. Their lookups accept ImageView or any subclass the layout uses.
   */
  @NonNull
  public final ImageView ivPlaceholderBack;

  @NonNull
  public final ImageView ivPlaceholderCamera;

  @NonNull
  public final ImageView ivPlaceholderCamera2;

  @NonNull
  public final ImageView ivPlaceholderFront;

  @NonNull
  public final ImageView ivPlaceholderPassport;

  /**
   * These two containers are RelativeLayout, while the other lin fields are LinearLayout. If a
   * container's class changes in the layout, its field type, constructor parameter and local in
   * bind must change with it.
   */
  @NonNull
  public final RelativeLayout linCameraDoc;

  @NonNull
  public final RelativeLayout linCameraDoc2;

  @NonNull
  public final LinearLayout linDocument;

  @NonNull
  public final LinearLayout linPassport;

  @NonNull
  public final LinearLayout linPassportDesc;

  /**
   * Five LinearLayout fields share the pickImage prefix. The binding only holds references to
   * them; it registers no listeners.
   */
  @NonNull
  public final LinearLayout pickImageDocBack;

  @NonNull
  public final LinearLayout pickImageDocCamera;

  @NonNull
  public final LinearLayout pickImageDocCamera2;

  @NonNull
  public final LinearLayout pickImageDocFront;

  @NonNull
  public final LinearLayout pickImagePassport;

  /**
   * This is the appcompat Toolbar, not the framework class, so the layout's toolbar must be that
   * class or a subclass of it.
   */
  @NonNull
  public final Toolbar toolBar;

  @NonNull
  public final TextView tvHeader;

  @NonNull
  public final TextView tvIDType;

  @NonNull
  public final TextView tvPassportDesc;

  /**
   * Typed as plain View, so any view class with this ID satisfies the lookup.
   */
  @NonNull
  public final View viewSpace;

  /**
   * The parameter order matches the field order and the order bind resolves views. Many parameters
   * share a type, so swapping two of them would still compile but would silently swap the fields.
   */
  private ActivityRegistrationScanDocumentBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnNext, @NonNull CheckBox cbConfirm,
      @NonNull RoundedImageView ivDocumentBack, @NonNull RoundedImageView ivDocumentCamera,
      @NonNull RoundedImageView ivDocumentCamera2, @NonNull RoundedImageView ivDocumentFront,
      @NonNull RoundedImageView ivPassport, @NonNull ImageView ivPlaceholderBack,
      @NonNull ImageView ivPlaceholderCamera, @NonNull ImageView ivPlaceholderCamera2,
      @NonNull ImageView ivPlaceholderFront, @NonNull ImageView ivPlaceholderPassport,
      @NonNull RelativeLayout linCameraDoc, @NonNull RelativeLayout linCameraDoc2,
      @NonNull LinearLayout linDocument, @NonNull LinearLayout linPassport,
      @NonNull LinearLayout linPassportDesc, @NonNull LinearLayout pickImageDocBack,
      @NonNull LinearLayout pickImageDocCamera, @NonNull LinearLayout pickImageDocCamera2,
      @NonNull LinearLayout pickImageDocFront, @NonNull LinearLayout pickImagePassport,
      @NonNull Toolbar toolBar, @NonNull TextView tvHeader, @NonNull TextView tvIDType,
      @NonNull TextView tvPassportDesc, @NonNull View viewSpace) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.cbConfirm = cbConfirm;
    this.ivDocumentBack = ivDocumentBack;
    this.ivDocumentCamera = ivDocumentCamera;
    this.ivDocumentCamera2 = ivDocumentCamera2;
    this.ivDocumentFront = ivDocumentFront;
    this.ivPassport = ivPassport;
    this.ivPlaceholderBack = ivPlaceholderBack;
    this.ivPlaceholderCamera = ivPlaceholderCamera;
    this.ivPlaceholderCamera2 = ivPlaceholderCamera2;
    this.ivPlaceholderFront = ivPlaceholderFront;
    this.ivPlaceholderPassport = ivPlaceholderPassport;
    this.linCameraDoc = linCameraDoc;
    this.linCameraDoc2 = linCameraDoc2;
    this.linDocument = linDocument;
    this.linPassport = linPassport;
    this.linPassportDesc = linPassportDesc;
    this.pickImageDocBack = pickImageDocBack;
    this.pickImageDocCamera = pickImageDocCamera;
    this.pickImageDocCamera2 = pickImageDocCamera2;
    this.pickImageDocFront = pickImageDocFront;
    this.pickImagePassport = pickImagePassport;
    this.toolBar = toolBar;
    this.tvHeader = tvHeader;
    this.tvIDType = tvIDType;
    this.tvPassportDesc = tvPassportDesc;
    this.viewSpace = viewSpace;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRegistrationScanDocumentBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent gives no layout params from a container and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegistrationScanDocumentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so layout params can be built. Attaching is done by addView below,
    // so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_registration_scan_document, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRegistrationScanDocumentBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one breaks out and is reported.
    int id;
    missingId: {
      id = R.id.btnNext;
      Button btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      // Lookups run in ASCII order of the ID names: btnNext first and viewSpace last. That order
      // decides which ID is reported when several are missing.
      id = R.id.cbConfirm;
      CheckBox cbConfirm = ViewBindings.findChildViewById(rootView, id);
      if (cbConfirm == null) {
        break missingId;
      }

      id = R.id.ivDocumentBack;
      RoundedImageView ivDocumentBack = ViewBindings.findChildViewById(rootView, id);
      if (ivDocumentBack == null) {
        break missingId;
      }

      id = R.id.ivDocumentCamera;
      RoundedImageView ivDocumentCamera = ViewBindings.findChildViewById(rootView, id);
      if (ivDocumentCamera == null) {
        break missingId;
      }

      id = R.id.ivDocumentCamera2;
      RoundedImageView ivDocumentCamera2 = ViewBindings.findChildViewById(rootView, id);
      if (ivDocumentCamera2 == null) {
        break missingId;
      }

      id = R.id.ivDocumentFront;
      RoundedImageView ivDocumentFront = ViewBindings.findChildViewById(rootView, id);
      if (ivDocumentFront == null) {
        break missingId;
      }

      id = R.id.ivPassport;
      RoundedImageView ivPassport = ViewBindings.findChildViewById(rootView, id);
      if (ivPassport == null) {
        break missingId;
      }

      id = R.id.ivPlaceholderBack;
      ImageView ivPlaceholderBack = ViewBindings.findChildViewById(rootView, id);
      if (ivPlaceholderBack == null) {
        break missingId;
      }

      id = R.id.ivPlaceholderCamera;
      ImageView ivPlaceholderCamera = ViewBindings.findChildViewById(rootView, id);
      if (ivPlaceholderCamera == null) {
        break missingId;
      }

      // The ...Camera2 IDs are checked right after their ...Camera counterparts, because appending
      // a digit keeps them next to each other in sort order.
      id = R.id.ivPlaceholderCamera2;
      ImageView ivPlaceholderCamera2 = ViewBindings.findChildViewById(rootView, id);
      if (ivPlaceholderCamera2 == null) {
        break missingId;
      }

      id = R.id.ivPlaceholderFront;
      ImageView ivPlaceholderFront = ViewBindings.findChildViewById(rootView, id);
      if (ivPlaceholderFront == null) {
        break missingId;
      }

      id = R.id.ivPlaceholderPassport;
      ImageView ivPlaceholderPassport = ViewBindings.findChildViewById(rootView, id);
      if (ivPlaceholderPassport == null) {
        break missingId;
      }

      id = R.id.linCameraDoc;
      RelativeLayout linCameraDoc = ViewBindings.findChildViewById(rootView, id);
      if (linCameraDoc == null) {
        break missingId;
      }

      id = R.id.linCameraDoc2;
      RelativeLayout linCameraDoc2 = ViewBindings.findChildViewById(rootView, id);
      if (linCameraDoc2 == null) {
        break missingId;
      }

      id = R.id.linDocument;
      LinearLayout linDocument = ViewBindings.findChildViewById(rootView, id);
      if (linDocument == null) {
        break missingId;
      }

      id = R.id.linPassport;
      LinearLayout linPassport = ViewBindings.findChildViewById(rootView, id);
      if (linPassport == null) {
        break missingId;
      }

      id = R.id.linPassportDesc;
      LinearLayout linPassportDesc = ViewBindings.findChildViewById(rootView, id);
      if (linPassportDesc == null) {
        break missingId;
      }

      id = R.id.pickImageDocBack;
      LinearLayout pickImageDocBack = ViewBindings.findChildViewById(rootView, id);
      if (pickImageDocBack == null) {
        break missingId;
      }

      id = R.id.pickImageDocCamera;
      LinearLayout pickImageDocCamera = ViewBindings.findChildViewById(rootView, id);
      if (pickImageDocCamera == null) {
        break missingId;
      }

      id = R.id.pickImageDocCamera2;
      LinearLayout pickImageDocCamera2 = ViewBindings.findChildViewById(rootView, id);
      if (pickImageDocCamera2 == null) {
        break missingId;
      }

      id = R.id.pickImageDocFront;
      LinearLayout pickImageDocFront = ViewBindings.findChildViewById(rootView, id);
      if (pickImageDocFront == null) {
        break missingId;
      }

      id = R.id.pickImagePassport;
      LinearLayout pickImagePassport = ViewBindings.findChildViewById(rootView, id);
      if (pickImagePassport == null) {
        break missingId;
      }

      id = R.id.toolBar;
      Toolbar toolBar = ViewBindings.findChildViewById(rootView, id);
      if (toolBar == null) {
        break missingId;
      }

      id = R.id.tvHeader;
      TextView tvHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvHeader == null) {
        break missingId;
      }

      id = R.id.tvIDType;
      TextView tvIDType = ViewBindings.findChildViewById(rootView, id);
      if (tvIDType == null) {
        break missingId;
      }

      id = R.id.tvPassportDesc;
      TextView tvPassportDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvPassportDesc == null) {
        break missingId;
      }

      id = R.id.viewSpace;
      View viewSpace = ViewBindings.findChildViewById(rootView, id);
      if (viewSpace == null) {
        break missingId;
      }

      // Reached only after all twenty-seven lookups return non-null. The cast requires a
      // ConstraintLayout root and otherwise throws ClassCastException.
      return new ActivityRegistrationScanDocumentBinding((ConstraintLayout) rootView, btnNext,
          cbConfirm, ivDocumentBack, ivDocumentCamera, ivDocumentCamera2, ivDocumentFront,
          ivPassport, ivPlaceholderBack, ivPlaceholderCamera, ivPlaceholderCamera2,
          ivPlaceholderFront, ivPlaceholderPassport, linCameraDoc, linCameraDoc2, linDocument,
          linPassport, linPassportDesc, pickImageDocBack, pickImageDocCamera, pickImageDocCamera2,
          pickImageDocFront, pickImagePassport, toolBar, tvHeader, tvIDType, tvPassportDesc,
          viewSpace);
    }
    // Each break leaves id set to the ID that failed. For example, if ivPassport and tvHeader are
    // both missing, the loop stops at ivPassport, and getResourceName gives its full
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
