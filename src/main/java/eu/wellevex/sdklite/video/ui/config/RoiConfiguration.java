/*
 * Reads the Roi style into two drawable resource ids, each falling back to a library drawable, and
 * a showScanning flag. The base class fills them while it constructs the object.
 */
package eu.wellevex.sdklite.video.ui.config;

import android.content.Context;
import android.content.res.TypedArray;

import eu.wellevex.sdklite.video.R;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class RoiConfiguration extends UIConfiguration {

    public static final int DEFAULT_ROI_DRAWABLE = R.drawable.bg_roi_rect;
    public static final int DEFAULT_SCANNING_DRAWABLE = R.drawable.bg_circular_progress;

    private int drawableRoiId;
    private int drawableScanningId;
    private boolean showScanning;

    public RoiConfiguration(Context context) {
        super(context);
    }

    @Override
    void config(Context context, TypedArray styledAttributes) {
        drawableRoiId = styledAttributes.getResourceId(R.styleable.Roi_eid_drawable, DEFAULT_ROI_DRAWABLE);
        drawableScanningId = styledAttributes.getResourceId(R.styleable.Roi_eid_scanningDrawable, DEFAULT_SCANNING_DRAWABLE);
        // Defaults to true, so scanning shows unless the style turns it off; this flag is separate
        // from the show flag the base class reads.
        showScanning = styledAttributes.getBoolean(R.styleable.Roi_eid_showScanning, true);
    }


    @Override
    int getStyle() {
        return R.style.Roi;
    }

    @Override
    int[] getAttrs() {
        return R.styleable.Roi;
    }

    @Override
    int getStyleableShow() {
        return R.styleable.Roi_eid_show;
    }
}
