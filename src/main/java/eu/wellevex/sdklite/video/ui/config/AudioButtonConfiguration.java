/*
 * Keeps the audio button's drawable resource, read from the AudioButton styleable attributes, and
 * returns the style, attribute array and show-attribute index that belong to this button.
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
public class AudioButtonConfiguration extends UIConfiguration {

    public static final int DEFAULT_DRAWABLE = R.drawable.bg_volume_toggle;

    private int drawableId;

    public AudioButtonConfiguration(Context context) {
        super(context);
    }

    @Override
    void config(Context context, TypedArray typedArray) {
        // When eid_drawable is not set, getResourceId returns DEFAULT_DRAWABLE, the volume toggle
        // background.
        drawableId = typedArray.getResourceId(R.styleable.AudioButton_eid_drawable, DEFAULT_DRAWABLE);
    }

    @Override
    int getStyle() {
        return R.style.AudioButton;
    }

    @Override
    int[] getAttrs() {
        return R.styleable.AudioButton;
    }

    @Override
    int getStyleableShow() {
        return R.styleable.AudioButton_eid_show;
    }
}
