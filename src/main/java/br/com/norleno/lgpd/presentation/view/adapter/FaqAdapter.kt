/*
 * Shows a numbered list of FAQ entries, each with a question, an answer that shows or hides, and
 * an arrow icon that matches that state. The adapter never changes an entry's isCollapsed flag
 * itself. A row tap only passes the entry to FaqListener, so the owner must change the flag and
 * rebind the row to make the answer appear or disappear.
 */
package br.com.norleno.lgpd.presentation.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import br.com.norleno.lgpd.R
import br.com.norleno.lgpd.common.fadeVisibility
import br.com.norleno.lgpd.databinding.RecyclerFaqBinding
import br.com.norleno.lgpd.domain.PrivacyPortalFaq

class FaqAdapter(
    private var faqs: List<PrivacyPortalFaq>,
    val listener: FaqListener
) : RecyclerView.Adapter<FaqAdapter.ViewHolder>() {

    inner class ViewHolder(private val binding: RecyclerFaqBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(faq: PrivacyPortalFaq, position: Int) {
            binding.apply {
                // The number comes from the adapter position, not from the FAQ data: position 0
                // shows "1.", position 4 shows "5.".
                tvCounter.text = "${position + 1}."

                tvQuestion.text = faq.question

                tvAnswer.text = faq.answer

                // When isCollapsed is true the answer is made visible with the up arrow; when
                // false it fades out over 200 ms with the down arrow.
                if (faq.isCollapsed) {
                    ivArrow.setImageResource(R.drawable.ic_arrow_up)
                    tvAnswer.fadeVisibility(View.VISIBLE)
                } else {
                    ivArrow.setImageResource(R.drawable.ic_arrow_down_faq)
                    tvAnswer.fadeVisibility(
                        View.GONE,
                        200L
                    )
                }

                // The listener is set again on every bind, so a recycled row always reports the
                // entry it currently shows.
                root.setOnClickListener { listener.onFaqClicked(faq) }
            }
        }
    }

    /**
     * Put into effect by the owner of the list; the adapter only forwards the tapped entry.
     */
    interface FaqListener {
        fun onFaqClicked(faq: PrivacyPortalFaq)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = RecyclerFaqBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(faqs[position], position)
    }

    override fun getItemCount(): Int {
        return faqs.size
    }
}
