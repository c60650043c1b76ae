/*
 * Scans product barcodes with the back camera and shows whether the product is eligible. onCreate
 * and onResume check the camera permission, requesting it or initializing the view model, and each
 * cameraProvider emission calls startCamera, which binds a preview and a frame analyzer. Frames
 * are decoded with ZXing on a single background thread, and each newly seen code goes to
 * viewModel.checkProduct on the UI thread. The result observer maps the ProductCode to an
 * analytics flag, a text colour and an icon. onPause unbinds the camera, onDestroyView drops the
 * binding and onDestroy stops the executor.
 */
package com.mineRen.fismobile.fragment.eligibility

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer

import com.mineRen.fismobile.R
import com.mineRen.fismobile.repository.model.eligibility.ProductCode

import java.util.concurrent.Executors

import com.mineRen.fismobile.analytics.AnalyticsEvents
import analytics.EligibilityData

import databinding.FragmentCheckEligibilityBinding

import com.mineRen.fismobile.util.baseActivity
import extensions.colorFrom
import extensions.mainActivity
import extensions.showView

import injection.resolveViewModel

import com.mineRen.fismobile.util.Logger

import viewmodel.EligibilityViewModel

class CheckEligibilityFragment : Fragment() {

    /**
     * Last decoded barcode text, written only on the analysis thread, so a code that stays in view
     * is not looked up on every frame; frames reading A, A, B, A trigger lookups for A, B, A.
     */
    private var lastCode: String? = null

    // One analysis thread for the screen, shut down with it.
    private val analysisExecutor = Executors.newSingleThreadExecutor()

    /**
     * Set in onCreateView and cleared in onDestroyView, so every use goes through ?. and does
     * nothing while there is no view.
     */
    var binding: FragmentCheckEligibilityBinding? = null
    /**
     * Created on first use, which may be onCreate, onResume or onViewCreated, and then kept for
     * the fragment's life.
     */
    val viewModel: EligibilityViewModel by lazy {
        resolveViewModel(EligibilityViewModel::class, null, null)
    }

