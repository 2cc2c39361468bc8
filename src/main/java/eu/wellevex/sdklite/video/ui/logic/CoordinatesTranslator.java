/*
 * Maps a quad from image pixel coordinates onto a display using one uniform scale plus a centring
 * offset. The image fills the display, and its overflow is split evenly between both sides.
 * resizeQuad builds a single Translation from the display and image sizes and applies it to all
 * four corners.
 */
package eu.wellevex.sdklite.video.ui.logic;

import eu.wellevex.sdklite.video.contract.dto.domain.Point;
import eu.wellevex.sdklite.video.contract.dto.domain.Quad;
import eu.wellevex.sdklite.video.domain.model.Size;
import lombok.Data;

public class CoordinatesTranslator {

    public enum TranslationMode {
        LANDSCAPE, PORTRAIT
    }

    public static Quad resizeQuad(Quad quad, Size displaySize, Size imageSize, TranslationMode translationMode) {
        return resizeQuad(quad, displaySize.getWidth(), displaySize.getHeight(), imageSize, translationMode);
    }

    private static Quad resizeQuad(Quad quad, int width, int height, Size originalSize, TranslationMode translationMode) {
        Translation translation = new Translation(width, height, originalSize, translationMode);

        return new Quad(
                resizePoint(quad.getP1(), translation),
                resizePoint(quad.getP2(), translation),
                resizePoint(quad.getP3(), translation),
                resizePoint(quad.getP4(), translation)
        );
    }

    private static Point resizePoint(Point point, Translation translation) {
        // The int casts truncate toward zero, so a corner can land up to one pixel short of its
        // exact scaled position.
        return new Point((int) ((point.getX() * translation.ratio) + translation.offsetX), (int) ((point.getY() * translation.ratio) + translation.offsetY));
    }

    @Data
    private static final class Translation {

        private final float ratio;
        private final float offsetX;
        private final float offsetY;

        Translation(int width, int height, Size originalSize, TranslationMode translationMode) {
            final float videoRatio = (float) originalSize.getWidth() / originalSize.getHeight();
            // When the display is relatively wider than the image, the scale matches the widths
            // and the vertical overflow becomes a negative offset. For example, a 1000x500 display
            // with a 640x480 image gives a ratio of 1.5625 and an offset of (500 - 750) / 2 =
            // -125.
            if (width / (float) height > videoRatio) {
                ratio = width / (float) originalSize.getWidth();
                // PORTRAIT puts the centring offset on the opposite axis from LANDSCAPE, and the
                // other axis gets 0.
                offsetX = translationMode == TranslationMode.LANDSCAPE ? 0 : (height - (originalSize.getHeight() * ratio)) / 2;
                offsetY = translationMode == TranslationMode.LANDSCAPE ? (height - (originalSize.getHeight() * ratio)) / 2 : 0;
            } else {
                ratio = height / (float) originalSize.getHeight();
                offsetX = translationMode == TranslationMode.LANDSCAPE ? (width - (originalSize.getWidth() * ratio)) / 2 : 0;
                offsetY = translationMode == TranslationMode.LANDSCAPE ? 0 : (width - (originalSize.getWidth() * ratio)) / 2;
            }
        }
    }

}
