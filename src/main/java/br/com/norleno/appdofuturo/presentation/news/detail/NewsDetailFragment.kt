/*
 * Fills a news screen from the News object in the fragment arguments. Title, subtitle and date are
 * set directly, the content blocks go to a NewsDetailAdapter, and the cover appears once the view
 * model turns the thumbnail path into a URL. createArguments and onViewCreated share the same
 * three keys, so a change to one side must be made on the other. The binding exists only between
 * onCreateView and onDestroyView.
 */
package br.com.norleno.appdofuturo.presentation.news.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import br.com.norleno.appdofuturo.data.FirebaseRepository
import br.com.norleno.appdofuturo.databinding.FragmentNewsDetailBinding
import br.com.norleno.appdofuturo.domain.News
import br.com.norleno.core.utils.SharedPref
import com.bumptech.glide.Glide
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/** A news item: cover, title, subtitle, date and its content blocks. */
@AndroidEntryPoint
class NewsDetailFragment : Hilt_NewsDetailFragment() {

    @Inject
    lateinit var firebaseRepository: FirebaseRepository

    @Inject
    lateinit var sharedPref: SharedPref

    private val viewModel: NewsDetailViewModel by viewModels()

    private var _binding: FragmentNewsDetailBinding? = null
    /**
     * Throws when read outside the view's lifetime, because _binding is null before onCreateView
     * and after onDestroyView.
     */
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentNewsDetailBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a News under ARG_NEWS the method returns early. The screen then has no back
        // listener, no content adapter and no cover request.
        val news = arguments?.getSerializable(ARG_NEWS) as? News ?: return
        binding.toolbar.setNavigationOnClickListener { findNavController().popBackStack() }
        // Takes the transition name the caller passed, so the cover can act as the shared element
        // of the navigation. A missing argument leaves it null.
        binding.ivCover.transitionName = arguments?.getString(ARG_TRANSITION_NAME)
        binding.tvTitle.text = news.title
        binding.tvSubtitle.text = news.subtitle
        binding.tvDate.text = news.date
        binding.rvContent.layoutManager = LinearLayoutManager(requireContext())
        // A null content list becomes an empty one, so the adapter always gets a list.
        binding.rvContent.adapter = NewsDetailAdapter(requireContext(), news.content.orEmpty(), firebaseRepository)
        // Observing with viewLifecycleOwner stops delivery once the view is destroyed, when
        // binding would throw.
        viewModel.coverUrlObservable.observe(viewLifecycleOwner) {
            Glide.with(this).load(it).into(binding.ivCover)
        }
        // A missing or empty thumbnail path skips the Firebase lookup, and the cover stays blank.
        arguments?.getString(ARG_THUMBNAIL)?.takeIf { it.isNotEmpty() }?.let { viewModel.getCover(it) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    companion object {
        private const val ARG_NEWS = "news"
        private const val ARG_TRANSITION_NAME = "transitionName"
        private const val ARG_THUMBNAIL = "thumbnailUrl"

        fun createArguments(news: News, transitionName: String, thumbnailUrl: String) = bundleOf(
            ARG_NEWS to news,
            ARG_TRANSITION_NAME to transitionName,
            ARG_THUMBNAIL to thumbnailUrl
        )
    }
}
