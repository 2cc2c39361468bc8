/*
 * Reads the Tick style into a line colour, a line width and a duration in milliseconds, all set
 * once during base-class construction. With the duration attribute unset, the default of 1 second
 * gives 1000 ms; a value of 3 gives 3000.
 */
package eu.wellevex.sdklite.video.ui.config;

import android.content.Context;
import android.content.res.TypedArray;

import eu.wellevex.sdklite.video.R;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class TickConfiguration extends UIConfiguration {

    private static final int ONE_SECOND = 1000;

    private int linesColor;
    private float linesWitdh;
    private int durationTime;

    public TickConfiguration(Context context) {
        super(context);
    }

    @Override
    void config(Context context, TypedArray styledAttributes) {
        // Falls back to the library colour when the style gives no line colour.
        linesColor = styledAttributes.getInteger(R.styleable.Tick_eid_linesColor, context.getResources().getColor(R.color.colorCivitana));
        linesWitdh = styledAttributes.getDimension(R.styleable.Tick_eid_linesWidth, context.getResources().getDimension(R.dimen.linesWidth));
        // attribute is given in seconds, stored in milliseconds
        durationTime = styledAttributes.getInteger(R.styleable.Tick_eid_durationTime, 1) * ONE_SECOND;
    }


    @Override
    int getStyle() {
        return R.style.Tick;
    }

    @Override
    int[] getAttrs() {
        return R.styleable.Tick;
    }

    @Override
    int getStyleableShow() {
        return R.styleable.Tick_eid_show;
    }
}
