/*
 * Binds the registration-form layout to typed references. Both inflate overloads build the view
 * tree from R.layout.activity_registration_form and hand its root to bind. bind looks up every
 * required child by id, stops at the first one not found, and otherwise passes all of them to the
 * private constructor. The resulting object holds fixed references to those views, and getRoot
 * returns the root, a ScrollView. A missing child makes bind throw a NullPointerException naming
 * that id, and a root of another class makes the ScrollView cast fail, so the layout and this
 * class must agree on ids, view classes and root type.
 */
package com.m1.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.m1.mobile.R;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * Instances are created only through bind, because the constructor is private, and both inflate
 * overloads also end in bind. All view references are final, so an instance always points at the
 * views of the one tree it was bound to and goes stale if that tree is replaced.
 */
public final class ActivityRegistrationFormBinding implements ViewBinding {
  /**
   * Root of the bound tree, kept private and exposed through getRoot to satisfy ViewBinding, while
   * every child reference below is a public final field.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Each public field below holds the child view whose id shares the field's name, set once by
   * bind through the constructor. None is null after construction, since bind throws before
   * building the object if any lookup fails.
   */
  @NonNull
  public final AutoCompleteTextView autoAddressLookUp;

  @NonNull
  public final Button btnNext;

  @NonNull
  public final Button btnSearch;

  @NonNull
  public final CheckBox cbAddFloorUnit;

  @NonNull
  public final TextInputEditText etAddFloor;

  @NonNull
  public final TextInputEditText etAddUnit;

  @NonNull
  public final TextInputEditText etAddress;

  @NonNull
  public final TextInputEditText etBirthDate;

  @NonNull
  public final TextInputEditText etCardNumber;

  @NonNull
  public final TextInputEditText etCardNumberFINSingpass;

  @NonNull
  public final TextInputEditText etConfirmationEmail;

  @NonNull
  public final TextInputEditText etEmailAddress;

  @NonNull
  public final TextInputEditText etExpiryDate;

  @NonNull
  public final TextInputEditText etFloorNumber;

  @NonNull
  public final TextInputEditText etFullName;

  @NonNull
  public final TextInputEditText etNationality;

  @NonNull
  public final TextInputEditText etPostalCode;

  @NonNull
  public final TextInputEditText etTypeDocument;

  @NonNull
  public final TextInputEditText etUnitNumber;

  /**
   * Declared with a view class from the makeramen roundedimageview library, so the layout element
   * with this id must be that class or a subclass, or the assignment in bind fails with a
   * ClassCastException.
   */
  @NonNull
  public final RoundedImageView ivDocumentFront;

  @NonNull
  public final ImageView ivPlaceholderFront;

  @NonNull
  public final LinearLayout layoutAddFloorUnit;

  /**
   * Typed as TextInputLayout, while the similarly prefixed layoutAddFloorUnit and
   * layoutProofOfEvidence are LinearLayouts and layoutUploadProofEvidence is a RelativeLayout;
   * code using these fields should go by the declared type, not the prefix.
   */
  @NonNull
  public final TextInputLayout layoutExpiryDate;

  @NonNull
  public final LinearLayout layoutProofOfEvidence;

  @NonNull
  public final TextInputLayout layoutTypeDocument;

  @NonNull
  public final RelativeLayout layoutUploadProofEvidence;

  @NonNull
  public final LinearLayout linAutoCompletePostalCode;

  @NonNull
  public final LinearLayout linPassportDesc;

  @NonNull
  public final LinearLayout pickImageDocFront;

  @NonNull
  public final Spinner spinner;

  @NonNull
  public final Spinner spinnerFloorNumber;

  @NonNull
  public final Spinner spinnerUnitNumber;

  @NonNull
  public final TextView textView5;

  @NonNull
  public final TextInputLayout tilCardNumber;

  @NonNull
  public final TextInputLayout tilCardNumberFINSingpass;

  @NonNull
  public final TextInputLayout tlAddFloor;

  @NonNull
  public final TextInputLayout tlAddUnit;

  @NonNull
  public final TextInputLayout tlAddress;

  @NonNull
  public final TextInputLayout tlBirthDate;

  @NonNull
  public final TextInputLayout tlConfirmationEmail;

