/*
 * Shows the "More" tab's menu as a vertical list. On view creation it starts observing
 * moreSectionsObservable and then asks for the load. Each result flattens the items of all
 * sections, in order, into a new ListMenuAdapter. A selected item is stored in
 * viewModel.homeSection and passed to onComponentClicked with its link feature as the tag.
 */
package br.com.norleno.appdofuturo.presentation.more

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import br.com.norleno.appdofuturo.databinding.FragmentMoreBinding
import br.com.norleno.appdofuturo.domain.HomeItem
import br.com.norleno.appdofuturo.presentation.homeV2.adapter.ListMenuAdapter
import br.com.norleno.appdofuturo.presentation.homeV2.view.BaseHomeFragment
import br.com.norleno.core.utils.SharedPref

/**
 * The "More" tab: the menu of GET /home/banners (getMoreComponents), its items opened as the
 * home's are.
 */
class MoreFragment : BaseHomeFragment(), ListMenuAdapter.MenuListListener {

    /**
     * Lazy because requireContext() only works once the fragment is attached.
     */
    private val sharedPref by lazy { SharedPref(requireContext()) }

    private var _binding: FragmentMoreBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView, and reading it outside that window
     * throws.
     */
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentMoreBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.rvMore.layoutManager = LinearLayoutManager(requireContext())
        // Observing starts before the load is requested, so its result reaches this view. An
        // earlier result already held by the LiveData is delivered first.
        viewModel.moreSectionsObservable.observe(viewLifecycleOwner) { sections ->
            binding.errorView.visibility = if (sections == null) View.VISIBLE else View.GONE
            val items = sections.orEmpty().flatMap { it.items.orEmpty() }
            binding.rvMore.adapter = ListMenuAdapter(items, requireContext(), this, isVerticalMenu = true)
        }
        viewModel.getMoreComponents()
    }

    override fun onMenuSelected(item: HomeItem) {
        viewModel.homeSection = item
        onComponentClicked(item = item, tag = item.link?.feature, sharedPref = sharedPref)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding keeps the fragment from holding views after its view is destroyed.
        _binding = null
    }
}
