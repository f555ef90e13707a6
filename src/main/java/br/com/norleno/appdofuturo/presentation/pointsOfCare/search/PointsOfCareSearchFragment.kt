/*
 * Shows a search screen over the points of care and thumbnails handed in through the fragment's
 * arguments. onViewCreated reads both, subscribes to the view model's result list, wires the
 * search field and then calls init, which posts the first result. Every text change refilters in
 * the view model. Each posted list rebuilds one tappable text row per point, and a tap navigates
 * to that point's detail.
 */
package br.com.norleno.appdofuturo.presentation.pointsOfCare.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import br.com.norleno.appdofuturo.R
import br.com.norleno.appdofuturo.data.FirebaseRepository
import br.com.norleno.appdofuturo.databinding.FragmentPointsOfCareSearchBinding
import br.com.norleno.appdofuturo.domain.DownloadingThumbnails
import br.com.norleno.appdofuturo.domain.PointsOfCare
import br.com.norleno.appdofuturo.presentation.pointsOfCare.detail.PointOfCareDetailFragment
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/** Searches the points of care the list passed; a result opens its detail. */
@AndroidEntryPoint
class PointsOfCareSearchFragment : Hilt_PointsOfCareSearchFragment() {

    @Inject
    lateinit var firebaseRepository: FirebaseRepository

    /**
     * Scoped to this fragment, so the filter text and lists survive a configuration change while
     * the fragment lives.
     */
    private val viewModel: PointsOfCareSearchViewModel by viewModels()

    private var _binding: FragmentPointsOfCareSearchBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentPointsOfCareSearchBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.toolbar.setNavigationOnClickListener { findNavController().popBackStack() }
        // A missing or differently typed argument falls back to an empty container, so the screen
        // still opens, with no rows.
        val points = arguments?.getSerializable("pointsOfCare") as? PointsOfCare ?: PointsOfCare()
        @Suppress("UNCHECKED_CAST")
        val images = arguments?.getSerializable("DownloadingThumbnails") as? DownloadingThumbnails ?: DownloadingThumbnails()
        // Tied to the view lifecycle, so updates stop once the view is destroyed; each emission
        // clears and rebuilds every row, and a null list leaves none.
        viewModel.getPointsOfCareObservable().observe(viewLifecycleOwner) { found ->
            binding.llResults.removeAllViews()
            found.orEmpty().forEach { point ->
                binding.llResults.addView(TextView(requireContext()).apply {
                    text = point.name
                    setOnClickListener {
                        findNavController().navigate(
                            R.id.action_pointOfCareSearchFragment_to_pointOfCareDetailFragment,
                            PointOfCareDetailFragment.arguments(point)
                        )
                    }
                })
            }
        }
        // Records the search event first (the view model skips it for blank text), then refilters
        // with the whole current text, not only the last change.
        binding.etSearch.doAfterTextChanged {
            viewModel.sendTagPointOfCareSearch(it.toString())
            viewModel.filterText(it.toString())
        }
        // init re-applies the text the view model kept, so after recreation the rows match that
        // text rather than the full list.
        viewModel.init(points, images)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view on the back stack, so the binding is dropped here to
        // release the old views.
        _binding = null
    }
}
