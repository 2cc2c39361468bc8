/*
 * Holds typed references to the views of the activity_registration_type layout, so callers reach
 * them as fields instead of looking them up by id. Either inflate overload creates the layout and
 * hands its root to bind. bind finds all sixteen required child views and builds the holder, or
 * throws a NullPointerException naming the first id it cannot find. Every field is final and set
 * once in the private constructor, so a binding never changes after bind returns.
 */
package com.m1.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.m1.mobile.R;

public final class ActivityRegistrationTypeBinding implements ViewBinding {
    /**
     * Root of the inflated layout, kept private and exposed through getRoot, which returns it
     * typed as LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button btnNext;

    @NonNull
    public final ImageView btnSingpass;

    @NonNull
    public final Button btnVerifyWithPhysicalID;

    @NonNull
    public final ImageView ivSingleSpeciment;

    @NonNull
    public final ImageView ivSpeciment1;

    @NonNull
    public final ImageView ivSpeciment2;

    @NonNull
    public final LinearLayout layoutIxrerex;

    @NonNull
    public final LinearLayout layoutOr;

    @NonNull
    public final LinearLayout layoutSingpass;

    /**
     * The only child held as a ConstraintLayout; bind assigns its lookup to this type, so a view
     * of another class under layout_upload_doc fails with a ClassCastException.
     */
    @NonNull
    public final ConstraintLayout layoutUploadDoc;

    @NonNull
    public final LinearLayout linDoubleSpeciment;

    @NonNull
    public final LinearLayout linSingleSpeciment;

    @NonNull
    public final Spinner spinner;

    @NonNull
    public final Spinner spinnerCountry;

    @NonNull
    public final TextView textView5;

    @NonNull
    public final TextView tvDescription;

    /**
     * Private, so an instance can only come from bind, which has already checked that every
     * argument is non-null.
     */
    private ActivityRegistrationTypeBinding(@NonNull LinearLayout rootView, @NonNull Button btnNext,
            @NonNull ImageView btnSingpass, @NonNull Button btnVerifyWithPhysicalID,
            @NonNull ImageView ivSingleSpeciment, @NonNull ImageView ivSpeciment1,
            @NonNull ImageView ivSpeciment2, @NonNull LinearLayout layoutIxrerex,
            @NonNull LinearLayout layoutOr, @NonNull LinearLayout layoutSingpass,
            @NonNull ConstraintLayout layoutUploadDoc, @NonNull LinearLayout linDoubleSpeciment,
            @NonNull LinearLayout linSingleSpeciment, @NonNull Spinner spinner,
            @NonNull Spinner spinnerCountry, @NonNull TextView textView5,
            @NonNull TextView tvDescription) {
        this.rootView = rootView;
        this.btnNext = btnNext;
        this.btnSingpass = btnSingpass;
        this.btnVerifyWithPhysicalID = btnVerifyWithPhysicalID;
        this.ivSingleSpeciment = ivSingleSpeciment;
        this.ivSpeciment1 = ivSpeciment1;
        this.ivSpeciment2 = ivSpeciment2;
        this.layoutIxrerex = layoutIxrerex;
        this.layoutOr = layoutOr;
        this.layoutSingpass = layoutSingpass;
        this.layoutUploadDoc = layoutUploadDoc;
        this.linDoubleSpeciment = linDoubleSpeciment;
        this.linSingleSpeciment = linSingleSpeciment;
        this.spinner = spinner;
        this.spinnerCountry = spinnerCountry;
        this.textView5 = textView5;
        this.tvDescription = tvDescription;
    }

