/*
 * Connects CameraX to ML Kit. onCreate lays a full-size box view over the layout, disables Next
 * and starts the camera. startCamera binds a preview and an image analyzer to this activity's
 * lifecycle once the provider is ready. analyze passes each frame to the scanner, and its success
 * callback writes barcode, the text, the button state and the box. barcode is written there and
 * read when Next is tapped, and Next stays disabled until the first code is found.
 */
package com.m1.mobile.features.registration.activation

import android.content.Intent
import android.graphics.RectF
import android.os.Bundle
import android.view.ViewGroup
import androidx.annotation.OptIn
import androidx.camera.core.CameraSelector
import androidx.camera.core.ExperimentalGetImage
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.common.InputImage
import com.m1.mobile.base.BaseActivity
import com.m1.mobile.component.barcode.BarcodeBoxView
import com.m1.mobile.constant.ToolbarStyle
import com.m1.mobile.databinding.ActivityRegistrationBarcodeScannerBinding
import com.m1.mobile.utils.ext.disableButton
import com.m1.mobile.utils.ext.enableButton
import com.m1.mobile.utils.ext.onClick
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Scans a SIM serial or an activation code with the camera. The caller has the CAMERA permission
 * and passes the "title" and "desc" texts; the code read is framed on the preview and handed back
 * with Next as the "barcode" extra of a RESULT_OK.
 */
class RegistrationBarcodeScannerAct : BaseActivity() {
    private lateinit var binding: ActivityRegistrationBarcodeScannerBinding
    private lateinit var barcodeBoxView: BarcodeBoxView
    private lateinit var cameraExecutor: ExecutorService
    /**
     * Created on first use.
     */
    private val scanner: BarcodeScanner by lazy { BarcodeScanning.getClient() }
    private var barcode: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRegistrationBarcodeScannerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initActionBar(binding.toolBar, intent.getStringExtra("title").orEmpty(), ToolbarStyle.WHITE.toString())
        intent.getStringExtra("desc")?.let { binding.tvDescription.text = it }
        barcodeBoxView = BarcodeBoxView(this)
        // The box view covers the whole content frame, so its coordinates start at the frame's
        // top, not the preview's. That is why setRect below adds the preview's top.
        addContentView(barcodeBoxView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        binding.btnNext.disableButton()
        binding.btnNext.onClick {
            // Returns the latest code read, since later frames keep overwriting barcode until Next
            // is tapped.
            setResult(RESULT_OK, Intent().putExtra("barcode", barcode))
            finish()
        }
        // A single thread, so frames are analyzed one at a time and in order.
        cameraExecutor = Executors.newSingleThreadExecutor()
        startCamera()
    }

    private fun startCamera() {
        val providerFuture = ProcessCameraProvider.getInstance(this)
        // The listener runs on the main executor, so the use cases are bound on the main thread.
        providerFuture.addListener({
            val preview = Preview.Builder().build().also { it.surfaceProvider = binding.scanner.surfaceProvider }
            // KEEP_ONLY_LATEST drops frames that arrive while one is still in analysis, and a
            // frame counts as done only when its ImageProxy is closed.
            val analysis = ImageAnalysis.Builder()
                .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                .build()
                .also { it.setAnalyzer(cameraExecutor, ::analyze) }
            runCatching {
                providerFuture.get().apply {
                    // unbindAll clears use cases that are already bound before binding again. A
                    // bind failure, such as no back camera, is only printed, and the screen stays
                    // without a picture.
                    unbindAll()
                    bindToLifecycle(this@RegistrationBarcodeScannerAct, CameraSelector.DEFAULT_BACK_CAMERA, preview, analysis)
                }
            }.onFailure { it.printStackTrace() }
        }, ContextCompat.getMainExecutor(this))
    }

    @OptIn(ExperimentalGetImage::class)
    private fun analyze(imageProxy: ImageProxy) {
        // A frame without an image is closed at once, since under this strategy an unclosed proxy
        // stops further frames from arriving.
        val mediaImage = imageProxy.image ?: return imageProxy.close()
        val rotation = imageProxy.imageInfo.rotationDegrees
        // The proxy is closed when the task completes, on success or failure, and not before,
        // because the media image belongs to it while the scanner reads it. addOnSuccessListener
        // without an executor runs on the main thread, which is why views are touched in it.
        scanner.process(InputImage.fromMediaImage(mediaImage, rotation))
            .addOnSuccessListener { barcodes ->
                val found = barcodes.firstOrNull { !it.rawValue.isNullOrEmpty() } ?: return@addOnSuccessListener
                barcode = found.rawValue
                binding.tvDescription.text = barcode
                binding.btnNext.enableButton()
                found.boundingBox?.let { box ->
                    // The box is in image pixels; the preview fills the view, so scale it over.
                    val (width, height) = if (rotation % 180 == 0) imageProxy.width to imageProxy.height
                    else imageProxy.height to imageProxy.width
                    // At 90 or 270 degrees the image lies sideways to the preview, so width and
                    // height swap. For example, a 640x480 frame at 90 degrees counts as 480 wide,
                    // and a 1080-wide preview gives scaleX 2.25.
                    val scaleX = binding.scanner.width.toFloat() / width
                    val scaleY = binding.scanner.height.toFloat() / height
                    // Only the vertical values are shifted by the preview's top, so the horizontal
                    // values assume the preview starts at the left edge.
                    barcodeBoxView.setRect(
                        RectF(
                            box.left * scaleX, binding.scanner.top + box.top * scaleY,
                            box.right * scaleX, binding.scanner.top + box.bottom * scaleY
                        )
                    )
                }
            }
            .addOnCompleteListener { imageProxy.close() }
    }

    override fun onDestroy() {
        super.onDestroy()
        // shutdown lets a frame that is already running finish, and the scanner is closed after
        // it.
        cameraExecutor.shutdown()
        scanner.close()
    }
}
