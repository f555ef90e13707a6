/*
 * Shows the list of cancelled schedules passed in through fragment arguments, or an empty-state
 * view when that list is empty. newInstance stores the list in the arguments bundle. onViewCreated
 * binds the view model and views, then configureData reads the list back and builds a
 * SchedulesAdapter. Tapping reschedule on a row opens a dialog with this fragment as its listener,
 * so the dialog's WhatsApp and call choices come back to onWhatsAppClick and onCacClick.
 */
package br.com.norleno.minhaagenda.cancelled

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.isVisible
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import br.com.norleno.core.extensions.checkCallPhoneStoragePermission
import br.com.norleno.minhaagenda.MySchedulesSettings
import br.com.norleno.minhaagenda.R
import br.com.norleno.minhaagenda.common.ui.BaseFragment
import br.com.norleno.minhaagenda.domain.ScheduleWrapper
import br.com.norleno.minhaagenda.extensions.getViewModel
import br.com.norleno.minhaagenda.tabs.MySchedulesViewModel
import br.com.norleno.minhaagenda.tabs.SchedulesAdapter
import br.com.norleno.minhaagenda.util.RescheduleDialogUtil

class CancelledFragment : BaseFragment(), RescheduleDialogUtil.DialogListener {
    private var viewModel: MySchedulesViewModel? = null
    private lateinit var emptyState: View
    private lateinit var recyclerViewCancelled: RecyclerView
    private lateinit var progress: View

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_cancelled_schedule, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: initView must run before configureData, because configureData touches the
        // lateinit views it assigns.
        initViewModel(getViewModel(MySchedulesViewModel::class.java))
        initView()
        configureData()
    }

    override fun initViewModel(viewModel: ViewModel?) {
        super.initViewModel(viewModel)
        // Unchecked cast: a null or any view model other than MySchedulesViewModel throws here.
        this.viewModel = viewModel as MySchedulesViewModel
    }

    private fun initView() {
        // Must run only after onCreateView has returned a view, since a null view would fail the
        // non-null cast on each of these lines.
        emptyState = view?.findViewById<View>(R.id.emptyContainerCancelled) as View
        recyclerViewCancelled = view?.findViewById<RecyclerView>(R.id.recyclerCancelled) as RecyclerView
        progress = view?.findViewById<View>(R.id.progress) as View
    }

    private fun configureData() {
        // If the arguments or the stored list are missing, neither the list nor the empty state is
        // changed.
        arguments?.let {
            (it.getSerializable(CANCELLED_ARGS) as ArrayList<ScheduleWrapper>?)?.let { cancelled ->
                if (cancelled.isNotEmpty()) {
                    hideEmptyState()
                    configureSchedules(cancelled)
                } else {
                    showEmptyState()
                }
            }
        }
    }

    private fun configureSchedules(schedules: List<ScheduleWrapper>) {
        recyclerViewCancelled.isVisible = true
        // A new adapter is built on every call, so a repeat call from setUserVisibleHint replaces
        // the shown list instead of adding to it.
        val adapter = SchedulesAdapter(
            onRescheduleClicked = {
                onRescheduleClicked(it)
            }
        )
        adapter.submitList(schedules)
        recyclerViewCancelled.adapter = adapter
        recyclerViewCancelled.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
    }

    private fun showEmptyState() {
        recyclerViewCancelled.isVisible = false
        emptyState.isVisible = true
    }

    private fun hideEmptyState() {
        emptyState.isVisible = false
    }

    @Deprecated("Deprecated in Java")
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        // Reloads from the arguments when the page becomes visible. The view check skips calls
        // made before onCreateView, when the lateinit views are not yet assigned.
        if (isVisibleToUser && view != null) {
            configureData()
        }
    }

    fun onRescheduleClicked(schedule: ScheduleWrapper) {
        // When firebasePhone is null, the tap does nothing.
        MySchedulesSettings.firebasePhone?.let { firebasePhone ->
            RescheduleDialogUtil.showRescheduleDialog(
                requireContext(),
                schedule,
                firebasePhone,
                RescheduleDialogUtil.ModalType.RESCHEDULE,
                this
            )
        }
    }

    override fun onWhatsAppClick(number: String?, modalType: RescheduleDialogUtil.ModalType?) {
        number?.let {
            openWhatsApp(it, modalType)
        }
    }

    override fun onCacClick(number: String?, modalType: RescheduleDialogUtil.ModalType?) {
        // A null number is ignored; otherwise the number and context go to
        // checkCallPhoneStoragePermission.
        number?.let {
            it.checkCallPhoneStoragePermission(requireContext())
        }
    }

    companion object {
        const val CANCELLED_ARGS = "cancelledArgs"
        fun newInstance(schedules: List<ScheduleWrapper>?): CancelledFragment {
            val fragment = CancelledFragment()
            val args = Bundle()
            // A null list is stored as an empty one, so the fragment shows its empty state.
            // Copying into ArrayList gives putSerializable a Serializable value whatever List type
            // was passed.
            args.putSerializable(CANCELLED_ARGS, ArrayList(schedules ?: ArrayList()))
            fragment.arguments = args
            return fragment
        }
    }
}
