package br.com.norleno.perfil.presentation.address.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.NavigationUI
import androidx.recyclerview.widget.LinearLayoutManager
import br.com.norleno.perfil.R
import br.com.norleno.perfil.databinding.FragmentProfileAddressSearchBinding
import br.com.norleno.perfil.domain.Address
import br.com.norleno.perfil.domain.AddressPrediction
import br.com.norleno.perfil.presentation.address.adapter.AddressAdapter
import br.com.norleno.perfil.presentation.address.adapter.OnAddressItemClickListener
import br.com.norleno.perfil.presentation.base.BaseFragment

/**
 * First step of a new address: the address list, whose manual-entry row opens the address form
 * empty.
 */
class AddressSearchFragment : BaseFragment(), OnAddressItemClickListener {

    private var _binding: FragmentProfileAddressSearchBinding? = null
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentProfileAddressSearchBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val navController = NavHostFragment.findNavController(this)
        NavigationUI.setupWithNavController(binding.toolbar, navController)
        binding.toolbar.navigationIcon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_arrow_back)

        val adapter = AddressAdapter(mutableListOf(), requireContext(), this)
        binding.rvAddress.layoutManager = LinearLayoutManager(requireContext())
        binding.rvAddress.adapter = adapter
        adapter.clearItemList()
    }

    override fun onItemClicked(address: AddressPrediction) {
        findNavController().navigate(
            R.id.action_searchFragment_to_editAddressFragment,
            AddressEditFragment.newInstance(Address()),
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
