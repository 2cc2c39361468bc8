/*
 * Keeps the close button's drawable resource and show flag, both read from the CloseButton
 * styleable attributes, and returns the style, attribute array and show-attribute index that
 * belong to this button.
 */
package eu.wellevex.sdklite.video.ui.config;

import android.content.Context;
import android.content.res.TypedArray;

import eu.wellevex.sdklite.video.R;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode(callSuper = true)
@ToString
public class CloseButtonConfiguration extends UIConfiguration {

    public static final int DEFAULT_DRAWABLE = R.drawable.ic_close_white_24dp;

    private int drawableId;

    private boolean show;

    public CloseButtonConfiguration(Context context) {
        super(context);
    }

    @Override
    void config(Context context, TypedArray typedArray) {
        drawableId = typedArray.getResourceId(R.styleable.CloseButton_eid_drawable, DEFAULT_DRAWABLE);
        // show defaults to false when eid_show is missing, so the close button stays hidden unless
        // the style turns it on.
        show = typedArray.getBoolean(getStyleableShow(), false);
        setShow(show);
    }

    @Override
    int getStyle() {
        return R.style.CloseButton;
    }

    @Override
    int[] getAttrs() {
        return R.styleable.CloseButton;
    }

    @Override
    int getStyleableShow() {
        return R.styleable.CloseButton_eid_show;
    }
}
