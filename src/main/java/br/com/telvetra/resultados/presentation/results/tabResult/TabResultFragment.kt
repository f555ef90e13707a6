/*
 * Shows an item's product name and a list of analytes. Each row holds the analyte's name, its
 * result joined with its unit, and its reference value. The analytes come from the Bundle built by
 * createArguments. Only when that list is empty does the fragment ask ItemListViewModel for them,
 * refilling the same backing list on each emission. The adapter reads the analitos field directly,
 * so every change to that list must be followed by a notify call.
 */
package br.com.telvetra.resultados.presentation.results.tabResult

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.telvetra.resultados.R
import br.com.telvetra.resultados.databinding.FragmentTabResultBinding
import br.com.telvetra.resultados.databinding.RecyclerAnalitoItemBinding
import br.com.telvetra.resultados.di.Injector
import br.com.telvetra.resultados.domain.Analito
import br.com.telvetra.resultados.presentation.results.itemList.ItemListViewModel

/**
 * "Resultado" tab: the structured result of an item, one row per analyte.
 */
class TabResultFragment : Fragment() {

    /**
     * Set in onCreateView; reading it earlier throws because it is lateinit.
     */
    private lateinit var binding: FragmentTabResultBinding

    /**
     * Backing list of the adapter, filled either from the arguments or, failing that, from the
     * view model.
     */
    private val analitos = arrayListOf<Analito>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentTabResultBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing name shows as empty text rather than the word null.
        binding.tvProductName.text = arguments?.getString(PRODUCT_NAME).orEmpty()
        binding.rvAnalitos.layoutManager = LinearLayoutManager(requireContext())
        // A missing argument, or one that is not an ArrayList, leaves analitos empty, which sends
        // onViewCreated to the fetch below.
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        (arguments?.getSerializable(ANALITOS) as? ArrayList<Analito>)?.let { analitos.addAll(it) }
        binding.rvAnalitos.adapter = object : RecyclerView.Adapter<AnalitoHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = AnalitoHolder(
                RecyclerAnalitoItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            )

            override fun onBindViewHolder(holder: AnalitoHolder, position: Int) {
                val analito = analitos[position]
                holder.binding.tvName.text = analito.nome
                // listOfNotNull drops absent parts. Result "5.2" with unit "mg/dL" shows "5.2
                // mg/dL", a null unit shows "5.2", and both null give an empty string.
                holder.binding.tvResult.text = listOfNotNull(analito.resultado, analito.unidade).joinToString(" ")
                // Without a reference value the text is cleared, so a recycled row never keeps the
                // previous analyte's reference.
                holder.binding.tvReference.text =
                    analito.valorReferencia?.let { getString(R.string.tr_valor_referencia, it) }.orEmpty()
            }

            override fun getItemCount() = analitos.size
        }
        // Without analytes in the arguments, the item's structured result is fetched here.
        if (analitos.isEmpty()) loadAnalitos()
    }

    private fun loadAnalitos() {
        // The factory comes from an Injector built on the application. With this fragment as
        // owner, the view model survives configuration changes but is not shared with the
        // activity.
        val viewModel = ViewModelProvider(
            this,
            Injector(requireActivity().application).providesViewModelFactory()
        )[ItemListViewModel::class.java]
        // Each emission replaces the whole list, and a null list empties it. Observing with
        // viewLifecycleOwner stops updates once the view is destroyed.
        viewModel.resultList.observe(viewLifecycleOwner) { list ->
            analitos.clear()
            analitos.addAll(list.orEmpty())
            binding.rvAnalitos.adapter?.notifyDataSetChanged()
        }
        val args = requireArguments()
        // requireArguments throws when there are no arguments. A missing fileId is sent as an
        // empty string, and missing ints are sent as 0.
        viewModel.getResults(args.getString(FILE_ID).orEmpty(), args.getInt(ITEM_ID), args.getInt(PRODUCT_ID))
    }

    class AnalitoHolder(val binding: RecyclerAnalitoItemBinding) : RecyclerView.ViewHolder(binding.root)

    companion object {
        private const val FILE_ID = "fileId"
        private const val ITEM_ID = "itemId"
        private const val PRODUCT_ID = "productId"
        private const val OPENED_DATE = "openedDate"
        private const val PRODUCT_NAME = "productName"
        private const val HAVE_IMAGE = "haveImage"
        private const val HAVE_VIDEO = "haveVideo"
        private const val VIDEO_URL = "videoUrl"
        private const val INCORPORATED_RESULT_ANOTHER_ITEM = "incorporatedResultAnotherItem"
        private const val ENGLISH_RESULT = "englishResult"
        private const val ANALITOS = "analitos"
        private const val IS_BLOCKED = "isBlocked"

        /**
         * Packs an item's data for this fragment. The analytes travel as a Serializable ArrayList
         * under the same key the fragment reads back.
         */
        fun createArguments(
            fileId: String,
            itemId: Int,
            productId: Int,
            openedDate: String,
            productName: String,
            haveImage: Boolean,
            haveVideo: Boolean,
            videoUrl: String?,
            incorporatedResultAnotherItem: Boolean,
            possuiResultadoIngles: Boolean,
            analitos: ArrayList<Analito>,
            isBlocked: Boolean
        ): Bundle = Bundle().apply {
            putString(FILE_ID, fileId)
            putInt(ITEM_ID, itemId)
            putInt(PRODUCT_ID, productId)
            putString(OPENED_DATE, openedDate)
            putString(PRODUCT_NAME, productName)
            putBoolean(HAVE_IMAGE, haveImage)
            putBoolean(HAVE_VIDEO, haveVideo)
            putString(VIDEO_URL, videoUrl)
            putBoolean(INCORPORATED_RESULT_ANOTHER_ITEM, incorporatedResultAnotherItem)
            putBoolean(ENGLISH_RESULT, possuiResultadoIngles)
            putSerializable(ANALITOS, analitos)
            putBoolean(IS_BLOCKED, isBlocked)
        }
    }
}
