/*
 * Reads the media notification's look from the MediaNotification style. It covers the image and
 * video background colours, the accept-button drawable, the colour, size and typeface of the
 * title, message and button text, and three captcha colours. The base class constructor calls
 * config once with the open attributes, so every field is set before construction ends. Each
 * attribute falls back to a library resource or a fixed colour when the style leaves it unset.
 * Lombok generates the accessors and an equality that also compares the inherited show flag.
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
public class MediaNotificationConfiguration extends UIConfiguration {

    /**
     * Fallback for drawableAcceptId when the style sets no accept-button drawable.
     */
    public static final int DEFAULT_ACCEPT_DRAWABLE = R.drawable.bg_accept_button;

    /**
     * Keep these fields without initializers: config runs inside the superclass constructor,
     * before this class's field initializers, and an initializer would overwrite the value config
     * just read.
     */
    private int titleTextColor;
    private float titleTextSize;
    private Typeface titleTypeface;

    private int messageTextColor;
    private float messageTextSize;
    private Typeface messageTypeface;

    private int buttonTextColor;
    private float buttonTextSize;
    private Typeface buttonTypeface;

    private int imageBackgroundColor;
    private int videoBackgroundColor;
    private int drawableAcceptId;

    private int captchaTextColor;
    private int captchaLineColor;
    private int captchaCursorColor;

    public MediaNotificationConfiguration(Context context) {
        super(context);
    }

    /**
     * Called once by the base class while the attributes are still open; keep no reference to
     * styledAttributes, because they are recycled as soon as this returns.
     */
    @Override
    void config(Context context, TypedArray styledAttributes) {
        imageBackgroundColor = styledAttributes.getColor(R.styleable.MediaNotification_eid_imageBackgroundColor, context.getResources().getColor(R.color.notificationBackgroundColor));
        videoBackgroundColor = styledAttributes.getColor(R.styleable.MediaNotification_eid_videoBackgroundColor, Color.WHITE);
        drawableAcceptId = styledAttributes.getResourceId(R.styleable.MediaNotification_eid_acceptButtonDrawable, DEFAULT_ACCEPT_DRAWABLE);
        titleTextColor = styledAttributes.getColor(R.styleable.MediaNotification_eid_titleTextColor, context.getResources().getColor(R.color.colorCivitana));
        titleTextSize = styledAttributes.getDimension(R.styleable.MediaNotification_eid_titleTextSize, context.getResources().getDimension(R.dimen.titleTextSize));
        // A font resource id of 0 means the style sets no font, so the platform default typeface
        // is used; any other id is loaded as a font resource. The message and button text follow
        // the same pattern.
        int typefaceTitle = styledAttributes.getResourceId(R.styleable.MediaNotification_eid_titleTextFont, 0);
        if(typefaceTitle == 0) {
            titleTypeface = Typeface.DEFAULT;
        }else {
            titleTypeface = ResourcesCompat.getFont(context, typefaceTitle);
        }

        messageTextColor = styledAttributes.getColor(R.styleable.MediaNotification_eid_messageTextColor, Color.BLACK);
        messageTextSize = styledAttributes.getDimension(R.styleable.MediaNotification_eid_messageTextSize, context.getResources().getDimension(R.dimen.messageTextSize));
        int typefaceMessage = styledAttributes.getResourceId(R.styleable.MediaNotification_eid_messageTextFont, 0);
        if(typefaceMessage == 0) {
            messageTypeface = Typeface.DEFAULT;
        }else {
            messageTypeface = ResourcesCompat.getFont(context, typefaceMessage);
        }

        buttonTextColor = styledAttributes.getColor(R.styleable.MediaNotification_eid_buttonTextColor, context.getResources().getColor(R.color.colorCivitana));
        buttonTextSize = styledAttributes.getDimension(R.styleable.MediaNotification_eid_buttonTextSize, context.getResources().getDimension(R.dimen.buttonTextSize));
        int typefaceButton = styledAttributes.getResourceId(R.styleable.MediaNotification_eid_buttonTextFont, 0);
        if(typefaceButton == 0) {
            buttonTypeface = Typeface.DEFAULT;
        }else {
            buttonTypeface = ResourcesCompat.getFont(context, typefaceButton);
        }

        // Captcha text falls back to the platform black colour resource, while the line and cursor
        // share the library colour used for the title and button text.
        captchaTextColor = styledAttributes.getColor(R.styleable.MediaNotification_eid_captchaColorText, context.getResources().getColor(android.R.color.black));
        captchaLineColor = styledAttributes.getColor(R.styleable.MediaNotification_eid_captchaColorLine, context.getResources().getColor(R.color.colorCivitana));
        captchaCursorColor = styledAttributes.getColor(R.styleable.MediaNotification_eid_captchaColorCursor, context.getResources().getColor(R.color.colorCivitana));
    }


    @Override
    int getStyle() {
        return R.style.MediaNotification;
    }

    @Override
    int[] getAttrs() {
        return R.styleable.MediaNotification;
    }

    @Override
    int getStyleableShow() {
        return R.styleable.MediaNotification_eid_show;
    }
}