  @NonNull
  public final TextInputLayout tlEmail;

  @NonNull
  public final TextInputLayout tlFloorNumber;

  @NonNull
  public final TextInputLayout tlFullName;

  @NonNull
  public final TextInputLayout tlNationality;

  @NonNull
  public final TextInputLayout tlPostalCode;

  @NonNull
  public final TextInputLayout tlPostalCodeInput;

  @NonNull
  public final TextInputLayout tlUnitNumber;

  /**
   * Uses the AndroidX AppCompat Toolbar imported above, not android.widget.Toolbar.
   */
  @NonNull
  public final Toolbar toolBar;

  @NonNull
  public final TextView tvLabelFloorNumber;

  @NonNull
  public final TextView tvLabelNationality;

  @NonNull
  public final TextView tvLabelUnitNumber;

  @NonNull
  public final TextView tvPassportDesc;

  @NonNull
  public final TextView tvReferAcceptedDocument;

  /**
   * Private so that only bind can build an instance, after it has checked each view for null.
   * Arguments arrive in the same order as the lookups in bind and the field declarations above.
   */
  private ActivityRegistrationFormBinding(@NonNull ScrollView rootView,
      @NonNull AutoCompleteTextView autoAddressLookUp, @NonNull Button btnNext,
      @NonNull Button btnSearch, @NonNull CheckBox cbAddFloorUnit,
      @NonNull TextInputEditText etAddFloor, @NonNull TextInputEditText etAddUnit,
      @NonNull TextInputEditText etAddress, @NonNull TextInputEditText etBirthDate,
      @NonNull TextInputEditText etCardNumber, @NonNull TextInputEditText etCardNumberFINSingpass,
      @NonNull TextInputEditText etConfirmationEmail, @NonNull TextInputEditText etEmailAddress,
      @NonNull TextInputEditText etExpiryDate, @NonNull TextInputEditText etFloorNumber,
      @NonNull TextInputEditText etFullName, @NonNull TextInputEditText etNationality,
      @NonNull TextInputEditText etPostalCode, @NonNull TextInputEditText etTypeDocument,
      @NonNull TextInputEditText etUnitNumber, @NonNull RoundedImageView ivDocumentFront,
      @NonNull ImageView ivPlaceholderFront, @NonNull LinearLayout layoutAddFloorUnit,
      @NonNull TextInputLayout layoutExpiryDate, @NonNull LinearLayout layoutProofOfEvidence,
      @NonNull TextInputLayout layoutTypeDocument,
      @NonNull RelativeLayout layoutUploadProofEvidence,
      @NonNull LinearLayout linAutoCompletePostalCode, @NonNull LinearLayout linPassportDesc,
      @NonNull LinearLayout pickImageDocFront, @NonNull Spinner spinner,
      @NonNull Spinner spinnerFloorNumber, @NonNull Spinner spinnerUnitNumber,
      @NonNull TextView textView5, @NonNull TextInputLayout tilCardNumber,
      @NonNull TextInputLayout tilCardNumberFINSingpass, @NonNull TextInputLayout tlAddFloor,
      @NonNull TextInputLayout tlAddUnit, @NonNull TextInputLayout tlAddress,
      @NonNull TextInputLayout tlBirthDate, @NonNull TextInputLayout tlConfirmationEmail,
      @NonNull TextInputLayout tlEmail, @NonNull TextInputLayout tlFloorNumber,
      @NonNull TextInputLayout tlFullName, @NonNull TextInputLayout tlNationality,
      @NonNull TextInputLayout tlPostalCode, @NonNull TextInputLayout tlPostalCodeInput,
      @NonNull TextInputLayout tlUnitNumber, @NonNull Toolbar toolBar,
      @NonNull TextView tvLabelFloorNumber, @NonNull TextView tvLabelNationality,
      @NonNull TextView tvLabelUnitNumber, @NonNull TextView tvPassportDesc,
      @NonNull TextView tvReferAcceptedDocument) {
    // Plain field assignment with no checks of its own; the non-null promise of every field rests
    // on bind having rejected missing views before this call.
    this.rootView = rootView;
    this.autoAddressLookUp = autoAddressLookUp;
    this.btnNext = btnNext;
    this.btnSearch = btnSearch;
    this.cbAddFloorUnit = cbAddFloorUnit;
    this.etAddFloor = etAddFloor;
    this.etAddUnit = etAddUnit;
    this.etAddress = etAddress;
    this.etBirthDate = etBirthDate;
    this.etCardNumber = etCardNumber;
    this.etCardNumberFINSingpass = etCardNumberFINSingpass;
    this.etConfirmationEmail = etConfirmationEmail;
    this.etEmailAddress = etEmailAddress;
    this.etExpiryDate = etExpiryDate;
    this.etFloorNumber = etFloorNumber;
    this.etFullName = etFullName;
    this.etNationality = etNationality;
    this.etPostalCode = etPostalCode;
    this.etTypeDocument = etTypeDocument;
    this.etUnitNumber = etUnitNumber;
    this.ivDocumentFront = ivDocumentFront;
    this.ivPlaceholderFront = ivPlaceholderFront;
    this.layoutAddFloorUnit = layoutAddFloorUnit;
    this.layoutExpiryDate = layoutExpiryDate;
    this.layoutProofOfEvidence = layoutProofOfEvidence;
    this.layoutTypeDocument = layoutTypeDocument;
    this.layoutUploadProofEvidence = layoutUploadProofEvidence;
    this.linAutoCompletePostalCode = linAutoCompletePostalCode;
    this.linPassportDesc = linPassportDesc;
    this.pickImageDocFront = pickImageDocFront;
    this.spinner = spinner;
    this.spinnerFloorNumber = spinnerFloorNumber;
    this.spinnerUnitNumber = spinnerUnitNumber;
    this.textView5 = textView5;
    this.tilCardNumber = tilCardNumber;
    this.tilCardNumberFINSingpass = tilCardNumberFINSingpass;
    this.tlAddFloor = tlAddFloor;
    this.tlAddUnit = tlAddUnit;
    this.tlAddress = tlAddress;
    this.tlBirthDate = tlBirthDate;
    this.tlConfirmationEmail = tlConfirmationEmail;
    this.tlEmail = tlEmail;
    this.tlFloorNumber = tlFloorNumber;
    this.tlFullName = tlFullName;
    this.tlNationality = tlNationality;
    this.tlPostalCode = tlPostalCode;
    this.tlPostalCodeInput = tlPostalCodeInput;
    this.tlUnitNumber = tlUnitNumber;
    this.toolBar = toolBar;
    this.tvLabelFloorNumber = tvLabelFloorNumber;
    this.tvLabelNationality = tvLabelNationality;
    this.tvLabelUnitNumber = tvLabelUnitNumber;
    this.tvPassportDesc = tvPassportDesc;
    this.tvReferAcceptedDocument = tvReferAcceptedDocument;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // Returns the same ScrollView that was given to the constructor on every call, so the root
    // identity is stable for the life of this binding.
    return rootView;
  }

