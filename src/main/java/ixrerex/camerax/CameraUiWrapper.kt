/*
 * Shows a camera preview and freezes it on demand by overlaying a still image. attachViews creates
 * a full-size PreviewView and an initially hidden ImageView, or reuses them while they are still
 * reachable through weak references, and hands both to the caller. captureSnapshot copies the
 * preview's current frame into the overlay and shows it. scheduleClear later hides the overlay and
 * recycles that bitmap, so the two are meant to be called in that order.
 */
package ixrerex.camerax

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.camera.view.PreviewView
import java.lang.ref.WeakReference

class CameraUiWrapper : CameraUi {

    private var previewRef: WeakReference<PreviewView>? = null
    private var imageRef: WeakReference<ImageView>? = null
    private var snapshot: Bitmap? = null
    private fun clearPreview() {
        imageRef?.get()?.let {
            it.visibility = View.GONE
            it.background = null
        }
        // The background is dropped before recycling, so the view no longer draws the recycled
        // bitmap.
        snapshot?.recycle()
        snapshot = null
    }

    override fun attachViews(context: Context, addView: (View) -> Unit) {
        val preview = previewRef?.get() ?: PreviewView(context).apply {
            layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            )
            // COMPATIBLE mode makes PreviewView render through a TextureView.
            implementationMode = PreviewView.ImplementationMode.COMPATIBLE
            importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        }.also {
            previewRef = WeakReference(it)
        }
        val image = imageRef?.get() ?: ImageView(context).apply {
            visibility = View.GONE
            layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            )
        }.also {
            imageRef = WeakReference(it)
        }
        addView(preview)
        addView(image)
    }

    override fun scheduleClear() {
        // If the overlay view has been collected, nothing is posted and the snapshot stays
        // unrecycled.
        imageRef?.get()?.postDelayed({
            clearPreview()
        }, 200)
    }

    override fun captureSnapshot() {
        snapshot?.recycle()

        val preview = previewRef?.get()
        snapshot = preview?.bitmap

        val image = imageRef?.get()
        image?.let {
            val drawable = BitmapDrawable(
                image.context?.resources,
                snapshot
            )
            it.background = drawable
            it.visibility = View.VISIBLE
            it.invalidate()
        }
    }
}
