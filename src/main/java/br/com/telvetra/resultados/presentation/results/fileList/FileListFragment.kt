/*
 * Lists the customer's fichas and loads further pages as the user scrolls. The view model owns the
 * paging and the full accumulated list. Each emission of fichasList replaces this fragment's own
 * copy, which the inner adapter reads directly. State drives the error view, whose action reloads
 * from the first page. A tap on a ficha records an analytics event and navigates to its items.
 */
package br.com.telvetra.resultados.presentation.results.fileList

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.norleno.core.components.GenericErrorView
import br.com.norleno.core.extensions.navigateSafe
import br.com.norleno.core.utils.LocaleUtils
import br.com.telvetra.resultados.R
import br.com.telvetra.resultados.databinding.FragmentFileListBinding
import br.com.telvetra.resultados.databinding.RecyclerFileListBinding
import br.com.telvetra.resultados.di.Injector
import br.com.telvetra.resultados.domain.FetchState
import br.com.telvetra.resultados.domain.Ficha
import br.com.telvetra.resultados.presentation.base.BaseFragment
import br.com.telvetra.resultados.presentation.results.itemList.ItemListFragment
import java.text.SimpleDateFormat

/**
 * Start of the results graph: the customer's fichas, newest first as the API sends them; a tap
 * opens the ficha's items.
 */
class FileListFragment : BaseFragment() {

    private lateinit var binding: FragmentFileListBinding
    private lateinit var viewModel: FileListViewModel
    /**
     * The adapter's backing list belongs to the fragment, so it survives view recreation and lets
     * onViewCreated skip reloading when it already holds data.
     */
    private val fichas = arrayListOf<Ficha>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentFileListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the fragment, so the view model and its loaded pages survive configuration
        // changes and returns from the back stack.
        viewModel = ViewModelProvider(
            this,
            Injector(requireActivity().application).providesViewModelFactory()
        )[FileListViewModel::class.java]

        val layoutManager = LinearLayoutManager(requireContext())
        binding.rvFiles.layoutManager = layoutManager
        binding.rvFiles.adapter = FileListAdapter()
        binding.rvFiles.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Asks for more only on downward scrolls that reach the last row. Repeat calls
                // while a page is loading are dropped by getMoreFichas itself.
                if (dy > 0 && layoutManager.findLastVisibleItemPosition() >= fichas.size - 1) {
                    viewModel.getMoreFichas()
                }
            }
        })

        viewModel.showProgress.observe(viewLifecycleOwner) { if (it) showLoading() else hideLoading() }
        viewModel.fichasList.observe(viewLifecycleOwner) { list ->
            fichas.clear()
            fichas.addAll(list)
            binding.rvFiles.adapter?.notifyDataSetChanged()
        }
        // Any state other than ERROR hides the error view, including LOADING during a retry.
        viewModel.state.observe(viewLifecycleOwner) { state ->
            if (state == FetchState.ERROR) showError() else binding.errorView.visibility = View.GONE
        }

        // Loads the first page only when the list is empty, so returning from the item list keeps
        // the fichas already shown.
        if (fichas.isEmpty()) viewModel.refresh()
    }

    private fun showError() {
        binding.errorView.visibility = View.VISIBLE
        // Reads the error fields when ERROR is observed. postError sets them before the state, so
        // they describe this failure.
        binding.errorView.configureByThrowable(viewModel.errorStatus.value, viewModel.errorException.value)
        binding.errorView.setOnActionButtonClick(object : GenericErrorView.ActionListener {
            override fun onActionButtonClicked(action: GenericErrorView.ACTION?) {
                viewModel.refresh()
            }
        })
    }

    private fun openFicha(ficha: Ficha) {
        viewModel.sendTagFileClick()
        navigateSafe(
            R.id.action_fileListFragment_to_itemListFragment,
            ItemListFragment.createArguments(
                medicalRecordId = ficha.idFicha,
                openDate = ficha.dataAbertura,
                pointOfCare = ficha.unidade
            )
        )
    }

    /** "2024-03-05T10:00:00" -> "05/03/2024"; other shapes are shown as they come. */
    private fun formatDate(date: String?): String = date?.let {
        runCatching {
            // parse(String) only needs a matching prefix, so "2024-03-05T10:00:00.000Z" still
            // yields "05/03/2024". "05/03/2024" throws instead, and runCatching shows it
            // unchanged.
            val parsed = SimpleDateFormat(API_DATE, LocaleUtils.PT_BR).parse(it)
            SimpleDateFormat(SHOWN_DATE, LocaleUtils.PT_BR).format(parsed!!)
        }.getOrDefault(it)
    }.orEmpty()

    private inner class FileListAdapter : RecyclerView.Adapter<FileListAdapter.Holder>() {
        inner class Holder(val binding: RecyclerFileListBinding) : RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(RecyclerFileListBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val ficha = fichas[position]
            holder.binding.tvFileId.text = getString(R.string.ficha_doispontos).format(ficha.idFicha)
            holder.binding.tvDate.text = formatDate(ficha.dataAbertura)
            holder.binding.tvPointOfCare.text = ficha.unidade?.nome.orEmpty()
            /**
             * The click captures this ficha, so the listener is reset on every bind to match the
             * recycled row.
             */
            holder.binding.clItem.setOnClickListener { openFicha(ficha) }
        }

        override fun getItemCount() = fichas.size
    }

    private companion object {
        /**
         * Must match the API's timestamp shape; if it changes, every date falls back to raw text.
         */
        const val API_DATE = "yyyy-MM-dd'T'HH:mm:ss"
        const val SHOWN_DATE = "dd/MM/yyyy"
    }
}
