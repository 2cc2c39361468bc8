/*
 * Queries every camera through the legacy android.hardware.Camera API and keeps one CameraData per
 * facing side in a static map. Each camera is opened only long enough to copy its Parameters, then
 * released. init then records how many camera switches lead to each side and checks autofocus on
 * the back camera. Last, it picks preview, output and picture sizes for both cameras and stores
 * them on their CameraData. Every unmet requirement throws CameraRequerimentsException, and
 * getCameraData returns null until init has filled the map, so init must run before any size is
 * read.
 */
package eu.wellevex.sdklite.video.camera;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;

import eu.wellevex.sdklite.video.domain.model.Size;
import eu.wellevex.sdklite.video.exception.CameraRequerimentsException;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

@SuppressWarnings("unused")
public class CameraHelper {

    public enum Side {FRONT, BACK}

    /**
     * Filled by init and never cleared: FRONT holds the switch count from the first back camera to
     * the first front one, and BACK the count back again, wrapping past the last index.
     */
    public static Map<Side, Integer> NUM_SWITCH_TO_CHANGE_CAMERA = new HashMap<>();
    /**
     * One entry per side, replaced as a whole on each init; null until init first runs.
     */
    private static Map<Side, CameraData> CAMERAS;
    /**
     * Minimum width of preview candidates, and the output width both cameras' previews are scaled
     * to.
     */
    private static final int MINIMUM_VIDEO_WIDTH = 640;

    @SuppressWarnings("deprecation")
    public static void init(final Context context, int minWidthScan, Size screenSize) {
        CAMERAS = new HashMap<>();

        int cameraCount = Camera.getNumberOfCameras();
        Side[] mapalado = new Side[cameraCount];
        // mapalado records the side of each camera index so the switch counts below can be worked
        // out from index positions.
        for (int camIdx = 0; camIdx < Camera.getNumberOfCameras(); camIdx++) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(camIdx, cameraInfo);

            // Any facing other than front is counted as BACK.
            Side side = (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) ? Side.FRONT : Side.BACK;
            mapalado[camIdx] = side;

            // If two cameras face the same way, the later index replaces the earlier one in
            // CAMERAS, while mapalado still keeps both.
            Camera camera = Camera.open(camIdx);
            Camera.Parameters parameters = camera.getParameters();
            camera.release();

            CAMERAS.put(side, new CameraData(camIdx, side, parameters));
        }

        // Index of the first back-facing camera, or 0 when there is none; posCamFront below is
        // found the same way.
        int posCamBack = 0;
        for (int numCamMapea = 0; numCamMapea < mapalado.length; numCamMapea++) {
            if (mapalado[numCamMapea] == Side.BACK) {
                posCamBack = numCamMapea;
                break;
            }
        }

        int posCamFront = 0;
        for (int numCamMapea = 0; numCamMapea < mapalado.length; numCamMapea++) {
            if (mapalado[numCamMapea] == Side.FRONT) {
                posCamFront = numCamMapea;
                break;
            }
        }

        // Worked example: sides [BACK, BACK, FRONT] give posCamBack 0 and posCamFront 2, so FRONT
        // = 2 - 0 = 2 switches forward and BACK = 3 - 2 = 1 switch, wrapping to index 0.
        if (posCamFront > posCamBack) {
            NUM_SWITCH_TO_CHANGE_CAMERA.put(Side.FRONT, posCamFront - posCamBack);
            NUM_SWITCH_TO_CHANGE_CAMERA.put(Side.BACK, mapalado.length - posCamFront);
        } else {
            NUM_SWITCH_TO_CHANGE_CAMERA.put(Side.BACK, posCamBack - posCamFront);
            NUM_SWITCH_TO_CHANGE_CAMERA.put(Side.FRONT, mapalado.length - posCamBack);
        }

