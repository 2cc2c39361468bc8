/*
 * Indeterminate ProgressBar; both constructors set that mode, so views built in code and views
 * inflated from XML spin alike.
 */
package eu.wellevex.sdklite.video.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The busy indicator shown while scanning or while a notification's media loads.
 */
public class MKLoader extends ProgressBar {

    public MKLoader(Context context) {
        super(context);
        setIndeterminate(true);
    }

    public MKLoader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