    /**
     * Returns the same root passed to bind on every call, typed as LinearLayout through a
     * covariant return so callers need no cast.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Uses no parent and does not attach, so the caller must place getRoot() into a view hierarchy
     * itself.
     */
    @NonNull
    public static ActivityRegistrationTypeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityRegistrationTypeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToRoot false even when a parent is given: the parent only supplies
        // layout parameters. Adding is left to the explicit addView, so root stays the layout's
        // own root rather than the parent.
        View root = inflater.inflate(R.layout.activity_registration_type, parent, false);
        // When attachToParent is true, parent must be non-null. The one-argument overload passes a
        // null parent but always passes false, so it never reaches this branch.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Checks the required children in a fixed order. It also works on a view inflated elsewhere,
     * as long as its root is a LinearLayout holding every id.
     */
    @NonNull
    public static ActivityRegistrationTypeBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block lets any failed lookup jump straight to the error code after it. A
        // successful run returns from inside the block and never reaches the throw.
        missingId: {
            // id is assigned before each lookup, so after a break it still holds the id that was
            // not found.
            id = R.id.btnNext;
            Button btnNext = ViewBindings.findChildViewById(rootView, id);
            if (btnNext == null) {
                break missingId;
            }

            id = R.id.btnSingpass;
            ImageView btnSingpass = ViewBindings.findChildViewById(rootView, id);
            if (btnSingpass == null) {
                break missingId;
            }

            id = R.id.btnVerifyWithPhysicalID;
            Button btnVerifyWithPhysicalID = ViewBindings.findChildViewById(rootView, id);
            if (btnVerifyWithPhysicalID == null) {
                break missingId;
            }

            id = R.id.iv_single_speciment;
            ImageView ivSingleSpeciment = ViewBindings.findChildViewById(rootView, id);
            if (ivSingleSpeciment == null) {
                break missingId;
            }

            id = R.id.iv_speciment_1;
            ImageView ivSpeciment1 = ViewBindings.findChildViewById(rootView, id);
            if (ivSpeciment1 == null) {
                break missingId;
            }

            id = R.id.iv_speciment_2;
            ImageView ivSpeciment2 = ViewBindings.findChildViewById(rootView, id);
            if (ivSpeciment2 == null) {
                break missingId;
            }

            id = R.id.layoutIxrerex;
            LinearLayout layoutIxrerex = ViewBindings.findChildViewById(rootView, id);
            if (layoutIxrerex == null) {
                break missingId;
            }

            id = R.id.layout_or;
            LinearLayout layoutOr = ViewBindings.findChildViewById(rootView, id);
            if (layoutOr == null) {
                break missingId;
            }

            id = R.id.layout_singpass;
            LinearLayout layoutSingpass = ViewBindings.findChildViewById(rootView, id);
            if (layoutSingpass == null) {
                break missingId;
            }

            id = R.id.layout_upload_doc;
            ConstraintLayout layoutUploadDoc = ViewBindings.findChildViewById(rootView, id);
            if (layoutUploadDoc == null) {
                break missingId;
            }

            id = R.id.lin_double_speciment;
            LinearLayout linDoubleSpeciment = ViewBindings.findChildViewById(rootView, id);
            if (linDoubleSpeciment == null) {
                break missingId;
            }

            id = R.id.lin_single_speciment;
            LinearLayout linSingleSpeciment = ViewBindings.findChildViewById(rootView, id);
            if (linSingleSpeciment == null) {
                break missingId;
            }

            id = R.id.spinner;
            Spinner spinner = ViewBindings.findChildViewById(rootView, id);
            if (spinner == null) {
                break missingId;
            }

            id = R.id.spinnerCountry;
            Spinner spinnerCountry = ViewBindings.findChildViewById(rootView, id);
            if (spinnerCountry == null) {
                break missingId;
            }

            id = R.id.textView5;
            TextView textView5 = ViewBindings.findChildViewById(rootView, id);
            if (textView5 == null) {
                break missingId;
            }

            id = R.id.tvDescription;
            TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
            if (tvDescription == null) {
                break missingId;
            }

            // The cast assumes the layout root is a LinearLayout; any other root type throws
            // ClassCastException here, after all lookups have passed.
            return new ActivityRegistrationTypeBinding((LinearLayout) rootView, btnNext, btnSingpass,
                    btnVerifyWithPhysicalID, ivSingleSpeciment, ivSpeciment1, ivSpeciment2,
                    layoutIxrerex, layoutOr, layoutSingpass, layoutUploadDoc, linDoubleSpeciment,
                    linSingleSpeciment, spinner, spinnerCountry, textView5, tvDescription);
        }
        // For example, if btnNext is found but btnSingpass is not, id still equals
        // R.id.btnSingpass. The message then reads "Missing required view with ID: " followed by a
        // name of the form package:id/btnSingpass. Only the first missing id in lookup order is
        // reported.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing instead of returning null means bind's @NonNull result always carries every
        // reference.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
