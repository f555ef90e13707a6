/*
 * Shows one file passed in through its arguments as a full-screen preview inside the check-in
 * activity. onViewCreated hides the activity's step container. It then sends paths that isPDFFile
 * accepts to the PDF view and every other file to an image view that Glide loads and that supports
 * pinch-to-zoom. The isPdfFile binding flag is set before either view is configured. Back presses
 * pop the navigation back stack instead of leaving the activity.
 */
package br.com.norleno.minhaagenda.checkin.steps

import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.activity.OnBackPressedCallback
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.navigation.fragment.findNavController

import br.com.norleno.minhaagenda.R
import br.com.norleno.minhaagenda.checkin.NewCheckInActivity
import br.com.norleno.minhaagenda.checkin.common.BaseNewCheckInFragment
import br.com.norleno.minhaagenda.databinding.FragmentCheckInExpandedImageBinding
import br.com.norleno.perfil.common.isPDFFile

import com.bogdwellers.pinchtozoom.ImageMatrixTouchHandler
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.ViewTarget

class NewCheckInExpandedImageFragment : BaseNewCheckInFragment() {
    private lateinit var binding: FragmentCheckInExpandedImageBinding

    /**
     * Null when there are no arguments or no Uri under SENT_FILE_ARGS, and then neither view is
     * configured. API 33 and later use the typed getParcelable, while older versions use the
     * untyped call with a safe cast.
     */
    private val fileUri: Uri? by lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getParcelable(SENT_FILE_ARGS, Uri::class.java)
        } else {
            arguments?.getParcelable(SENT_FILE_ARGS) as? Uri
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        binding =
            DataBindingUtil.inflate(
                inflater,
                R.layout.fragment_check_in_expanded_image,
                container,
                false
            )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViewModel()
        // The safe cast leaves the step container untouched when another activity hosts this
        // fragment.
        val activity = activity as? NewCheckInActivity
        activity?.binding?.stepContainer?.visibility = View.GONE
        fileUri?.apply {
            // A null path makes isPdf null, and the == true checks treat that as a non-PDF, so the
            // file goes to the image view.
            val isPdf = path?.isPDFFile()
            binding.isPdfFile = isPdf == true
            if (isPdf == true) {
                configurePdf(this)
            } else {
                configureImage(this)
            }
        }
        registerOnBackPressedCallback()
    }

    /**
     * The callback is tied to viewLifecycleOwner, so it is removed when the view is destroyed and
     * each recreated view registers one new callback.
     */
    private fun registerOnBackPressedCallback() {
        val onBackPressedCallback = object : OnBackPressedCallback(true) {

            override fun handleOnBackPressed() {
                findNavController().popBackStack()
            }
        }

        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            onBackPressedCallback
        )
    }

    private fun configureImage(fileUri: Uri): ViewTarget<ImageView, Drawable> = binding.ivFile.let {
        // The touch handler lets the user pinch and pan the image, and Glide.with(this) ties the
        // load to this fragment's lifecycle.
        it.setOnTouchListener(ImageMatrixTouchHandler(it.context))
        Glide
            .with(this)
            .load(fileUri)
            .into(it)
    }

    private fun configurePdf(fileUri: Uri) = binding.pdfView.initWithUri(fileUri)

    companion object {
        // newInstance and Arguments build the same single-key bundle, and Arguments serves
        // navigation calls that take a Bundle instead of a fragment.
        fun newInstance(uri: Uri) = NewCheckInExpandedImageFragment().apply {
            arguments = bundleOf(Pair(SENT_FILE_ARGS, uri))
        }

        const val SENT_FILE_ARGS = "sentFileArgs"

        fun Arguments(uri: Uri): Bundle = bundleOf(Pair(SENT_FILE_ARGS, uri))
    }
}
