/*
 * Gives typed access to the four required child views of the activity_registration_type_singpass
 * layout, plus its LinearLayout root. The inflate overloads create the layout and pass its root to
 * bind. bind looks up each id in order and either returns a filled holder or throws a
 * NullPointerException naming the first id it could not find.
 */
package com.m1.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.m1.mobile.R;

public final class ActivityRegistrationTypeSingpassBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView btnDoNotHaveSingpass;

    @NonNull
    public final ImageView btnSingpass;

    @NonNull
    public final LinearLayout layoutSingpass;

    /**
     * Typed as the AndroidX Toolbar, so a framework android.widget.Toolbar under this id would
     * fail the assignment in bind with a ClassCastException.
     */
    @NonNull
    public final Toolbar toolBar;

    private ActivityRegistrationTypeSingpassBinding(@NonNull LinearLayout rootView,
            @NonNull TextView btnDoNotHaveSingpass, @NonNull ImageView btnSingpass,
            @NonNull LinearLayout layoutSingpass, @NonNull Toolbar toolBar) {
        this.rootView = rootView;
        this.btnDoNotHaveSingpass = btnDoNotHaveSingpass;
        this.btnSingpass = btnSingpass;
        this.layoutSingpass = layoutSingpass;
        this.toolBar = toolBar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityRegistrationTypeSingpassBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityRegistrationTypeSingpassBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so inflate returns the layout's own root; the parent, if any,
        // only supplies layout parameters.
        View root = inflater.inflate(R.layout.activity_registration_type_singpass, parent, false);
        // Requires a non-null parent when attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityRegistrationTypeSingpassBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // Updating id before each lookup means the error path reports exactly the view that
            // failed, e.g. R.id.toolBar if only the toolbar is absent.
            id = R.id.btn_do_not_have_singpass;
            TextView btnDoNotHaveSingpass = ViewBindings.findChildViewById(rootView, id);
            if (btnDoNotHaveSingpass == null) {
                break missingId;
            }

            id = R.id.btnSingpass;
            ImageView btnSingpass = ViewBindings.findChildViewById(rootView, id);
            if (btnSingpass == null) {
                break missingId;
            }

            id = R.id.layout_singpass;
            LinearLayout layoutSingpass = ViewBindings.findChildViewById(rootView, id);
            if (layoutSingpass == null) {
                break missingId;
            }

            id = R.id.toolBar;
            Toolbar toolBar = ViewBindings.findChildViewById(rootView, id);
            if (toolBar == null) {
                break missingId;
            }

            // Casting to LinearLayout throws ClassCastException if the layout's root is another
            // view type.
            return new ActivityRegistrationTypeSingpassBinding((LinearLayout) rootView,
                    btnDoNotHaveSingpass, btnSingpass, layoutSingpass, toolBar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
