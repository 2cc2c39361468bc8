/*
 * Base for the styled UI configurations. Construction reads the subclass's style through the
 * theme, sets the shared show flag, passes the same attributes to the subclass's config, and
 * recycles them even if config throws.
 */
package eu.wellevex.sdklite.video.ui.config;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;

import lombok.Data;

@Data
public abstract class UIConfiguration {

    private boolean show;

    public UIConfiguration(Context context) {
        init(context);
    }

    private void init(Context context) {
        Resources.Theme theme = context.getTheme();
        TypedArray styledAttributes = theme.obtainStyledAttributes(getStyle(), getAttrs());
        try {
            // The show flag is true when unset. The index from getStyleableShow must belong to the
            // array from getAttrs, or it reads the wrong attribute.
            show = styledAttributes.getBoolean(getStyleableShow(), true);
            config(context, styledAttributes);
        } finally {
            styledAttributes.recycle();
        }
    }

    abstract void config(Context context, TypedArray styledAttributes);
    abstract int getStyle();
    abstract int[] getAttrs();
    abstract int getStyleableShow();

}
