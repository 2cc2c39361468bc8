/*
 * Resolves a Typeface by trying an asset file path first and then a family name, and then applies
 * a style looked up by name in the nested enum. It returns null when neither source yields a
 * typeface. Load failures are logged at debug level and not rethrown.
 */
package eu.wellevex.sdklite.video.font;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

public class FontLoader {

    private static final String TAG = FontLoader.class.getName();

    /**
     * Loads a font style
     *
     * @param textFontPath   the name of the TTF. Will be searched in the assets
     * @param textFontFamily the family of the font. Can be used instead of the path
     * @param fontStyle      the style of the font. By default uses NORMAL
     * @return the new typeface corresponding to the style
     */
    public static Typeface loadFontStyle(String textFontPath, String textFontFamily, String fontStyle, Context context) {
        // The asset path takes precedence; the family is used only when the path is null or
        // loading the asset throws.
        Typeface result = loadFromFontPath(textFontPath, context);
        if (result == null) {
            result = loadFromFontFamily(textFontFamily);
        }

        if (result == null) {
            return null;
        }

        if (fontStyle != null) {
            // A style name with no match maps to NORMAL, so "Bold" gives Typeface.BOLD and "heavy"
            // gives Typeface.NORMAL; a null style leaves the loaded typeface unchanged.
            result = Typeface.create(result, StyleOwn.getStyleFont(fontStyle));
        }

        return result;
    }

    private static Typeface loadFromFontPath(String textFontPath, Context context) {
        if (textFontPath != null) {
            try {
                // Any exception, such as a missing asset, is caught and logged so the caller can
                // fall back to the family.
                return Typeface.createFromAsset(context.getAssets(), textFontPath);
            } catch (Exception e) {
                Log.d(TAG, "loadFromFontPath: Font Path " + textFontPath + "not found ");
            }
        }
        return null;
    }

    private static Typeface loadFromFontFamily(String textFontFamily) {
        if (textFontFamily != null) {
            try {
                return Typeface.create(textFontFamily, Typeface.NORMAL);
            } catch (Exception e) {
                Log.d(TAG, "loadFromFontFamily: Font Family " + textFontFamily + "not found ");
            }
        }
        return null;
    }

    /**
     * Pairs a lowercase style name with the Typeface style constant that Typeface.create expects.
     */
    public enum StyleOwn {

        NORMAL("normal", Typeface.NORMAL),
        BOLD("bold", Typeface.BOLD),
        ITALIC("italic", Typeface.ITALIC),
        BOLD_ITALIC("bold-italic", Typeface.BOLD_ITALIC);

        private String styleName;
        private int styleId;

        StyleOwn(String styleName, int styleId) {
            this.styleName = styleName;
            this.styleId = styleId;
        }

        public int getStyleId() {
            return styleId;
        }

        public String getStyleName() {
            return styleName;
        }

        public static int getStyleFont(String styleLookingFor) {
            if (styleLookingFor != null)
                for (StyleOwn styleOwn : values()) {
                    // Both sides are upper-cased, so matching ignores case; "BOLD-ITALIC" matches
                    // but "bold italic" without the hyphen does not.
                    if (styleOwn.getStyleName().toUpperCase().equals(styleLookingFor.toUpperCase())) {
                        return styleOwn.getStyleId();
                    }
                }

            // Reached for a null name or one that matches no constant.
            return NORMAL.getStyleId();
        }

    }

}
