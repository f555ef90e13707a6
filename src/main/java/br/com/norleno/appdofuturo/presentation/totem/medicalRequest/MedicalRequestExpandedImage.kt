/*
 * Shows one file, passed in as a Uri argument, full screen. It uses a PDF renderer or a
 * pinch-to-zoom image view, depending on the Uri path. buildArguments stores the Uri under
 * SENT_FILE_ARGS, and the lazy fileUri reads it back. onViewCreated then shows either pdfView or
 * ivFile, hides the other and loads the content into the visible one. The PDF status callback
 * drives the progress indicator, and the back button pops the navigation stack.
 */
package br.com.norleno.appdofuturo.presentation.totem.medicalRequest

import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

import br.com.norleno.appdofuturo.databinding.MedicalRequestExpandedImageBinding
import br.com.norleno.perfil.common.isPDFFile

import com.bogdwellers.pinchtozoom.ImageMatrixTouchHandler
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.ViewTarget
import com.rajat.pdfviewer.PdfRendererView

class MedicalRequestExpandedImage : Fragment() {
    private lateinit var _binding: MedicalRequestExpandedImageBinding
    private val binding: MedicalRequestExpandedImageBinding get() = _binding

    companion object {
        const val SENT_FILE_ARGS: String =
            "sentFileArgs"

        fun buildArguments(uri: Uri): Bundle = Bundle().apply {
            putParcelable(SENT_FILE_ARGS, uri)
        }
    }

    /**
     * Resolved on first access. On API 33+ it uses the typed getParcelable. Older versions read a
     * generic Parcelable and keep it only if it is a Uri. A missing or non-Uri argument gives
     * null, and then nothing is loaded.
     */
    private val fileUri: Uri? by lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getParcelable(
                SENT_FILE_ARGS,
                Uri::class.java
            )
        } else {
            val parcelable = arguments?.getParcelable<Parcelable>(
                SENT_FILE_ARGS
            )
            if (parcelable is Uri) parcelable else null
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = MedicalRequestExpandedImageBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Installed before initWithUri so that the start, success and error events of the load
        // reach the progress view. On error, both the spinner and the PDF view are hidden.
        binding.pdfView.statusListener = object :
            PdfRendererView.StatusCallBack {
            override fun onPdfLoadStart() {
                binding.progressView.progress.visibility = View.VISIBLE
            }

            override fun onPdfLoadSuccess(absolutePath: String) {
                binding.progressView.progress.visibility = View.GONE
            }

            override fun onError(error: Throwable) {
                binding.progressView.progress.visibility = View.GONE
                binding.pdfView.visibility = View.GONE
            }
        }

        fileUri?.let { uri ->
            val isPdf: Boolean? = uri.path?.isPDFFile()

            // isPdf is null when uri.path is null. Only true picks the PDF path, so both null and
            // false fall back to the image view.
            if (isPdf == true) {
                binding.pdfView.visibility = View.VISIBLE
                binding.ivFile.visibility = View.GONE
            } else {
                binding.pdfView.visibility = View.GONE
                binding.ivFile.visibility = View.VISIBLE
            }

            if (isPdf == true) {
                binding.pdfView.initWithUri(uri)
            } else {
                configureImage(uri)
            }
        }

        binding.backButton.setOnClickListener {
            findNavController().popBackStack()
        }
    }

    /**
     * Attaches the pinch-to-zoom matrix handler to ivFile, then loads the Uri with Glide bound to
     * this fragment's lifecycle. The returned Glide target is not used by the caller.
     */
    private fun configureImage(file: Uri): ViewTarget<ImageView, Drawable> =
        run {
            binding.ivFile.setOnTouchListener(ImageMatrixTouchHandler(binding.ivFile.context))
            Glide
                .with(this)
                .load(file)
                .into(binding.ivFile)
        }
}
