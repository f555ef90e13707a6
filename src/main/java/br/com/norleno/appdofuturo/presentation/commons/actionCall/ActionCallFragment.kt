/*
 * Fragment that lists a brand's phone contacts and opens the dialer for the one tapped.
 * onViewCreated builds the adapter over phoneList, shows the spinner and registers the observer,
 * then asks the view model for phones. The regional state initials come from the stored login only
 * when the view model reports more than one regional code; otherwise null is passed. The observer
 * copies the first contact group's phones into phoneList and hides the spinner. A tap notifies the
 * optional listener, then starts a dial intent.
 */
package br.com.norleno.appdofuturo.presentation.commons.actionCall

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager

import br.com.norleno.appdofuturo.R
import br.com.norleno.appdofuturo.databinding.FragmentActionCallBinding
import br.com.norleno.appdofuturo.domain.Phones
import br.com.norleno.appdofuturo.utils.LoginUtils
import br.com.norleno.core.model.RegionalBrands
import br.com.norleno.core.utils.SharedPref
import br.com.norleno.core.utils.availablePhone

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

@AndroidEntryPoint
class ActionCallFragment(
    val listener: ActionCallListener? = null
) : Hilt_ActionCallFragment(), ActionCallFragmentListener {

    private lateinit var binding: FragmentActionCallBinding
    private var adapter: ActionCallAdapter? = null
    private var regionalBrand: RegionalBrands? = null
    private val viewModel: ActionCallViewModel by viewModels()

    /**
     * Shared by reference with the adapter, so it is cleared and refilled in place rather than
     * replaced.
     */
    private val phoneList = arrayListOf<Phones>()

    @Inject
    lateinit var sharedPref: SharedPref

    companion object {
        fun newInstance(listener: ActionCallListener? = null): ActionCallFragment {
            return ActionCallFragment(listener)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_action_call,
            container,
            false
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()
        setObservers()

        // Only the size of this result is used.
        val getAllCodeRegional = viewModel.getBrandRegionalBrands("WE")

        // With zero or one code, regionalBrand stays null and getBrandPhone receives null
        // initials.
        if (getAllCodeRegional.size > 1) {
            regionalBrand = LoginUtils.getRegional(sharedPref)
        }
        viewModel.getBrandPhone(regionalBrand?.state?.initials)

    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.phonesObservable.removeObservers(viewLifecycleOwner)
    }

    private fun initView() {
        showLoading()
        // Without a context the adapter stays null, and the later adapter?.notifyDataSetChanged
        // does nothing.
        context?.let {
            adapter = ActionCallAdapter(
                items = phoneList,
                context = it,
                listener = this
            )
        }

        binding.rvActionCall.adapter = adapter
        binding.rvActionCall.layoutManager = LinearLayoutManager(context)
    }

    private fun setObservers() {
        viewModel.phonesObservable.observe(viewLifecycleOwner) {
            // A null emission leaves the spinner visible; a non-null one always hides it.
            if (it != null) {
                binding.setTitle(getString(R.string.action_call_title))
                val contacts = it.firstOrNull()
                // An empty list sets the title but keeps the previous phones.
                if (contacts != null) {
                    phoneList.clear()
                    phoneList.addAll(contacts.phones)
                    adapter?.notifyDataSetChanged()
                }

                hideLoading()
            }
        }
    }

    private fun showLoading() {
        binding.progressLoading.progress.visibility = View.VISIBLE
    }

    private fun hideLoading() {
        binding.progressLoading.progress.visibility = View.GONE
    }

    override fun selectPhone(phone: String) {
        // The listener is told before the dialer opens.
        listener?.onPhoneClicked()
        val intent = Intent(Intent.ACTION_DIAL)
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
        intent.data = Uri.parse("tel:" + phone.availablePhone)
        startActivity(intent)
    }

    interface ActionCallListener {
        /**
         * The default body lets implementers skip overriding it.
         */
        fun onPhoneClicked() = Unit
    }
}
