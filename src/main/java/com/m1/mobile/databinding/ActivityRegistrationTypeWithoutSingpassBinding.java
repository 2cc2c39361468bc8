/*
 * Collects the thirteen required children of the activity_registration_type_without_singpass
 * layout into final fields, next to its LinearLayout root. inflate builds the view tree and
 * delegates to bind. bind looks up every id in a fixed order and stops at the first one absent,
 * throwing a NullPointerException that carries that id's resource name. Otherwise it returns a
 * holder whose references never change.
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
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.m1.mobile.R;

public final class ActivityRegistrationTypeWithoutSingpassBinding implements ViewBinding {
    /**
     * Root LinearLayout handed to bind; getRoot returns this same instance.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button btnNext;

    @NonNull
    public final ImageView ivSingleSpeciment;

    /**
     * ivSpeciment1 and ivSpeciment2 are separate required views. bind checks 1 before 2, so when
     * both are missing only iv_speciment_1 is named in the error.
     */
    @NonNull
    public final ImageView ivSpeciment1;

    @NonNull
    public final ImageView ivSpeciment2;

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

    /**
     * Held as the AndroidX Toolbar; bind assigns its lookup to this type, so a different view
     * class under toolBar ends in ClassCastException.
     */
    @NonNull
    public final Toolbar toolBar;

    @NonNull
    public final TextView tvRegisTypeDesc;

    @NonNull
    public final TextView tvRegisTypeHeader;

    @NonNull
    public final TextView tvRegisTypeNote;

    /**
     * Only bind calls this, after all thirteen lookups have succeeded, so no argument is null.
     */
    private ActivityRegistrationTypeWithoutSingpassBinding(@NonNull LinearLayout rootView,
            @NonNull Button btnNext, @NonNull ImageView ivSingleSpeciment,
            @NonNull ImageView ivSpeciment1, @NonNull ImageView ivSpeciment2,
            @NonNull LinearLayout linDoubleSpeciment, @NonNull LinearLayout linSingleSpeciment,
            @NonNull Spinner spinner, @NonNull Spinner spinnerCountry, @NonNull TextView textView5,
            @NonNull Toolbar toolBar, @NonNull TextView tvRegisTypeDesc,
            @NonNull TextView tvRegisTypeHeader, @NonNull TextView tvRegisTypeNote) {
        this.rootView = rootView;
        this.btnNext = btnNext;
        this.ivSingleSpeciment = ivSingleSpeciment;
        this.ivSpeciment1 = ivSpeciment1;
        this.ivSpeciment2 = ivSpeciment2;
        this.linDoubleSpeciment = linDoubleSpeciment;
        this.linSingleSpeciment = linSingleSpeciment;
        this.spinner = spinner;
        this.spinnerCountry = spinnerCountry;
        this.textView5 = textView5;
        this.toolBar = toolBar;
        this.tvRegisTypeDesc = tvRegisTypeDesc;
        this.tvRegisTypeHeader = tvRegisTypeHeader;
        this.tvRegisTypeNote = tvRegisTypeNote;
    }

    /**
     * Covariant return typed as LinearLayout rather than View, so callers need no cast.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Same as inflate(inflater, null, false): no layout parameters come from a parent and nothing
     * is attached.
     */
    @NonNull
    public static ActivityRegistrationTypeWithoutSingpassBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityRegistrationTypeWithoutSingpassBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps root as the inflated layout itself. With true, inflate would return
        // parent instead, and bind would search and cast the wrong view.
        View root = inflater.inflate(R.layout.activity_registration_type_without_singpass, parent, false);
        // Attaching is a separate step and needs a non-null parent; a null parent with
        // attachToParent true fails at addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityRegistrationTypeWithoutSingpassBinding bind(@NonNull View rootView) {
        // Declared outside the labeled block so the error path after it can read the last id
        // tried.
        int id;
        missingId: {
            id = R.id.btnNext;
            Button btnNext = ViewBindings.findChildViewById(rootView, id);
            if (btnNext == null) {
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

            id = R.id.toolBar;
            Toolbar toolBar = ViewBindings.findChildViewById(rootView, id);
            if (toolBar == null) {
                break missingId;
            }

            // The three header-area texts are checked last. If only tvRegisTypeNote is missing,
            // all twelve earlier lookups run before the break.
            id = R.id.tvRegisTypeDesc;
            TextView tvRegisTypeDesc = ViewBindings.findChildViewById(rootView, id);
            if (tvRegisTypeDesc == null) {
                break missingId;
            }

            id = R.id.tvRegisTypeHeader;
            TextView tvRegisTypeHeader = ViewBindings.findChildViewById(rootView, id);
            if (tvRegisTypeHeader == null) {
                break missingId;
            }

            id = R.id.tvRegisTypeNote;
            TextView tvRegisTypeNote = ViewBindings.findChildViewById(rootView, id);
            if (tvRegisTypeNote == null) {
                break missingId;
            }

            return new ActivityRegistrationTypeWithoutSingpassBinding((LinearLayout) rootView,
                    btnNext, ivSingleSpeciment, ivSpeciment1, ivSpeciment2, linDoubleSpeciment,
                    linSingleSpeciment, spinner, spinnerCountry, textView5, toolBar,
                    tvRegisTypeDesc, tvRegisTypeHeader, tvRegisTypeNote);
        }
        // getResourceName turns the numeric id into a readable package:type/entry name, e.g.
        // ending in id/toolBar when that lookup failed.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
