/*
 * Fills the address form from the prospect data passed in and checks it when Continue is tapped.
 * On success it writes the form's address back into that same prospect object and navigates on
 * with it. The binding exists only between onCreateView and onDestroyView.
 */
package br.com.norleno.login.presentation.loginV2.firstAccess.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.navigation.ui.setupWithNavController
import br.com.norleno.login.R
import br.com.norleno.login.databinding.FragmentAddressEditV2Binding
import br.com.norleno.login.domain.request.ProspectAddressV2
import br.com.norleno.login.domain.request.ProspectDataV2
import br.com.norleno.login.presentation.base.BaseFragment

/**
 * First access: the address found (or typed from scratch) is checked and completed, then the
 * contact step follows.
 */
class AddressEditFragmentV2 : BaseFragment() {

    private var _binding: FragmentAddressEditV2Binding? = null
    /**
     * Non-null view of _binding. Reading it outside the view's lifetime throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!
    private val args: AddressEditFragmentV2Args by navArgs()
    private lateinit var prospectData: ProspectDataV2

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentAddressEditV2Binding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // navArgs is read lazily, so the prospect is taken here, once the fragment has its
        // arguments.
        prospectData = args.prospectData
        binding.toolbar.setupWithNavController(findNavController())
        binding.toolbar.navigationIcon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_arrow_back_white)
        with(prospectData.address) {
            binding.etAddress.setText(address)
            binding.etNumber.setText(addressNumber)
            binding.etNeighborhood.setText(neighborhood)
            binding.etCity.setText(city)
            binding.etState.setText(state)
            binding.etZipCode.setText(zipCode)
        }
        binding.btContinue.setOnClickListener { goToContact() }
    }

    private fun goToContact() {
        // Text fields are trimmed, and the zip code keeps only its digits, so "12345-678" becomes
        // "12345678".
        val address = ProspectAddressV2(
            address = binding.etAddress.text.toString().trim(),
            addressNumber = binding.etNumber.text.toString().trim(),
            neighborhood = binding.etNeighborhood.text.toString().trim(),
            city = binding.etCity.text.toString().trim(),
            state = binding.etState.text.toString().trim(),
            zipCode = binding.etZipCode.text.toString().filter { it.isDigit() }
        )
        // Neighborhood and zip code are optional. The filter visits all four required fields, so
        // every empty one is marked at once, and a field that is now filled has its old error
        // cleared.
        val missing = listOf(
            binding.tlAddress to address.address,
            binding.tlNumber to address.addressNumber,
            binding.tlCity to address.city,
            binding.tlState to address.state
        ).filter { (layout, value) ->
            layout.error = if (value.isEmpty()) getString(R.string.required_address_field) else null
            // Whitespace-only input counts as empty, because the values were trimmed above.
            value.isEmpty()
        }
        if (missing.isNotEmpty()) return
        // This changes the prospect object from args, and that same object goes on to the contact
        // step.
        prospectData.address = address
        findNavController().navigate(
            AddressEditFragmentV2Directions.actionAddressEditFragmentToContactFragment(prospectData)
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped so the fragment keeps no reference to the destroyed view.
        _binding = null
    }
}
