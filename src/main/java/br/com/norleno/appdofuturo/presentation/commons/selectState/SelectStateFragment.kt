/*
 * Shows a list of regional brands taken from RegionalBrands and passes the tapped one on. The
 * fragment is its own adapter listener. selectState forwards to the constructor listener if one
 * was given, otherwise to a parent fragment or activity that implements SelectStateListener, and
 * otherwise does nothing. The binding exists only between onCreateView and onDestroyView.
 */
package br.com.norleno.appdofuturo.presentation.commons.selectState

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import br.com.norleno.appdofuturo.databinding.FragmentSelectStateBinding
import br.com.norleno.core.model.RegionalBrands
import dagger.hilt.android.AndroidEntryPoint

/** The brand's states to choose from; the choice goes to [listener]. */
@AndroidEntryPoint
class SelectStateFragment(
    private val listener: SelectStateListener? = null
) : Hilt_SelectStateFragment(), SelectStateListener {

    private var _binding: FragmentSelectStateBinding? = null
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentSelectStateBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.rvStates.layoutManager = LinearLayoutManager(requireContext())
        // Only entries with initials "WE" and a non-null state are listed.
        binding.rvStates.adapter = SelectStateAdapter(
            requireContext(),
            RegionalBrands.entries.filter { it.initials == "WE" && it.state != null },
            this,
            null
        )
    }

    override fun selectState(brand: RegionalBrands) {
        (listener ?: parentFragment as? SelectStateListener ?: activity as? SelectStateListener)
            ?.selectState(brand)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the destroyed view tree is not held; reading binding after this throws.
        _binding = null
    }
}
