/*
 * Keeps the face-detection overlay's drawable resource, read from the FaceDetection styleable
 * attributes, and returns the style, attribute array and show-attribute index that belong to this
 * overlay.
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
public class FaceDetectionConfiguration extends UIConfiguration {

    public static final int DEFAULT_DRAWABLE = R.drawable.bg_face_detection;

    private int drawableId;

    public FaceDetectionConfiguration(Context context) {
        super(context);
    }

    @Override
    void config(Context context, TypedArray typedArray) {
        // When eid_drawable is not set, getResourceId returns DEFAULT_DRAWABLE, the face detection
        // background.
        drawableId = typedArray.getResourceId(R.styleable.FaceDetection_eid_drawable, DEFAULT_DRAWABLE);
    }

    @Override
    int getStyle() {
        return R.style.FaceDetection;
    }

    @Override
    int[] getAttrs() {
        return R.styleable.FaceDetection;
    }

    @Override
    int getStyleableShow() {
        return R.styleable.FaceDetection_eid_show;
    }
}
