/*
 * Shows a single file passed as a Uri in full screen, rendering PDFs with PdfRendererView and
 * other files as an image with pinch-to-zoom. The Uri is read lazily from the arguments, and its
 * path decides which viewer is used. While shown, it hides the host CheckInActivity's step
 * container, and PDF load callbacks drive a progress indicator.
 */
package br.com.norleno.minhaagenda.checkin.steps

import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import br.com.norleno.minhaagenda.R
import br.com.norleno.minhaagenda.checkin.CheckInActivity
import br.com.norleno.minhaagenda.checkin.common.BaseCheckInFragment
import br.com.norleno.minhaagenda.databinding.FragmentCheckInExpandedImageBinding
import br.com.norleno.perfil.common.isPDFFile
import com.bogdwellers.pinchtozoom.ImageMatrixTouchHandler
import com.bumptech.glide.Glide
import com.rajat.pdfviewer.PdfRendererView

class CheckInExpandedImageFragment : BaseCheckInFragment() {

    companion object {
        const val SENT_FILE_ARGS = "sentFileArgs"

        /**
         * newInstance and arguments store the Uri under the same key, so a fragment built either
         * way reads it through fileUri.
         */
        fun newInstance(uri: Uri) = CheckInExpandedImageFragment().apply {
            val args = Bundle()
            args.putParcelable(SENT_FILE_ARGS, uri)
            arguments = args
        }

        fun arguments(uri: Uri) = Bundle().also {
            it.putParcelable(SENT_FILE_ARGS, uri)
        }
    }

    private lateinit var binding: FragmentCheckInExpandedImageBinding

    /**
     * From API 33 the typed getParcelable is used; older versions use the deprecated call with a
     * safe cast. Missing arguments or a missing key give null, and then nothing is loaded.
     */
    private val fileUri by lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getParcelable(SENT_FILE_ARGS, Uri::class.java)
        } else {
            @Suppress("DEPRECATION")
            arguments?.getParcelable(SENT_FILE_ARGS) as? Uri
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        binding = DataBindingUtil.inflate(
            inflater, R.layout.fragment_check_in_expanded_image, container, false
        )

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViewModel()

        (activity as? CheckInActivity)?.binding?.stepContainer?.visibility = View.GONE

        // The listener is set before configurePdf starts loading, so the load-start callback can
        // show the progress indicator.
        binding.pdfView.statusListener = object : PdfRendererView.StatusCallBack {
            override fun onPdfLoadStart() {
                binding.progressView.progress.visibility = View.VISIBLE
            }

            override fun onPdfLoadSuccess(absolutePath: String) {
                binding.progressView.progress.visibility = View.GONE
            }

            // On a load error the progress indicator and the PDF view are hidden.
            override fun onError(error: Throwable) {
                binding.progressView.progress.visibility = View.GONE
                binding.pdfView.visibility = View.GONE
            }
        }

        fileUri?.let { uri ->
            val isPdfFile = uri.path?.isPDFFile() ?: false
            binding.isPdfFile = isPdfFile

            if (isPdfFile) {
                configurePdf(uri)
            } else {
                configureImage(uri)
            }
        }
    }

    private fun configureImage(fileUri: Uri) = run {
        // The touch handler pans and zooms the ImageView by changing its image matrix.
        binding.ivFile.setOnTouchListener(
            ImageMatrixTouchHandler(binding.ivFile.context)
        )
        // Glide.with(this) ties the load to the fragment's lifecycle.
        Glide.with(this)
            .load(fileUri)
            .into(binding.ivFile)
    }

    private fun configurePdf(fileUri: Uri) {
        binding.pdfView.initWithUri(fileUri)
    }

}
