/*
 * Binds the activity_reregistration_successful layout, whose root is a ConstraintLayout, to three
 * typed fields: a button, an image and a text view. The inflate overloads create the layout and
 * call bind. bind resolves each id in turn and throws a NullPointerException naming the first one
 * it cannot find.
 */
package com.m1.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.m1.mobile.R;

public final class ActivityReregistrationSuccessfulBinding implements ViewBinding {
    /**
     * Typed ConstraintLayout here, unlike the LinearLayout roots of the other bindings; bind casts
     * the root to this class.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Button btnBackToLoginPage;

    @NonNull
    public final ImageView imageView4;

    @NonNull
    public final TextView tvMessageResult;

    private ActivityReregistrationSuccessfulBinding(@NonNull ConstraintLayout rootView,
            @NonNull Button btnBackToLoginPage, @NonNull ImageView imageView4,
            @NonNull TextView tvMessageResult) {
        this.rootView = rootView;
        this.btnBackToLoginPage = btnBackToLoginPage;
        this.imageView4 = imageView4;
        this.tvMessageResult = tvMessageResult;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityReregistrationSuccessfulBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityReregistrationSuccessfulBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached, so the returned view is the layout root itself; a given parent only
        // contributes layout parameters.
        View root = inflater.inflate(R.layout.activity_reregistration_successful, parent, false);
        // attachToParent true requires a non-null parent for addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityReregistrationSuccessfulBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // Lookup order is btnBackToLoginPage, imageView4, tvMessageResult. If the first two
            // are present and the text view is missing, id ends as R.id.tvMessageResult and that
            // name goes into the exception.
            id = R.id.btnBackToLoginPage;
            Button btnBackToLoginPage = ViewBindings.findChildViewById(rootView, id);
            if (btnBackToLoginPage == null) {
                break missingId;
            }

            id = R.id.imageView4;
            ImageView imageView4 = ViewBindings.findChildViewById(rootView, id);
            if (imageView4 == null) {
                break missingId;
            }

            id = R.id.tvMessageResult;
            TextView tvMessageResult = ViewBindings.findChildViewById(rootView, id);
            if (tvMessageResult == null) {
                break missingId;
            }

            return new ActivityReregistrationSuccessfulBinding((ConstraintLayout) rootView,
                    btnBackToLoginPage, imageView4, tvMessageResult);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
