/*
 * Reads the look of the info and warning notification labels from the Notification style. It holds
 * one drawable per kind plus a shared text colour, size and typeface. The defaults are library
 * drawables, white text, a library dimension and the platform default typeface.
 */
package eu.wellevex.sdklite.video.ui.config;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

import eu.wellevex.sdklite.video.R;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class NotificationConfiguration extends UIConfiguration {

    private int drawableInfoId;
    private int drawableWarningId;
    private int textColor;
    private float textSize;
    private Typeface typeface;

    public NotificationConfiguration(Context context) {
        super(context);
    }

    /**
     * Runs inside the superclass constructor before this class's field initializers, so the fields
     * must stay without initializers or they would overwrite the values read here.
     */
    @Override
    void config(Context context, TypedArray styledAttributes) {
        drawableInfoId = styledAttributes.getResourceId(R.styleable.Notification_eid_infoDrawable, R.drawable.bg_notification_info_label);
        drawableWarningId = styledAttributes.getResourceId(R.styleable.Notification_eid_warningDrawable, R.drawable.bg_notification_warning_label);
        textColor = styledAttributes.getColor(R.styleable.Notification_eid_textColor, Color.WHITE);
        textSize = styledAttributes.getDimension(R.styleable.Notification_eid_textSize, context.getResources().getDimension(R.dimen.notificationTextSize));
        // An id of 0 means the style names no font, which gives Typeface.DEFAULT.
        int typefaceTitle = styledAttributes.getResourceId(R.styleable.Notification_eid_textFont, 0);
        if(typefaceTitle == 0) {
            typeface = Typeface.DEFAULT;
        }else {
            typeface = ResourcesCompat.getFont(context, typefaceTitle);
        }
    }


    @Override
    int getStyle() {
        return R.style.Notification;
    }

    @Override
    int[] getAttrs() {
        return R.styleable.Notification;
    }

    @Override
    int getStyleableShow() {
        return R.styleable.Notification_eid_show;
    }
}
