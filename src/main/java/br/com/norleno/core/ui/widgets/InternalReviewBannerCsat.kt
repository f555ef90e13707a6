/*
 * A dismissible review banner whose look is set by XML attributes read once at construction, then
 * changed through setters and animated in and out. setupAttributes applies the title, description,
 * colors, fonts, border, close button, icon, backgrounds, animation time and margins to the bound
 * views. Show and dismiss animate the whole banner's translation and alpha over the configured
 * duration. The setters taking colorRes expect color resource ids, which they resolve through
 * ContextCompat, while setTitleColor takes a color value.
 */
package br.com.norleno.core.ui.widgets

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import br.com.norleno.core.R
import br.com.norleno.core.databinding.InternalReviewBannerCsatBinding

class InternalReviewBannerCsat @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    private val defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding =
        InternalReviewBannerCsatBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Replaced during construction, since setupAttributes always assigns it. With no
     * animationDuration attribute the value in use is 300 ms, not 500.
     */
    private var animationDuration: Int = 500

    init {
        setupAttributes(attrs)
    }

    private fun setupAttributes(attrs: AttributeSet?) {
        val styledAttrs = context.obtainStyledAttributes(
            attrs,
            R.styleable.InternalReviewBannerCsat,
            defStyleAttr,
            0
        )

        try {
            styledAttrs.getString(R.styleable.InternalReviewBannerCsat_bannerTitle)?.let { setTitleText(it) }
            styledAttrs.getString(R.styleable.InternalReviewBannerCsat_bannerDescription)?.let {
                setDescriptionText(it)
            }
            // Applied before the text appearance below, so a title text appearance that sets a
            // text color overrides both this attribute and the primaryPure default.
            setTitleColor(
                styledAttrs.getColor(
                    R.styleable.InternalReviewBannerCsat_bannerTitleColor,
                    ContextCompat.getColor(context, R.color.primaryPure)
                )
            )

            // Define cor de borda
            val strokeColor =
                styledAttrs.getResourceId(R.styleable.InternalReviewBannerCsat_bannerStrokeColor, -1)
            // Read as a resource id, not a color value, because setStrokeColor resolves it with
            // ContextCompat. A result of -1 means the attribute is absent, and the card keeps its
            // layout stroke color.
            if (strokeColor != -1)
                setStrokeColor(strokeColor)

            // A null typeface with a style uses the default family in that style, so any font
            // family set in the layout is replaced. Text appearances applied afterwards can set
            // the style again.
            styledAttrs.getBoolean(R.styleable.InternalReviewBannerCsat_bannerTitleBold, false).let { isTitleBold ->
                binding.tvTitle.setTypeface(null, if (isTitleBold) Typeface.BOLD else Typeface.NORMAL)
            }

            styledAttrs.getBoolean(R.styleable.InternalReviewBannerCsat_descriptionTitleBold, false).let { isDescriptionBold ->
                binding.tvDescription.setTypeface(null, if (isDescriptionBold) Typeface.BOLD else Typeface.NORMAL)
            }

            // TextAppearances
            val titleTextAppearanceResId =
                styledAttrs.getResourceId(R.styleable.InternalReviewBannerCsat_bannerTitleTextAppearance, -1)
            // Applied after the bold flags, so a text appearance's own font settings win over
            // them.
            if (titleTextAppearanceResId != -1) {
                TextViewCompat.setTextAppearance(binding.tvTitle, titleTextAppearanceResId)
            }

            val descTextAppearanceResId =
                styledAttrs.getResourceId(R.styleable.InternalReviewBannerCsat_bannerDescTextAppearance, -1)
            if (descTextAppearanceResId != -1)
                TextViewCompat.setTextAppearance(binding.tvDescription, descTextAppearanceResId)

            // Show Card border
            setShowBorderCard(
                styledAttrs.getBoolean(
                    R.styleable.InternalReviewBannerCsat_assessmentBorderEnabled,
                    false
                )
            )

            // Show close button
            setShowCloseButton(styledAttrs.getBoolean(R.styleable.InternalReviewBannerCsat_showCloseButton, true))

            // Define ícone esquerdo
            val leftIcon = styledAttrs.getResourceId(R.styleable.InternalReviewBannerCsat_leftIcon, -1)
            if (leftIcon != -1) {
                setLeftIcon(leftIcon)
            }

            // Define cor de fundo do componente
            val bannerBackgroundColor =
                styledAttrs.getResourceId(R.styleable.InternalReviewBannerCsat_cardComponentBackgroundColor, -1)
            if (bannerBackgroundColor != -1)
                setCardBackgroundColor(bannerBackgroundColor)

            // Define cor de fundo do fundo estrelado
            val bannerStarBackgroundColor =
                styledAttrs.getResourceId(R.styleable.InternalReviewBannerCsat_cardStarColor, -1)
            if (bannerStarBackgroundColor != -1)
                setCardStarBackgroundColor(bannerStarBackgroundColor)

            // Animation config
            animationDuration = styledAttrs.getInt(R.styleable.InternalReviewBannerCsat_animationDuration, 300)

            // Margens do Assessment View
            val marginHorizontal =
                styledAttrs.getDimension(R.styleable.InternalReviewBannerCsat_bannerMarginHorizontal, 0f)
            val marginVertical =
                styledAttrs.getDimension(R.styleable.InternalReviewBannerCsat_bannerMarginVertical, 0f)

            // getDimension returns pixels as a float and toInt truncates, so 12.75 px becomes a 12
            // px margin. With no attributes all four margins become 0, which clears any margins
            // from the layout.
            binding.assessmentView.layoutParams.apply {
                val params = this as LayoutParams
                params.marginStart = marginHorizontal.toInt()
                params.marginEnd = marginHorizontal.toInt()
                params.bottomMargin = marginVertical.toInt()
                params.topMargin = marginVertical.toInt()
            }

            // Margens do conteúdo
            val marginContentHorizontal =
                styledAttrs.getDimension(R.styleable.InternalReviewBannerCsat_bannerContentMarginHorizontal, 0f)
            val marginContentVertical =
                styledAttrs.getDimension(R.styleable.InternalReviewBannerCsat_bannerContentMarginVertical, 0f)

            binding.assessmentContent.layoutParams.apply {
                // Only margin-capable layout params are changed; any other kind leaves the
                // content's spacing untouched.
                if (this is ViewGroup.MarginLayoutParams) {
                    marginStart = marginContentHorizontal.toInt()
                    marginEnd = marginContentHorizontal.toInt()
                    bottomMargin = marginContentVertical.toInt()
                    topMargin = marginContentVertical.toInt()
                }
            }
        } finally {
            styledAttrs.recycle()
        }
    }

    /**
     * Exibe o banner com animação de slide de baixo para cima
     */
    fun showWithSlideUpAnimation() {
        // Made visible first so the animation can be seen. translationY starts one view height
        // below its place, for example 200 px for a 200 px banner, then slides to 0 while alpha
        // goes to 1. A banner hidden by dismissWithSlideDownAnimation therefore fades back in.
        this.visibility = View.VISIBLE
        this.translationY = this.height.toFloat()
        this.animate()
            .translationY(0f)
            .alpha(1f)
            .setDuration(animationDuration.toLong())
            .setInterpolator(AccelerateDecelerateInterpolator())
            .start()
    }

    /**
     * Dismisses the banner with slide down animation
     */
    fun dismissWithSlideDownAnimation() {
        // Slides down by its own height while fading out, and only at the end sets GONE, so the
        // banner keeps its layout space while it animates.
        this.animate()
            .translationY(this.height.toFloat())
            .alpha(0f)
            .setDuration(animationDuration.toLong())
            .setInterpolator(AccelerateDecelerateInterpolator())
            .withEndAction {
                this.visibility = View.GONE
            }
            .start()
    }

    /**
     * Define o listener para o botão de fechar
     */
    fun setOnCloseClickListener(listener: OnClickListener) {
        binding.closeButton.setOnClickListener(listener)
    }

    /**
     * Define o texto do título
     */
    fun setTitleText(text: String) {
        binding.tvTitle.text = text
    }

    /**
     * Define a cor do título
     */
    fun setTitleColor(color: Int) {
        binding.tvTitle.setTextColor(color)
    }

    /**
     * Define o texto da descrição
     */
    fun setDescriptionText(text: String) {
        binding.tvDescription.text = text
    }

    /**
     * Define o ícone esquerdo a partir de um recurso
     */
    fun setLeftIcon(drawableRes: Int) {
        binding.leftIcon.setImageResource(drawableRes)
    }

    /**
     * Define o ícone esquerdo a partir de um drawable
     */
    fun setLeftIcon(drawable: Drawable) {
        binding.leftIcon.setImageDrawable(drawable)
    }

    /**
     * Controla a visibilidade da borda do card
     */
    fun setShowBorderCard(show: Boolean) {
        if (show) {
            // The border is the card's stroke width: the space_1 dimension in whole pixels when
            // shown, 0 when hidden. The stroke color is set separately by setStrokeColor.
            binding.assessmentView.strokeWidth = context.resources.getDimensionPixelSize(R.dimen.space_1)
        } else {
            binding.assessmentView.strokeWidth = 0
        }
    }

    /**
     * Controla a visibilidade do botão fechar
     */
    fun setShowCloseButton(show: Boolean) {
        // GONE rather than INVISIBLE, so the hidden button takes no layout space.
        binding.closeButton.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Define a cor da borda
     */

    fun setStrokeColor(colorRes: Int) {
        // colorRes must be a color resource id. Passing an already resolved color int makes
        // ContextCompat.getColor throw Resources.NotFoundException.
        binding.assessmentView.strokeColor = ContextCompat.getColor(context, colorRes)
    }


    /**
     * Define a cor de fundo do card de estrela
     */
    fun setCardStarBackgroundColor(colorRes: Int) {
        // Colors only the star card, separate from the outer card colored by
        // setCardBackgroundColor; both take color resource ids.
        binding.cardStarReview.setCardBackgroundColor(ContextCompat.getColor(context, colorRes))
    }

    /**
     * Define a cor de fundo do assessmentView
     */
    fun setCardBackgroundColor(colorRes: Int) {
        binding.assessmentView.setCardBackgroundColor(ContextCompat.getColor(context, colorRes))
    }
}