    /**
     * Binds nothing when the permission is missing or the provider has no value yet.
     */
    fun startCamera() {
        val permissionGranted = ContextCompat.checkSelfPermission(
            requireContext(),
            Manifest.permission.CAMERA
        ) == PackageManager.PERMISSION_GRANTED

        if (permissionGranted) {
            viewModel.cameraProvider.value?.let {
                // Drops use cases bound by an earlier call, so repeated provider emissions don't
                // stack bindings.
                it.unbindAll()

                val preview = Preview.Builder().build()
                // The preview only gets a surface when the view exists.
                binding?.previewView?.surfaceProvider?.let(preview::setSurfaceProvider)

                // Preview and analysis are bound in separate try blocks, so a failure binding one
                // is logged and the other is still attempted.
                try {
                    it.bindToLifecycle(
                        this,
                        CameraSelector.DEFAULT_BACK_CAMERA,
                        preview
                    )
                } catch (throwable: Throwable) {
                    Logger.error(this, throwable.localizedMessage ?: "")
                }

                // Built with default settings; the analyzer reads only plane 0 of each frame.
                val imageAnalysis = ImageAnalysis.Builder().build()
                imageAnalysis.setAnalyzer(analysisExecutor) { imageProxy -> onAnalyzerGenerated(imageProxy) }

                try {
                    it.bindToLifecycle(
                        this,
                        CameraSelector.DEFAULT_BACK_CAMERA,
                        imageAnalysis
                    )
                } catch (throwable: Throwable) {
                    Logger.error(this, throwable.localizedMessage ?: "")
                }
            }

            // Tracked whenever the permission is granted, even without a camera provider
            baseActivity.analytics.track(AnalyticsEvents.CAMERA_STARTED)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val permissionGranted = ContextCompat.checkSelfPermission(
            requireContext(),
            Manifest.permission.CAMERA
        ) == PackageManager.PERMISSION_GRANTED

        // Without permission the request goes to the hosting activity with request code 803, and
        // nothing in this fragment handles the answer; onResume initializes the view model once
        // the permission is granted.
        if (permissionGranted.not()) {
            ActivityCompat.requestPermissions(
                mainActivity,
                arrayOf(Manifest.permission.CAMERA),
                803
            )
        } else {
            // onResume also calls initialize, so with the permission already granted it runs at
            // least twice on first start.
            viewModel.initialize(mainActivity)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentCheckEligibilityBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onPause() {
        super.onPause()
        // Releases the camera while the screen is hidden; binding again happens only through
        // startCamera when cameraProvider emits.
        viewModel.cameraProvider.value?.unbindAll()
    }

    override fun onResume() {
        super.onResume()

        val permissionGranted = ContextCompat.checkSelfPermission(
            requireContext(),
            Manifest.permission.CAMERA
        ) == PackageManager.PERMISSION_GRANTED

        if (permissionGranted) {
            viewModel.initialize(mainActivity)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.scanButton?.setOnClickListener {
        }

        // Each emission, including a value already set when observing begins, calls startCamera,
        // which reads the provider back itself.
        viewModel.cameraProvider.observe(viewLifecycleOwner) {
            startCamera()
        }

        // Takes a success handler, spinner show and hide callbacks, and a trailing error lambda
        // that reports through the activity and logs.
        viewModel
            .result
            .onChange(
                viewLifecycleOwner,
                {
                    if (it != null) {
                        val eligible: Boolean
                        val categoryDescription: String
                        val productCode = it.code

                        // Only UNKNOWN, FOUND_NOT_ELIGIBLE and NOT_FOUND_NOT_ELIGIBLE are tracked
                        // as not eligible; every other code, PRIVATE_LABEL_ITEM included, is
                        // tracked as eligible, and the description is the same in every branch.
                        when (productCode) {
                            ProductCode.UNKNOWN -> {
                                eligible = false
                                categoryDescription = it.description
                            }
                            ProductCode.FOUND_NOT_ELIGIBLE -> {
                                eligible = false
                                categoryDescription = it.description
                            }
                            ProductCode.NOT_FOUND_NOT_ELIGIBLE -> {
                                eligible = false
                                categoryDescription = it.description
                            }
                            else -> {
                                eligible = true
                                categoryDescription = it.description
                            }
                        }

                        baseActivity.analytics.track(
                            AnalyticsEvents.ELIGIBILITY_RESULT,
                            EligibilityData(eligible, categoryDescription)
                        )

                        binding?.titleView?.text = it.title
                        binding?.descriptionView?.text = it.description

                        // This mapping differs from the analytics one: PRIVATE_LABEL_ITEM, tracked
                        // as eligible, gets white text, and unlisted codes such as UNKNOWN get the
                        // not-eligible colour.
                        val color = when (it.code) {
                            ProductCode.ELIGIBLE -> R.color.scanner_font_eligible
                            ProductCode.ELIGIBLE_OCT_DRUG -> R.color.scanner_font_eligible
                            ProductCode.DUAL_ELIGIBLE -> R.color.scanner_font_eligible
                            ProductCode.NOT_FOUND_NOT_ELIGIBLE -> R.color.scanner_font_not_eligible
                            ProductCode.FOUND_NOT_ELIGIBLE -> R.color.scanner_font_not_eligible
                            ProductCode.PRIVATE_LABEL_ITEM -> R.color.white
                            else -> R.color.scanner_font_not_eligible
                        }

                        val parsedColor = colorFrom(color)

                        binding?.titleView?.setTextColor(parsedColor)
                        binding?.descriptionView?.setTextColor(parsedColor)

                        // DUAL_ELIGIBLE and PRIVATE_LABEL_ITEM share the possible icon; unlisted
                        // codes fall back to the not-eligible icon.
                        val icon = ContextCompat.getDrawable(
                            requireContext(),
                            when (it.code) {
                                ProductCode.ELIGIBLE -> R.drawable.icon_barcode_eligible
                                ProductCode.ELIGIBLE_OCT_DRUG -> R.drawable.icon_barcode_eligible
                                ProductCode.DUAL_ELIGIBLE -> R.drawable.icon_barcode_possible
                                ProductCode.NOT_FOUND_NOT_ELIGIBLE -> R.drawable.icon_barcode_not_eligible
                                ProductCode.FOUND_NOT_ELIGIBLE -> R.drawable.icon_barcode_not_eligible
                                ProductCode.PRIVATE_LABEL_ITEM -> R.drawable.icon_barcode_possible
                                else -> R.drawable.icon_barcode_not_eligible
                            }
                        )

                        binding?.barcodeView?.setImageDrawable(icon)
                        // Shown only after texts, colours and icon are set; nothing here hides it
                        // again.
                        binding?.resultLayout?.showView()
                    }
                },
                baseActivity::showSpinner,
                baseActivity::hideSpinner
            ) {
                baseActivity.handleError(it)
                Logger.error(this, "Error looking up product: $it")
            }
    }

    private fun onAnalyzerGenerated(imageProxy: ImageProxy) {
        // The frame's brightness plane is searched for a barcode; a code not yet looked up is looked up.
        val plane = imageProxy.planes[0]
        val pixels = ByteArray(plane.buffer.remaining()).also { plane.buffer.get(it) }
        // The data width is rowStride while the crop is imageProxy.width, so row padding lies
        // outside the scanned area; with width 640 and rowStride 704, the last 64 bytes of each
        // row are skipped.
        val source = PlanarYUVLuminanceSource(pixels, plane.rowStride, imageProxy.height, 0, 0, imageProxy.width, imageProxy.height, false)
        val code = try {
            // A new reader for each frame; ReaderException, thrown when no code is found, gives
            // null.
            MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(source))).text
        } catch (e: ReaderException) {
            null
        }
        // Closing releases the frame so the analyzer can deliver the next one; the decode already
        // worked on the copied bytes.
        imageProxy.close()
        if (code != null && code != lastCode) {
            lastCode = code
            // If the fragment has no activity the lookup is skipped, but lastCode is already set,
            // so that code is not retried until a different one is decoded.
            activity?.runOnUiThread { viewModel.checkProduct(code) }
        }
    }

    override fun onDestroy() {
        // shutdown lets a frame already being analyzed finish but accepts no new tasks.
        analysisExecutor.shutdown()
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Cleared so the fragment holds no views after they are destroyed; later binding?. calls
        // do nothing.
        binding = null
        super.onDestroyView()
    }

    companion object {
        const val INITIAL_STATE = 0
    }
}
