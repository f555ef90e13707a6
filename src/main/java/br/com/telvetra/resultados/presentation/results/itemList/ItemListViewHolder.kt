/*
 * Fills one row of the results list from an ItemFicha, choosing the status text, colour, arrow and
 * click behaviour from statusResultado. Result dates arrive as yyyy-MM-dd'T'HH:mm:ss strings.
 * parseDate turns them into dd/MM/yyyy text, and isValidDate separately decides, with a strict
 * parser, whether that text is shown. Only released results get a click handler that forwards the
 * item to the fragment listener.
 */
package br.com.telvetra.resultados.presentation.results.itemList

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import br.com.telvetra.resultados.R
import br.com.telvetra.resultados.databinding.RecyclerItemListBinding
import br.com.telvetra.resultados.domain.ItemFicha
import br.com.telvetra.resultados.domain.StatusResultado
import br.com.norleno.core.utils.LocaleUtils
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class ItemListViewHolder(val context: Context, val binding: RecyclerItemListBinding) :
    RecyclerView.ViewHolder(binding.root) {

    fun bind(item: ItemFicha, listener: ItemListFragmentListener) =
            with(item) {
                when (statusResultado) {
                    StatusResultado.Liberado -> {
                        binding.statusDate = context.getString(R.string.disponivel)
                        binding.statusDateVisible = true
                        binding.statusColor = ContextCompat.getColor(context, R.color.supportSuccessPure)
                        binding.arrowVisibility = View.VISIBLE
                        binding.clItem.setOnClickListener { listener.selectItem(this) }
                    }
                    StatusResultado.Cancelado -> {
                        // The formatted text is kept below only if the raw string passes the
                        // strict check; otherwise the label becomes the literal "Cancelado", which
                        // also covers a null date.
                        binding.statusDate = String.format(context.getString(R.string.cancelado), parseDate(dataResultado))
                        binding.statusDate =
                            if (isValidDate(dataResultado)) {
                                binding.statusDate
                            } else {
                                "Cancelado"
                            }
                        binding.statusDateVisible = true
                        binding.statusColor = ContextCompat.getColor(context, R.color.supportProblemPure)
                        binding.arrowVisibility = View.GONE
                    }
                    StatusResultado.Pendente -> {
                        binding.statusDate = String.format(context.getString(R.string.previsao), parseDate(dataResultado))
                        // The forecast text is always assigned but hidden when the strict check
                        // fails, so a null date, which parseDate turns into an empty string, never
                        // shows a bare prefix.
                        binding.statusDateVisible = isValidDate(dataResultado)
                        binding.statusColor = ContextCompat.getColor(context, R.color.supportAlertPure)
                        binding.arrowVisibility = View.GONE
                    }
                }

                binding.examName = produto

                // A null additionalInformation and a null flag both count as false and hide the
                // language marker.
                binding.languageVisibility = if (additionalInformation?.indResultadoIngles == true) View.VISIBLE else View.GONE
            }

    private fun parseDate(dateStr: String?, openDate: String): String {
        dateStr?.let {
            val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", LocaleUtils.PT_BR)
            val date = sdf.parse(dateStr)
            date?.let {
                val d = Calendar.getInstance()
                d.time = date
                val day = d.get(Calendar.DAY_OF_MONTH).toString().padStart(DAY_MONTH_LENGTH, PAD_LEFT_STRING)
                val month =
                    (d.get(Calendar.MONTH) + MONTH_OFFSET).toString()
                        .padStart(DAY_MONTH_LENGTH, PAD_LEFT_STRING)
                val year = d.get(Calendar.YEAR).toString()
                if (year.length < 4) return parseDate(openDate)
                return "$day/$month/$year"
            } ?: return parseDate(openDate)
        } ?: return parseDate(openDate)
    }

    /**
     * Returns an empty string for null or unparseable input instead of throwing. The parser is
     * lenient by default, so out-of-range fields roll over: a month field of 13 becomes January of
     * the following year. For that reason bind also consults isValidDate.
     */
    private fun parseDate(dateStr: String?): String {
        dateStr?.let {
            val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", LocaleUtils.PT_BR)
            val date = try {
                sdf.parse(dateStr)
            } catch (e: ParseException) {
                null
            }
            date?.let {
                val d = Calendar.getInstance()
                d.time = date
                // Pads the day to two digits, so day 5 becomes 05.
                val day = d.get(Calendar.DAY_OF_MONTH).toString().padStart(DAY_MONTH_LENGTH, PAD_LEFT_STRING)
                // Calendar.MONTH is zero-based: index 2 plus MONTH_OFFSET gives 3, padded to 03.
                val month =
                    (d.get(Calendar.MONTH) + MONTH_OFFSET).toString()
                        .padStart(DAY_MONTH_LENGTH, PAD_LEFT_STRING)
                val year = d.get(Calendar.YEAR).toString()
                return "$day/$month/$year"
            } ?: return ""
        } ?: return ""
    }

    private fun isValidDate(dateStr: String?): Boolean {
        if (dateStr != null) {
            // Non-lenient parsing rejects out-of-range fields such as hour 25, so this can return
            // false for a string that parseDate still formats.
            val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault() )
            sdf.isLenient = false
            return try {
                sdf.parse(dateStr)
                true
            } catch (e: ParseException) {
                false
            }
        }
        return false
    }

    companion object {
        private const val DAY_MONTH_LENGTH = 2
        private const val PAD_LEFT_STRING = '0'
        private const val MONTH_OFFSET = 1
    }
}
