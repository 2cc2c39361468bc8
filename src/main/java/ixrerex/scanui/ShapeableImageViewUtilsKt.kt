package ixrerex.scanui

import android.graphics.Bitmap
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.ShapeAppearanceModel
import kotlinx.coroutines.launch

/**
 * Loads an image from a URL into the [ShapeableImageView] and applies the given shape appearance overlay.
 *
 * @param url The URL from which the image should be loaded. Nothing happens if it is empty.
 * @param lifecycleOwner The LifecycleOwner (e.g., Activity or Fragment) that manages the lifecycle of the image loading process.
 * @param bitmapCache The BitmapCache that provides the bitmap for the URL.
 * @param cornerRadius Style resource of the shape appearance overlay. If 0, the current shape is kept.
 *
 * **Error Handling:**
 * If no bitmap is returned, the function will silently return without applying any changes.
 *
 * **Lifecycle Awareness:**
 * The function launches a coroutine tied to the lifecycleOwner's lifecycle. When the LifecycleOwner
 * is destroyed, the coroutine is automatically canceled, preventing leaks.
 */
internal fun ShapeableImageView.loadImageFromUrl(
    url: String, lifecycleOwner: LifecycleOwner, bitmapCache: BitmapCache,
    cornerRadius: Int
) {
    // An empty URL returns before any coroutine is launched.
    if (url.isEmpty()) return

    lifecycleOwner.lifecycleScope.launch {
        // A null bitmap leaves the view unchanged.
        bitmapCache.getBitmap(url)?.let { bitmap ->
            setBitmapWithCorners(bitmap, cornerRadius)
        }
    }
}

private fun ShapeableImageView.setBitmapWithCorners(
    bitmap: Bitmap, cornerRadius: Int
) {
    // Tint and color filter are cleared so the loaded bitmap is drawn with its own colors.
    imageTintList = null
    clearColorFilter()
    if (cornerRadius != 0) {
        // The radius value is passed as the shape appearance overlay style resource, with 0 as the
        // default style attribute.
        shapeAppearanceModel = ShapeAppearanceModel
            .builder(context, 0, cornerRadius)
            .build()
    }
    setImageBitmap(bitmap)
}