  @NonNull
  public static ActivityRegistrationFormBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root gets no layout params from a parent
    // container. Use the three-argument overload when the view will be placed inside a known
    // ViewGroup.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegistrationFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false for attachment even when a parent is given. LayoutInflater still uses a
    // non-null parent to generate layout params for the root, and with false it returns the
    // inflated root itself rather than the parent, which is the view bind must receive.
    View root = inflater.inflate(R.layout.activity_registration_form, parent, false);
    // Attaching is done by hand after inflation. When attachToParent is true the parent must be
    // non-null, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate paths end here, so every check that bind performs also applies to freshly
    // inflated layouts.
    return bind(root);
  }

  /**
   * Looks up each required child under rootView in a fixed order, and the first null ends the
   * search, so later views are never looked up. The binding is built only when all lookups
   * succeed. Works on any view tree whose root is a ScrollView holding these ids, not only one
   * made by inflate.
   */
  @NonNull
  public static ActivityRegistrationFormBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A labeled block rather than a loop: break missingId jumps past the return to the error path
    // below, leaving id set to the failed lookup. The label shares its name with the String
    // declared after the block, which Java allows because labels and variables live in separate
    // namespaces.
    missingId: {
      // Example: if the layout had no autoAddressLookUp, this first lookup returns null, the break
      // skips every remaining lookup, and the exception names autoAddressLookUp even if other ids
      // are missing too.
      id = R.id.autoAddressLookUp;
      // findChildViewById is generic, so its result is cast to the declared type at this
      // assignment. A view with the right id but an unrelated class fails here with a
      // ClassCastException instead of producing null.
      AutoCompleteTextView autoAddressLookUp = ViewBindings.findChildViewById(rootView, id);
      if (autoAddressLookUp == null) {
        break missingId;
      }

      id = R.id.btnNext;
      Button btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.btnSearch;
      Button btnSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnSearch == null) {
        break missingId;
      }

      id = R.id.cbAddFloorUnit;
      CheckBox cbAddFloorUnit = ViewBindings.findChildViewById(rootView, id);
      if (cbAddFloorUnit == null) {
        break missingId;
      }

      id = R.id.etAddFloor;
      TextInputEditText etAddFloor = ViewBindings.findChildViewById(rootView, id);
      if (etAddFloor == null) {
        break missingId;
      }

      id = R.id.etAddUnit;
      TextInputEditText etAddUnit = ViewBindings.findChildViewById(rootView, id);
      if (etAddUnit == null) {
        break missingId;
      }

      id = R.id.etAddress;
      TextInputEditText etAddress = ViewBindings.findChildViewById(rootView, id);
      if (etAddress == null) {
        break missingId;
      }

      id = R.id.etBirthDate;
      TextInputEditText etBirthDate = ViewBindings.findChildViewById(rootView, id);
      if (etBirthDate == null) {
        break missingId;
      }

      id = R.id.etCardNumber;
      TextInputEditText etCardNumber = ViewBindings.findChildViewById(rootView, id);
      if (etCardNumber == null) {
        break missingId;
      }

      id = R.id.etCardNumberFINSingpass;
      TextInputEditText etCardNumberFINSingpass = ViewBindings.findChildViewById(rootView, id);
      if (etCardNumberFINSingpass == null) {
        break missingId;
      }

      id = R.id.etConfirmationEmail;
      TextInputEditText etConfirmationEmail = ViewBindings.findChildViewById(rootView, id);
      if (etConfirmationEmail == null) {
        break missingId;
      }

      id = R.id.etEmailAddress;
      TextInputEditText etEmailAddress = ViewBindings.findChildViewById(rootView, id);
      if (etEmailAddress == null) {
        break missingId;
      }

      id = R.id.etExpiryDate;
      TextInputEditText etExpiryDate = ViewBindings.findChildViewById(rootView, id);
      if (etExpiryDate == null) {
        break missingId;
      }

      id = R.id.etFloorNumber;
      TextInputEditText etFloorNumber = ViewBindings.findChildViewById(rootView, id);
      if (etFloorNumber == null) {
        break missingId;
      }

      id = R.id.etFullName;
      TextInputEditText etFullName = ViewBindings.findChildViewById(rootView, id);
      if (etFullName == null) {
        break missingId;
      }

      id = R.id.etNationality;
      TextInputEditText etNationality = ViewBindings.findChildViewById(rootView, id);
      if (etNationality == null) {
        break missingId;
      }

      id = R.id.etPostalCode;
      TextInputEditText etPostalCode = ViewBindings.findChildViewById(rootView, id);
      if (etPostalCode == null) {
        break missingId;
      }

      id = R.id.etTypeDocument;
      TextInputEditText etTypeDocument = ViewBindings.findChildViewById(rootView, id);
      if (etTypeDocument == null) {
        break missingId;
      }

      id = R.id.etUnitNumber;
      TextInputEditText etUnitNumber = ViewBindings.findChildViewById(rootView, id);
      if (etUnitNumber == null) {
        break missingId;
      }

      id = R.id.ivDocumentFront;
      RoundedImageView ivDocumentFront = ViewBindings.findChildViewById(rootView, id);
      if (ivDocumentFront == null) {
        break missingId;
      }

      id = R.id.ivPlaceholderFront;
      ImageView ivPlaceholderFront = ViewBindings.findChildViewById(rootView, id);
      if (ivPlaceholderFront == null) {
        break missingId;
      }

      id = R.id.layoutAddFloorUnit;
      LinearLayout layoutAddFloorUnit = ViewBindings.findChildViewById(rootView, id);
      if (layoutAddFloorUnit == null) {
        break missingId;
      }

      id = R.id.layoutExpiryDate;
      TextInputLayout layoutExpiryDate = ViewBindings.findChildViewById(rootView, id);
      if (layoutExpiryDate == null) {
        break missingId;
      }

      id = R.id.layoutProofOfEvidence;
      LinearLayout layoutProofOfEvidence = ViewBindings.findChildViewById(rootView, id);
      if (layoutProofOfEvidence == null) {
        break missingId;
      }

      id = R.id.layoutTypeDocument;
      TextInputLayout layoutTypeDocument = ViewBindings.findChildViewById(rootView, id);
      if (layoutTypeDocument == null) {
        break missingId;
      }

      id = R.id.layoutUploadProofEvidence;
      RelativeLayout layoutUploadProofEvidence = ViewBindings.findChildViewById(rootView, id);
      if (layoutUploadProofEvidence == null) {
        break missingId;
      }

      id = R.id.linAutoCompletePostalCode;
      LinearLayout linAutoCompletePostalCode = ViewBindings.findChildViewById(rootView, id);
      if (linAutoCompletePostalCode == null) {
        break missingId;
      }

      id = R.id.linPassportDesc;
      LinearLayout linPassportDesc = ViewBindings.findChildViewById(rootView, id);
      if (linPassportDesc == null) {
        break missingId;
      }

      id = R.id.pickImageDocFront;
      LinearLayout pickImageDocFront = ViewBindings.findChildViewById(rootView, id);
      if (pickImageDocFront == null) {
        break missingId;
      }

      id = R.id.spinner;
      Spinner spinner = ViewBindings.findChildViewById(rootView, id);
      if (spinner == null) {
        break missingId;
      }

      id = R.id.spinnerFloorNumber;
      Spinner spinnerFloorNumber = ViewBindings.findChildViewById(rootView, id);
      if (spinnerFloorNumber == null) {
        break missingId;
      }

      id = R.id.spinnerUnitNumber;
      Spinner spinnerUnitNumber = ViewBindings.findChildViewById(rootView, id);
      if (spinnerUnitNumber == null) {
        break missingId;
      }

      id = R.id.textView5;
      TextView textView5 = ViewBindings.findChildViewById(rootView, id);
      if (textView5 == null) {
        break missingId;
      }

      id = R.id.tilCardNumber;
      TextInputLayout tilCardNumber = ViewBindings.findChildViewById(rootView, id);
      if (tilCardNumber == null) {
        break missingId;
      }

      id = R.id.tilCardNumberFINSingpass;
      TextInputLayout tilCardNumberFINSingpass = ViewBindings.findChildViewById(rootView, id);
      if (tilCardNumberFINSingpass == null) {
        break missingId;
      }

      id = R.id.tlAddFloor;
      TextInputLayout tlAddFloor = ViewBindings.findChildViewById(rootView, id);
      if (tlAddFloor == null) {
        break missingId;
      }

      id = R.id.tlAddUnit;
      TextInputLayout tlAddUnit = ViewBindings.findChildViewById(rootView, id);
      if (tlAddUnit == null) {
        break missingId;
      }

      id = R.id.tlAddress;
      TextInputLayout tlAddress = ViewBindings.findChildViewById(rootView, id);
      if (tlAddress == null) {
        break missingId;
      }

      id = R.id.tlBirthDate;
      TextInputLayout tlBirthDate = ViewBindings.findChildViewById(rootView, id);
      if (tlBirthDate == null) {
        break missingId;
      }

      id = R.id.tlConfirmationEmail;
      TextInputLayout tlConfirmationEmail = ViewBindings.findChildViewById(rootView, id);
      if (tlConfirmationEmail == null) {
        break missingId;
      }

      id = R.id.tlEmail;
      TextInputLayout tlEmail = ViewBindings.findChildViewById(rootView, id);
      if (tlEmail == null) {
        break missingId;
      }

      id = R.id.tlFloorNumber;
      TextInputLayout tlFloorNumber = ViewBindings.findChildViewById(rootView, id);
      if (tlFloorNumber == null) {
        break missingId;
      }

      id = R.id.tlFullName;
      TextInputLayout tlFullName = ViewBindings.findChildViewById(rootView, id);
      if (tlFullName == null) {
        break missingId;
      }

      id = R.id.tlNationality;
      TextInputLayout tlNationality = ViewBindings.findChildViewById(rootView, id);
      if (tlNationality == null) {
        break missingId;
      }

      id = R.id.tlPostalCode;
      TextInputLayout tlPostalCode = ViewBindings.findChildViewById(rootView, id);
      if (tlPostalCode == null) {
        break missingId;
      }

      id = R.id.tlPostalCodeInput;
      TextInputLayout tlPostalCodeInput = ViewBindings.findChildViewById(rootView, id);
      if (tlPostalCodeInput == null) {
        break missingId;
      }

      id = R.id.tlUnitNumber;
      TextInputLayout tlUnitNumber = ViewBindings.findChildViewById(rootView, id);
      if (tlUnitNumber == null) {
        break missingId;
      }

      // The same generic cast applies here: a plain android.widget.Toolbar under this id would
      // fail the assignment, because the local expects the AppCompat class.
      id = R.id.toolBar;
      Toolbar toolBar = ViewBindings.findChildViewById(rootView, id);
      if (toolBar == null) {
        break missingId;
      }

      id = R.id.tvLabelFloorNumber;
      TextView tvLabelFloorNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvLabelFloorNumber == null) {
        break missingId;
      }

      id = R.id.tvLabelNationality;
      TextView tvLabelNationality = ViewBindings.findChildViewById(rootView, id);
      if (tvLabelNationality == null) {
        break missingId;
      }

      id = R.id.tvLabelUnitNumber;
      TextView tvLabelUnitNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvLabelUnitNumber == null) {
        break missingId;
      }

      id = R.id.tvPassportDesc;
      TextView tvPassportDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvPassportDesc == null) {
        break missingId;
      }

      // Last lookup; reaching the return below means every required id resolved to a non-null view
      // of the declared class.
      id = R.id.tvReferAcceptedDocument;
      TextView tvReferAcceptedDocument = ViewBindings.findChildViewById(rootView, id);
      if (tvReferAcceptedDocument == null) {
        break missingId;
      }

      // rootView is cast to ScrollView here, after all child lookups, so a root of another class
      // throws ClassCastException only once every child has been found. Argument order must match
      // the constructor's parameter list exactly, since many neighbours share a type, such as the
      // TextInputEditText and TextInputLayout runs, and a swap would still compile.
      return new ActivityRegistrationFormBinding((ScrollView) rootView, autoAddressLookUp, btnNext,
          btnSearch, cbAddFloorUnit, etAddFloor, etAddUnit, etAddress, etBirthDate, etCardNumber,
          etCardNumberFINSingpass, etConfirmationEmail, etEmailAddress, etExpiryDate,
          etFloorNumber, etFullName, etNationality, etPostalCode, etTypeDocument, etUnitNumber,
          ivDocumentFront, ivPlaceholderFront, layoutAddFloorUnit, layoutExpiryDate,
          layoutProofOfEvidence, layoutTypeDocument, layoutUploadProofEvidence,
          linAutoCompletePostalCode, linPassportDesc, pickImageDocFront, spinner, spinnerFloorNumber,
          spinnerUnitNumber, textView5, tilCardNumber, tilCardNumberFINSingpass, tlAddFloor,
          tlAddUnit, tlAddress, tlBirthDate, tlConfirmationEmail, tlEmail, tlFloorNumber, tlFullName,
          tlNationality, tlPostalCode, tlPostalCodeInput, tlUnitNumber, toolBar, tvLabelFloorNumber,
          tvLabelNationality, tvLabelUnitNumber, tvPassportDesc, tvReferAcceptedDocument);
    }
    // Reached only through a break, so id holds the first lookup that failed. getResourceName
    // turns it into the package:type/entry form, such as package:id/btnNext when btnNext is the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as an unchecked NullPointerException, so callers of bind and inflate get no
    // compile-time signal. Any required id removed from the layout therefore fails only at
    // runtime, which is why the layout and this class must be kept in step.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