        // hasValidFocusModes reads the back camera's parameters, so this check needs CAMERAS to be
        // filled first; it also runs before any size check, so an autofocus failure is reported
        // ahead of a size failure.
        checkAutofocus(context);
        calculateSizes(minWidthScan, screenSize);
    }

    /**
     * Both cameras must exist. Back and front preview candidates must be at least 640 wide, and
     * back picture candidates at least minWidthScan wide. The rounded aspect ratios of those
     * picture candidates limit which back previews may be chosen.
     */
    private static void calculateSizes(int minWidthScan, Size screenSize) {
        CameraData backcamera = CAMERAS.get(Side.BACK);
        CameraData frontcamera = CAMERAS.get(Side.FRONT);

        if (backcamera != null && frontcamera != null) {
            Set<CameraResolution> supportedVideoBackSizes = CameraHelper.findMinSupportedSizes(backcamera.getParameters().getSupportedPreviewSizes(), screenSize, MINIMUM_VIDEO_WIDTH);
            Set<CameraResolution> supportedVideoFrontSizes = CameraHelper.findMinSupportedSizes(frontcamera.getParameters().getSupportedPreviewSizes(), screenSize, MINIMUM_VIDEO_WIDTH);
            Set<CameraResolution> supportedCameraBackSizes = CameraHelper.findMinSupportedSizes(backcamera.getParameters().getSupportedPictureSizes(), screenSize, minWidthScan);
            // calculateRatios returns an empty set rather than null when no back picture size is
            // wide enough, and in that case no back preview passes the check in the loop.
            Set<BigDecimal> ratios = CameraHelper.calculateRatios(supportedCameraBackSizes);

            CameraResolution selectedBackVideo = null;
            CameraResolution selectedFrontVideo = null;

            // Keep searching until a back preview with a matching front preview is found
            Iterator<CameraResolution> supportedVideoBackIterator = supportedVideoBackSizes.iterator();
            // Back previews are tried in ascending width order. The search stops at the first one
            // that has a matching picture ratio and a front preview to pair with. A back preview
            // without a front match still sets selectedBackVideo, but the search goes on.
            while (selectedFrontVideo == null && supportedVideoBackIterator.hasNext()) {
                CameraResolution supportedVideoBack = supportedVideoBackIterator.next();

                if (ratios == null || ratios.contains(supportedVideoBack.getAspectRatio())) {
                    // TreeSet.contains uses the set's comparator, width then ratio distance, and
                    // both sets measure that distance from the same screen ratio. So any front
                    // entry of equal width and equal rounded ratio matches, and the back's own
                    // size is then used for both cameras.
                    if (supportedVideoFrontSizes.contains(supportedVideoBack)) {
                        selectedBackVideo = supportedVideoBack;
                        selectedFrontVideo = supportedVideoBack;
                    } else {
                        selectedBackVideo = supportedVideoBack;
                        // Otherwise the narrowest front preview with the same rounded ratio is
                        // taken; a null result keeps the loop searching.
                        selectedFrontVideo = CameraHelper.findFrontPreview(supportedVideoBack.getAspectRatio(), supportedVideoFrontSizes);
                    }
                }
            }

            // The front camera gets 640 as its scan width, so its picture size only needs to be at
            // least 640 and at least as wide as its preview.
            if (selectedBackVideo != null && selectedFrontVideo != null) {
                setCameraSizes(backcamera, selectedBackVideo.getSize(), MINIMUM_VIDEO_WIDTH, minWidthScan);
                setCameraSizes(frontcamera, selectedFrontVideo.getSize(), MINIMUM_VIDEO_WIDTH, MINIMUM_VIDEO_WIDTH);
            } else {
                throw new CameraRequerimentsException(buildCameraDataLog("There are not valid preview sizes for both cameras: back:", backcamera) + buildCameraDataLog("front:", frontcamera));
            }
        } else {
            throw new CameraRequerimentsException("There are not two cameras (front and back)");
        }
    }

    /**
     * Fails only when the device lacks the autofocus feature and the back camera also reports none
     * of the auto, continuous-video or continuous-picture focus modes.
     */
    private static void checkAutofocus(final Context context) {
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS) && !hasValidFocusModes()) {
            throw new CameraRequerimentsException(buildCameraDataLog("Autofocus is not available", CAMERAS.get(Side.BACK)));
        }
    }

    /**
     * A null focus-mode list counts as having no valid mode.
     */
    private static boolean hasValidFocusModes() {
        List<String> supportedFocusModes = CAMERAS.get(Side.BACK).getParameters().getSupportedFocusModes();

        return supportedFocusModes != null
            && (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)
                || supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)
                || supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE));
    }

    /**
     * Sizes whose ratios round to the same value collapse into a single set entry.
     */
    private static Set<BigDecimal> calculateRatios(Set<CameraResolution> sizes) {
        Set<BigDecimal> ratios = new HashSet<>();

        for (CameraResolution size: sizes) {
            BigDecimal ratio = CameraHelper.aspectRatio(size.getSize());
            ratios.add(ratio);
        }

        return ratios;
    }

    /**
     * Width over height is computed in float and rounded half-up to one decimal, e.g. 1920x1080
     * gives 1.777… → 1.8 and 1280x960 gives 1.333… → 1.3. The fixed scale of 1 matters because
     * BigDecimal.equals and hashCode compare scale, so 1.3 and 1.30 would otherwise differ in the
     * sets and comparisons. A height of 0 makes the float infinite, which BigDecimal.valueOf
     * rejects with NumberFormatException.
     */
    private static BigDecimal bigDecimal(int width, int height) {
        return BigDecimal.valueOf((float) width / height).setScale(1, RoundingMode.HALF_UP);
    }

    private static BigDecimal aspectRatio(int width, int height) {
        return CameraHelper.bigDecimal(width, height);
    }

    private static BigDecimal aspectRatio(Camera.Size videoSize) {
        return CameraHelper.bigDecimal(videoSize.width, videoSize.height);
    }

    /**
     * Scans in the set's ascending width order and returns the first front size whose rounded
     * ratio equals the back's, or null when none does, including when the set is empty.
     */
    private static CameraResolution findFrontPreview(BigDecimal backAspectRatio, Set<CameraResolution> supportedFrontVideoSizes) {
        CameraResolution selectedFrontVideo = null;

        boolean found = false;
        Iterator<CameraResolution> iterator = supportedFrontVideoSizes.iterator();
        while (!found && iterator.hasNext()) {
            selectedFrontVideo = iterator.next();
            if (backAspectRatio.equals(selectedFrontVideo.getAspectRatio())) {
                found = true;
            }
        }

        return found ? selectedFrontVideo : null;
    }

    /**
     * Sets the preview size, then an output size scaled so its width is previewWidth, then the
     * smallest picture size at least scanWidth and the preview width wide with the preview's ratio.
     */
    private static void setCameraSizes(CameraData cameraData, Camera.Size previewSize, int previewWidth, int scanWidth) {
        cameraData.setPreviewSize(previewSize);

        // Example: a 1280x720 preview with previewWidth 640 gives a scale of 2.0 and previewHeight
        // 360, so the output is computed for a 640x360 target.
        float previewSizeScale = (float)previewSize.width / (float)previewWidth;
        int previewHeight = (int) ((float)previewSize.height / previewSizeScale);
        cameraData.setOutputSize(calculateFormattedOutput(
                previewSize.width, previewSize.height, previewWidth, previewHeight));

        BigDecimal aspectRatio = CameraHelper.aspectRatio(previewSize);
        List<Camera.Size> sizeList = new ArrayList<>();
        for (final Camera.Size size : cameraData.getParameters().getSupportedPictureSizes()) {
            if (size.width >= scanWidth && size.width >= previewSize.width && CameraHelper.aspectRatio(size).equals(aspectRatio)) {
                sizeList.add(size);
            }
        }

        // The narrowest qualifying picture is chosen, by width and then height.
        Camera.Size selectedCameraSize = CameraHelper.findMaxSupportedSize(sizeList);

        if (selectedCameraSize != null) {
            if (previewSize.width > selectedCameraSize.width) {
                throw new CameraRequerimentsException(buildCameraDataLog("Unable to find picture size with required width", cameraData));
            } else {
                cameraData.setPictureSize(selectedCameraSize);
            }
        } else {
            // Reached when no picture size passes the filter; in the message, ow carries
            // previewWidth and pw carries scanWidth.
            throw new CameraRequerimentsException(buildCameraDataLog("Unable to find picture size with same aspect ratio: ow: " + previewWidth + " pw:" + scanWidth + " ratio: " +  aspectRatio + " ", cameraData));
        }
    }

    /**
     * Appends the given camera's side and every supported picture size as WxH, then the back
     * camera's focus modes whichever camera is passed, so CAMERAS must hold a back camera.
     */
    private static String buildCameraDataLog(String buildCameraDataLog, CameraData errorCamera) {
        buildCameraDataLog += " side: " + errorCamera.getSide().toString() + " ";

        for (final Camera.Size size : errorCamera.getParameters().getSupportedPictureSizes()) {
            buildCameraDataLog += size.width + "x" + size.height + " ";
        }

        buildCameraDataLog += CAMERAS.get(Side.BACK).getParameters().getSupportedFocusModes();

        return buildCameraDataLog;
    }



    /**
     * Returns null only while CAMERAS has not been created; after that, a side missing from the
     * map throws instead of returning null.
     */
    public static CameraData getCameraData(Side side) {
        if (CAMERAS == null) {
            return null;
        } else if (CAMERAS.get(side) == null) {
            throw new CameraRequerimentsException("Camera " + side.toString() + " not found " + " CAMERAS " + CAMERAS);
        }

        return CAMERAS.get(side);
    }

    /**
     * Keeps sizes at least minWidth wide and orders them by width, then by how far their rounded
     * ratio lies from the screen's rounded ratio. The TreeSet treats comparator ties as
     * duplicates, so of two sizes with equal width and equal ratio distance only the first is
     * kept. For example, 1280x720 and 1280x722 both round to 1.8 and become one entry.
     */
    private static Set<CameraResolution> findMinSupportedSizes(List<Camera.Size> sizeOptions, Size screenSize, int minWidth) {

        BigDecimal superfitAspectRatio = CameraHelper.aspectRatio(screenSize.getWidth(), screenSize.getHeight());

        Set<CameraResolution> supportedSizes = new TreeSet<>((o1, o2) -> {
            int value = Integer.compare(o1.size.width, o2.size.width);
            if (value == 0)
                value = Float.compare(o1.aspectDiff, o2.aspectDiff);
            return value;
        });

        for (Camera.Size item : sizeOptions) {
            if (item.width >= minWidth) {
                BigDecimal aspectRatio = CameraHelper.aspectRatio(item);
                float diff = Math.abs(superfitAspectRatio.floatValue() - aspectRatio.floatValue());
                supportedSizes.add(new CameraResolution(item, aspectRatio, diff));
            }
        }

        return supportedSizes;
    }

    /**
     * Scales the preview against the screen's shape and returns false when the visible part is too
     * small for an output width wide. For a screen wider than the preview, resultHeight is
     * compared with the preview height scaled by width/previewWidth. For a narrower screen,
     * resultWidth is compared with width. Equal ratios always give true.
     */
    private static boolean isOutputVisibleInScreen(final Size screenSize, final Camera.Size previewSize, final int width) {
        final float screenRatio = (float) screenSize.getWidth() / screenSize.getHeight();
        final float previewRatio = (float) previewSize.width / previewSize.height;
        boolean result = true;
        if (screenRatio > previewRatio) {
            final float resultWidth = screenSize.getWidth() / previewRatio;
            final float resultRatio = resultWidth / screenSize.getHeight();
            final int rawHeight = previewSize.height;
            final int resultHeight = (int) (rawHeight / resultRatio);
            float streamingResizeRatio = (float) previewSize.width / width;
            float minHeight = previewSize.height / streamingResizeRatio;
            if (resultHeight < minHeight) {
                result = false;
            }
        } else if (screenRatio < previewRatio) {
            final float resultHeight = screenSize.getHeight() * previewRatio;
            final float resultRatio = resultHeight / screenSize.getWidth();
            final int rawWidth = previewSize.width;
            final int resultWidth = (int) (rawWidth / resultRatio);
            if (resultWidth < width) {
                result = false;
            }
        }
        return result;
    }

    /**
     * Uses Collections.min, so it returns the smallest size by width and then height, or null for
     * an empty list.
     */
    private static Camera.Size findMaxSupportedSize(List<Camera.Size> sizeOptions) {
        Camera.Size selectedSize = null;

        if (!sizeOptions.isEmpty()) {
            selectedSize = Collections.min(sizeOptions, (o1, o2) -> {
                int returnValue = Integer.compare(o1.width, o2.width);
                if (returnValue == 0) {
                    returnValue = Integer.compare(o1.height, o2.height);
                }
                return returnValue;
            });
        }

        return selectedSize;
    }

    /**
     * Rounds value up to a multiple of block and, if that exceeds max, returns the largest
     * multiple of block not above max. For example, value 721, block 4 and max 720 round up to
     * 724, which is above 720, so the result is 720. block must not be 0; callers pass twice a
     * denominator, which is at least 2.
     */
    private static int roundUp(final int value, final int block, final int max) {
        final int result = (value + block - 1) / block * block;
        return result > max ? max / block * block : result;
    }

    /**
     * Shrinks the frame by the scale whose pixel count comes closest to the target area
     * requiredPixels x requiredHeight. Trace for 1280x720 to 640x360, a target of 230400 pixels
     * out of 921600: the scale 3/4 gives 518400 pixels, then 1/2 gives 230400 with a difference of
     * 0, and the loop ends. Width and height are rounded to multiples of 4 and halved, giving
     * 640x360. A target at or above the frame area skips the loop and keeps the scale at 1/1.
     */
    private static Size calculateFormattedOutput(final int width, final int height, final int requiredPixels,
                                                      final int requiredHeight) {
        final int outputPixels = requiredPixels * requiredHeight;
        final int videoPixels = width * height;
        Fraction scale = new Fraction();
        Fraction bestScale = new Fraction();
        int bestScaleDiff = Integer.MAX_VALUE;
        // Scales step down as 1, 3/4, 1/2, 3/8, 1/4, 3/16 and so on, alternately times 3/4 and
        // times 2/3. The loop stops at the first scale at or below the target area. bestScale
        // keeps whichever visited scale had the smallest pixel difference.
        while (scale.scalePixelCount(videoPixels) > outputPixels) {
            if (scale.numerator % 3 == 0 && scale.denominator % 2 == 0) {
                scale.numerator /= 3;
                scale.denominator /= 2;
            } else {
                scale.numerator *= 3;
                scale.denominator *= 4;
            }
            final int outputDiff = Math.abs(outputPixels - scale.scalePixelCount(videoPixels));
            if (scale.scalePixelCount(videoPixels) <= videoPixels && outputDiff < bestScaleDiff) {
                bestScale = new Fraction();
                bestScale.numerator = scale.numerator;
                bestScale.denominator = scale.denominator;
                bestScaleDiff = outputDiff;
            }
        }
        // The ratio is the frame's own, so these two lines give back width and height, up to float
        // truncation.
        final float outputRatio = (float) width / height;
        int finalOutputWidth = Math.min(width, (int) (height * outputRatio));
        int finalOutputHeight = Math.min(height, (int) (width / outputRatio));
        // Rounding to a multiple of twice the denominator makes the division below exact and
        // leaves an even quotient, so both output dimensions come out even.
        finalOutputWidth = roundUp(finalOutputWidth, 2 * bestScale.denominator, width);
        finalOutputHeight = roundUp(finalOutputHeight, 2 * bestScale.denominator, height);
        finalOutputWidth = bestScale.numerator * (finalOutputWidth / bestScale.denominator);
        finalOutputHeight = bestScale.numerator * (finalOutputHeight / bestScale.denominator);

        return new Size(finalOutputWidth, finalOutputHeight);
    }

    /**
     * Scale factor applied to each side, so the pixel count scales by its square. scalePixelCount
     * multiplies before dividing in int arithmetic; for example, 3/4 on 921600 pixels gives 9 *
     * 921600 / 16 = 518400.
     */
    static class Fraction {
        int numerator;
        int denominator;

        Fraction() {
            numerator = 1;
            denominator = 1;
        }

        int scalePixelCount(final int pixels) {
            return numerator * numerator * pixels / (denominator * denominator);
        }

    }

    /**
     * Index, side and parameters are fixed when init creates the record. calculateSizes sets the
     * preview, output and picture sizes later, and the Safe getters throw instead of returning
     * null while a size is unset.
     */
    public static class CameraData {
        private final int id;
        private final Side side;
        private final Camera.Parameters parameters;
        private Size outputSize;
        private Camera.Size previewSize;
        private Camera.Size pictureSize;

        public CameraData(final int id, final Side side, final Camera.Parameters parameters) {
            this.id = id;
            this.side = side;
            this.parameters = parameters;
        }

        public int getId() {
            return id;
        }

        public Size getOutputSize() {
            return outputSize;
        }

        public Camera.Parameters getParameters() {
            return parameters;
        }

        public Camera.Size getPictureSize() {
            return pictureSize;
        }

        public Camera.Size getPreviewSize() {
            return previewSize;
        }

        public Camera.Size getPictureSizeSafe() {
            if (pictureSize != null) {
                return  pictureSize;
            }

            throw new CameraRequerimentsException("Camera:" + side.toString() + " pictureSize null");
        }

        public Camera.Size getPreviewSizeSafe() {
            if (previewSize != null) {
                return previewSize;
            }

            throw new CameraRequerimentsException("Camera:" + side.toString() + " previewSize null");
        }

        public Side getSide() {
            return side;
        }

        public void setOutputSize(final Size outputSize) {
            this.outputSize = outputSize;
        }

        public void setPictureSize(final Camera.Size pictureSize) {
            this.pictureSize = pictureSize;
        }

        public void setPreviewSize(final Camera.Size previewSize) {
            this.previewSize = previewSize;
        }

        /**
         * equals and hashCode cover every field, the mutable sizes included, so the hash changes
         * once sizes are set. canEqual lets a subclass refuse equality with this class.
         */
        protected boolean canEqual(final Object other) {
            return other instanceof CameraData;
        }

        @SuppressWarnings("EqualsWhichDoesntCheckParameterClass")
        @Override
        public boolean equals(final Object o) {
            if (o == this) return true;
            if (!(o instanceof CameraData)) return false;
            final CameraData other = (CameraData) o;
            if (!other.canEqual((Object) this)) return false;
            if (getId() != other.getId()) return false;
            final Object this$side = getSide();
            final Object other$side = other.getSide();
            if (this$side == null ? other$side != null : !this$side.equals(other$side)) return false;
            final Object this$parameters = getParameters();
            final Object other$parameters = other.getParameters();
            if (this$parameters == null ? other$parameters != null : !this$parameters.equals(other$parameters))
                return false;
            final Object this$outputSize = getOutputSize();
            final Object other$outputSize = other.getOutputSize();
            if (this$outputSize == null ? other$outputSize != null : !this$outputSize.equals(other$outputSize))
                return false;
            final Object this$previewSize = getPreviewSize();
            final Object other$previewSize = other.getPreviewSize();
            if (this$previewSize == null ? other$previewSize != null : !this$previewSize.equals(other$previewSize))
                return false;
            final Object this$pictureSize = getPictureSize();
            final Object other$pictureSize = other.getPictureSize();
            if (this$pictureSize == null ? other$pictureSize != null : !this$pictureSize.equals(other$pictureSize))
                return false;
            return true;
        }

        @Override
        public int hashCode() {
            final int PRIME = 59;
            int result = 1;
            result = result * PRIME + getId();
            final Object $side = getSide();
            result = result * PRIME + ($side == null ? 43 : $side.hashCode());
            final Object $parameters = getParameters();
            result = result * PRIME + ($parameters == null ? 43 : $parameters.hashCode());
            final Object $outputSize = getOutputSize();
            result = result * PRIME + ($outputSize == null ? 43 : $outputSize.hashCode());
            final Object $previewSize = getPreviewSize();
            result = result * PRIME + ($previewSize == null ? 43 : $previewSize.hashCode());
            final Object $pictureSize = getPictureSize();
            result = result * PRIME + ($pictureSize == null ? 43 : $pictureSize.hashCode());
            return result;
        }

        @Override
        public String toString() {
            return "CameraHelper.CameraData(id=" + this.getId() + ", side=" + this.getSide() + ", parameters=" + this.getParameters() + ", outputSize=" + this.getOutputSize() + ", previewSize=" + this.getPreviewSize() + ", pictureSize=" + this.getPictureSize() + ")";
        }
    }

    /**
     * Pairs a camera size with its one-decimal ratio and that ratio's distance from the screen
     * ratio. equals and hashCode use all three, but the TreeSets in findMinSupportedSizes decide
     * identity through their comparator, by width and then distance.
     */
    static class CameraResolution {
        Camera.Size size;
        BigDecimal aspectRatio;
        float aspectDiff;

        protected boolean canEqual(final Object other) {
            return other instanceof CameraResolution;
        }

        @Override
        @SuppressWarnings("EqualsWhichDoesntCheckParameterClass")
        public boolean equals(final Object o) {
            if (o == this) return true;
            if (!(o instanceof CameraResolution)) return false;
            final CameraResolution other = (CameraResolution) o;
            if (!other.canEqual((Object) this)) return false;
            final Object this$size = getSize();
            final Object other$size = other.getSize();
            if (this$size == null ? other$size != null : !this$size.equals(other$size)) return false;
            final Object this$aspectRatio = getAspectRatio();
            final Object other$aspectRatio = other.getAspectRatio();
            if (this$aspectRatio == null ? other$aspectRatio != null : !this$aspectRatio.equals(other$aspectRatio))
                return false;
            if (Float.compare(this.getAspectDiff(), other.getAspectDiff()) != 0) return false;
            return true;
        }

        @Override
        public int hashCode() {
            final int PRIME = 59;
            int result = 1;
            final Object $size = getSize();
            result = result * PRIME + ($size == null ? 43 : $size.hashCode());
            final Object $aspectRatio = getAspectRatio();
            result = result * PRIME + ($aspectRatio == null ? 43 : $aspectRatio.hashCode());
            // floatToIntBits matches the Float.compare test in equals, so equal objects always
            // hash alike.
            result = result * PRIME + Float.floatToIntBits(getAspectDiff());
            return result;
        }

        @Override
        public String toString() {
            return "CameraHelper.CameraResolution(size=" + getSize() + ", aspectRatio=" + getAspectRatio() + ", aspectDiff=" + getAspectDiff() + ")";
        }

        public CameraResolution() {}

        public CameraResolution(final Camera.Size size, final BigDecimal aspectRatio, final float aspectDiff) {
            this.size = size;
            this.aspectRatio = aspectRatio;
            this.aspectDiff = aspectDiff;
        }

        public float getAspectDiff() {
            return aspectDiff;
        }

        public BigDecimal getAspectRatio() {
            return aspectRatio;
        }

        public Camera.Size getSize() {
            return size;
        }

        /**
         * The TreeSet comparator reads size and aspectDiff, so changing either on an element
         * already in such a set leaves the set's ordering inconsistent.
         */
        public void setAspectDiff(final float aspectDiff) {
            this.aspectDiff = aspectDiff;
        }

        public void setAspectRatio(final BigDecimal aspectRatio) {
            this.aspectRatio = aspectRatio;
        }

        public void setSize(final Camera.Size size) {
            this.size = size;
        }
    }
}
