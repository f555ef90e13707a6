/*
 * A MaterialButton that paints its own rounded background for three variants (filled, outlined,
 * text) in enabled and disabled colors, and can swap its label for an animated row of dots while
 * loading. The constructor reads the styled attributes, sets the icon size and, only when loading
 * is enabled, builds one infinite ValueAnimator, then sets isInternalInitialized and styles the
 * button once. After that, setEnabled and the public setters re-run setupButtonProperties.
 * startLoading saves the text and icon, disables the button and starts the animator. Each tick
 * updates dotRadius or dotTranslations and invalidates, so onDraw paints dots instead of the
 * normal content until stopLoading restores the label.
 */
package br.com.norleno.core.ui.components.fleurybutton

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.animation.LinearInterpolator
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.ColorUtils
import br.com.norleno.core.R
import com.google.android.material.button.MaterialButton
import kotlin.math.abs

class TelvetraButton : MaterialButton {

    enum class ButtonType {
        FILLED,
        OUTLINED,
        TEXT;

        companion object {
            /**
             * Out-of-range ordinals fall back to FILLED, so an XML variant of 7 styles the button
             * as filled.
             */
            fun fromOrdinal(ordinal: Int): ButtonType {
                return if (ordinal in entries.indices) entries[ordinal] else FILLED
            }
        }
    }

    enum class LoadingAnimationType {
        PULSE,
        SEQUENTIAL,
        BOUNCE;

        companion object {
            /**
             * Out-of-range ordinals fall back to PULSE.
             */
            fun fromOrdinal(ordinal: Int): LoadingAnimationType {
                return if (ordinal in entries.indices) entries[ordinal] else PULSE
            }
        }
    }


    /**
     * Kept as an ordinal and compared against ButtonType.X.ordinal everywhere; the constructor
     * normalizes it through fromOrdinal, so it is always 0, 1 or 2.
     */
    private var buttonVariant: Int = ButtonType.FILLED.ordinal
    private var mainColor: Int = Color.BLUE
    private var outlineWidth: Float = getDp(2f)
    private var buttonBorderRadius: Float = getDp(8f)
    private var isLoading = false
    private var loadingColor: Int = Color.WHITE
    private var loadingAnimationType: LoadingAnimationType =
        LoadingAnimationType.PULSE
    private var animationSpeedFactor: Float = DEFAULT_ANIMATION_SPEED
    private var dotCount: Int = DEFAULT_DOT_COUNT
    private var dotSize: Float = getDp(DEFAULT_DOT_SIZE)
    private var dotSpacing: Float = getDp(DEFAULT_DOT_SPACING)
    private var bounceDistance: Float = getDp(DEFAULT_BOUNCE_DISTANCE)
    private var originalIcon: Drawable? = null
    private var originalText: CharSequence? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var animator: ValueAnimator? = null
    /**
     * Per-dot radius for PULSE and SEQUENTIAL, sized to dotCount by setupAnimator and read by
     * drawLoading by index, so its size must match dotCount.
     */
    private val dotRadius = mutableListOf<Float>()
    /**
     * Per-dot vertical offset for BOUNCE, sized by setupAnimator like dotRadius.
     */
    private val dotTranslations = mutableListOf<Float>()
    private val minButtonHeight = getDp(40f).toInt()
    private var enableLoading = false
    private var iconGravityValue: Int = 0
    private var customIconSize: Int = 0
    /**
     * Stays false until the constructor finishes, so setEnabled and the setters skip restyling
     * while attributes are still being read.
     */
    private var isInternalInitialized = false

    override fun onDraw(canvas: Canvas) {
        // Skipping super.onDraw hides the text and icon. The rounded background is still drawn,
        // because View.draw paints it before onDraw. TEXT buttons never show dots.
        if (enableLoading && isLoading && buttonVariant != ButtonType.TEXT.ordinal) {
            drawLoading(canvas)
        } else {
            super.onDraw(canvas)
        }
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        with(context.obtainStyledAttributes(
            attrs,
            R.styleable.TelvetraButton,
            0,
            0
        )) {
            // Read first, because the progress attributes are only read when this is true.
            enableLoading = getBoolean(
                R.styleable.TelvetraButton_enableProgress,
                false
            )

            buttonVariant = ButtonType.fromOrdinal(
                getInt(R.styleable.TelvetraButton_variant, ButtonType.FILLED.ordinal)
            ).ordinal

            mainColor = getColor(
                R.styleable.TelvetraButton_mainColor,
                ResourcesCompat.getColor(resources, R.color.primaryPure, null)
            )
            outlineWidth = getDimension(
                R.styleable.TelvetraButton_outlineStroke,
                getDp(2f)
            )
            buttonBorderRadius = getDimension(
                R.styleable.TelvetraButton_borderRadiusButton,
                getDp(8f)
            )

            icon = getDrawable(R.styleable.TelvetraButton_iconButton)

            iconGravityValue = getInt(
                R.styleable.TelvetraButton_iconPosition,
                0
            )
            customIconSize = getDimensionPixelSize(
                R.styleable.TelvetraButton_iconSize,
                getDp(24f).toInt()
            )

            val iconPositionValue = getInt(R.styleable.TelvetraButton_iconPosition, 0)

            // An iconPosition of 1 maps to text-end; any other value, including the default 0,
            // maps to text-start.
            setIconGravity(
                if (iconPositionValue == 1) {
                    ICON_GRAVITY_TEXT_END
                } else {
                    ICON_GRAVITY_TEXT_START
                }
            )

            val initialIconSize = customIconSize

            if (enableLoading) {
                // Speed is clamped to 0.1..3.0, so a value of 5 behaves like 3.
                animationSpeedFactor = getFloat(
                    R.styleable.TelvetraButton_progressAnimationSpeed,
                    DEFAULT_ANIMATION_SPEED
                ).coerceIn(MIN_ANIMATION_SPEED, MAX_ANIMATION_SPEED)

                // The default dot color is whatever text color the style has applied at this
                // point.
                loadingColor = getColor(
                    R.styleable.TelvetraButton_progressColor,
                    currentTextColor
                )

                loadingAnimationType =
                    LoadingAnimationType.fromOrdinal(
                        getInt(
                            R.styleable.TelvetraButton_progressAnimationType,
                            LoadingAnimationType.PULSE.ordinal
                        )
                    )

                bounceDistance = getDimension(
                    R.styleable.TelvetraButton_progressBounceDistance,
                    getDp(DEFAULT_BOUNCE_DISTANCE)
                )

                // Clamped to at least 1, so 0 or negative counts draw a single dot.
                dotCount = getInt(
                    R.styleable.TelvetraButton_progressDotCount,
                    DEFAULT_DOT_COUNT
                ).coerceAtLeast(MIN_DOT_COUNT)

                dotSize = getDimension(
                    R.styleable.TelvetraButton_progressDotSize,
                    getDp(DEFAULT_DOT_SIZE)
                )

                dotSpacing = getDimension(
                    R.styleable.TelvetraButton_progressDotSpacing,
                    getDp(DEFAULT_DOT_SPACING)
                )
            }

            // The TypedArray is released here. The calls after it only use fields that were
            // already copied out.
            recycle()
            setIconSize(initialIconSize)
            if (enableLoading) setupAnimator()
        }

        // Set before setupButtonProperties, which returns early while this is false.
        isInternalInitialized = true
        setupButtonProperties()
    }

    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : this(context, attrs, androidx.appcompat.R.attr.buttonStyle)

    constructor(
        context: Context
    ) : this(context, null, androidx.appcompat.R.attr.buttonStyle)

    override fun onDetachedFromWindow() {
        // Cancelling on detach stops update ticks and invalidations for a view that is off screen.
        animator?.cancel()
        super.onDetachedFromWindow()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Resumes the dots if the view is reattached while still loading.
        if (isLoading) animator?.start()
    }

    private fun setupAnimator() {
        // PULSE sweeps 0..dotCount so the phase can pass over every dot center; the other types
        // use a 0..1 cycle fraction.
        val (start, end) = when (loadingAnimationType) {
            LoadingAnimationType.PULSE -> 0f to dotCount.toFloat()
            LoadingAnimationType.SEQUENTIAL -> 0f to 1f
            LoadingAnimationType.BOUNCE -> 0f to 1f
        }

        val baseDuration = when (loadingAnimationType) {
            LoadingAnimationType.PULSE -> DURATION_PULSE
            LoadingAnimationType.SEQUENTIAL -> DURATION_SEQUENTIAL * dotCount
            LoadingAnimationType.BOUNCE -> DURATION_BOUNCE
        }
        val minDuration = when (loadingAnimationType) {
            LoadingAnimationType.PULSE -> MIN_DURATION_PULSE
            LoadingAnimationType.SEQUENTIAL -> MIN_DURATION_SEQUENTIAL
            LoadingAnimationType.BOUNCE -> MIN_DURATION_BOUNCE
        }

        // Duration is the base divided by speed, truncated, then floored. Example: SEQUENTIAL with
        // 3 dots gives 600*3 = 1800 ms, or 600 ms at speed 3. BOUNCE at speed 3 gives 400 ms,
        // exactly its minimum. PULSE at speed 0.1 gives 10000 ms.
        val baseDur = (baseDuration / animationSpeedFactor)
            .toLong()
            .coerceAtLeast(
                minDuration
            )

        animator = ValueAnimator.ofFloat(start, end).apply {
            duration = baseDur
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()

            // Each tick updates the list for the current type, then invalidates so onDraw repaints
            // with the new values.
            addUpdateListener { animation ->
                when (loadingAnimationType) {
                    LoadingAnimationType.PULSE ->
                        updatePulseAnimation(animation.animatedValue as Float)

                    LoadingAnimationType.SEQUENTIAL ->
                        updateSequentialAnimation(animation.animatedValue as Float)

                    LoadingAnimationType.BOUNCE ->
                        updateBounceAnimation(animation.animatedValue as Float)
                }

                this@TelvetraButton.invalidate()
            }
        }

        // Only the list used by the chosen type is filled, with dotCount zeros. The update methods
        // and drawLoading index it from 0 until dotCount.
        when (loadingAnimationType) {
            LoadingAnimationType.PULSE,
            LoadingAnimationType.SEQUENTIAL -> {
                dotRadius.clear()

                repeat(
                    dotCount
                ) {
                    dotRadius.add(0f)
                }
            }

            LoadingAnimationType.BOUNCE -> {
                dotTranslations.clear()

                repeat(
                    dotCount
                ) {
                    dotTranslations.add(0f)
                }
            }
        }
    }

    /**
     * Triangular falloff: full dotSize when the phase sits on the dot center, zero at 0.5 away or
     * more. Example: dotSize 4, phase 1.25, center 1.5 gives distance 0.25 and radius 4*(1-0.5) =
     * 2.
     */
    private fun TelvetraButton.calculateRadius(phase: Float, button: TelvetraButton, dotCenter: Float): Float {
        val distance = abs(phase - dotCenter)
        return if (distance < 0.5f) {
            button.dotSize * (1 - distance * 2)
        } else {
            0f
        }
    }

    private fun updatePulseAnimation(phase: Float) {
        for (i in 0 until dotCount) {
            // Centers sit at i+0.5, so as the phase sweeps, each dot grows and shrinks in turn. At
            // whole-number phases every dot has radius 0.
            dotRadius[i] = calculateRadius(phase, this, i + 0.5f)
        }
    }

    private fun updateSequentialAnimation(fraction: Float) {
        // The cycle is split into dotCount+1 steps, from no dots shown to all dots shown. With 3
        // dots, fraction 0.6 gives 2.4, so the first two dots are shown. The cap keeps fraction
        // 1.0 (index 4) at 3.
        val activeDotIndex = (fraction * (dotCount + 1)).toInt().coerceAtMost(dotCount)
        for (i in 0 until dotCount) {
            dotRadius[i] = if (i < activeDotIndex) dotSize else 0f
        }
    }

    private fun updateBounceAnimation(phase: Float) {
        for (i in 0 until dotCount) {
            // Each dot lags the previous one by 0.0833 of a cycle. Adding 1 before % 1 wraps a
            // negative lag back into the cycle: phase 0.05 for dot 1 gives 0.9667, so that dot is
            // resting.
            val p = (phase - SEQUENTIAL_PHASE_OFFSET * i + 1) % 1
            // The first quarter rises linearly to -bounceDistance (upward on screen), the second
            // quarter falls back, and the second half rests on the center line. Example: p = 0.125
            // gives half the bounce height upward.
            val translation = when {
                p < 0.25f -> -bounceDistance * (p / 0.25f)
                p < 0.5f -> -bounceDistance * (1 - (p - 0.25f) / 0.25f)
                else -> 0f
            }
            dotTranslations[i] = translation
        }
    }

    private fun drawLoading(canvas: Canvas) {
        paint.color = loadingColor
        // Each dot takes 2*dotSize, because dotSize is used as a radius. Example: 3 dots, dotSize
        // 10 and spacing 10 give a total of 80. In a 200-wide view startX is 60, and the centers
        // fall at 70, 100 and 130.
        val totalWidth = dotCount * 2 * dotSize + (dotCount - 1) * dotSpacing
        val startX = (width - totalWidth) / 2f
        val centerY = height / 2f

        for (i in 0 until dotCount) {
            val centerX = startX + i * (2 * dotSize + dotSpacing) + dotSize

            val (yOffset, radius) = when (loadingAnimationType) {
                // BOUNCE draws full-size dots shifted vertically; the other types draw at the
                // vertical center with the animated radius.
                LoadingAnimationType.BOUNCE -> Pair(centerY + dotTranslations[i], dotSize)
                else -> Pair(centerY, dotRadius[i])
            }

            canvas.drawCircle(centerX, yOffset, radius, paint)
        }
    }

    /**
     * Inicia o estado visual de carregamento.
     *
     * Comportamento:
     * - Salva texto e ícone originais
     * - Desabilita o botão
     * - Remove texto/ícone visualmente
     * - Inicia a animação interna
     *
     * Observações:
     * - O componente não executa ações assíncronas.
     * - O loading precisa ser controlado explicitamente pelo app.
     * - Não possui timeout automático.
     */
    fun startLoading() {
        // Each guard makes the call a no-op: loading disabled, already loading, or TEXT variant.
        // Without the isLoading guard, a second call would overwrite the saved label with the
        // empty one.
        if (!enableLoading) return
        if (isLoading) return
        if (buttonVariant == ButtonType.TEXT.ordinal) return
        if (dotCount < 1) return

        // Saved before clearing so stopLoading can restore them.
        originalText = text
        originalIcon = icon
        isLoading = true
        // This goes through the overridden setEnabled, which applies the disabled colors while the
        // original text is still set.
        isEnabled = false
        text = ""
        icon = null
        animator?.start()
        invalidate()
    }

    /**
     * Encerra o estado visual de carregamento e restaura
     * o texto e ícone originais do botão.
     *
     * Deve ser chamado explicitamente quando a operação
     * associada ao botão for concluída.
     */
    fun stopLoading() {
        // Se o loading estiver desabilitado, não precisa pará-lo
        if (!enableLoading) return

        // Controle de estados
        if (!isLoading) return

        // Para de carregar
        isLoading = false

        // Habilita o botao novamente
        isEnabled = true

        // Volta o texto original
        text = originalText

        // Volta o icone original
        icon = originalIcon

        // Cancela a animação
        animator?.cancel()
        // Redraws now that isLoading is false, so onDraw falls back to the normal text and icon.
        invalidate()
    }

    /**
     * Define os paddings internos do botão.
     */
    fun setIconPaddingLTRB(
        leftPadding: Int,
        topPadding: Int,
        rightPadding: Int,
        bottomPadding: Int
    ) {
        // This sets the view padding, not icon spacing. setupButtonProperties overwrites it on its
        // next run, for example on any setEnabled call or setter.
        setPadding(
            leftPadding,
            topPadding,
            rightPadding,
            bottomPadding
        )
    }

    /**
     * Define o espaçamento entre ícone e texto.
     */
    fun setIconPaddingAll(padding: Int) {
        // setupButtonProperties resets this to 8dp, or to 0 for TEXT, on its next run.
        iconPadding = padding
    }

    /**
     * Configura a posição do ícone em relação ao texto.
     */
    fun setIconPosition(iconPosition: Int) {
        // Expects MaterialButton ICON_GRAVITY_* constants, unlike the XML iconPosition where 1
        // means text end.
        iconGravity = iconPosition
    }

    /**
     * Permite definir limites personalizados para o ícone
     */
    fun setCustomIconBounds(
        boundLeft: Int,
        boundTop: Int,
        boundRight: Int,
        boundBottom: Int
    ) {
        // Does nothing when there is no icon, which includes the whole loading state because
        // startLoading clears the icon.
        icon?.setBounds(
            boundLeft,
            boundTop,
            boundRight,
            boundBottom
        )
    }

    /**
     * Define o tamanho visual do ícone.
     */
    fun setSizeIconButton(size: Int) {
        setIconSize(size)
        // Before construction finishes, only the size is stored; styling waits for the
        // constructor's own setupButtonProperties call.
        if (isInternalInitialized) {
            setupButtonProperties()
        }
    }

    /**
     * Atualiza o raio das bordas do botão.
     */
    fun setButtonBorderRadius(borderRadius: Float) {
        buttonBorderRadius = borderRadius
        if (isInternalInitialized) setupButtonProperties()
    }

    /**
     * Altera a variante visual do botão.
     */
    fun setButtonVariant(variant: ButtonType) {
        buttonVariant = variant.ordinal
        // The animator is not rebuilt here. Switching to TEXT makes startLoading return early and
        // onDraw skip the dots.
        if (isInternalInitialized) setupButtonProperties()
    }

    /**
     * Atualiza o estado habilitado/desabilitado do botão.
     *
     * Também recalcula os estilos visuais associados.
     */
    override fun setEnabled(enabled: Boolean) {
        // startLoading and stopLoading also pass through here, so each loading change restyles the
        // button.
        super.setEnabled(enabled)

        if (isInternalInitialized)
            setupButtonProperties()
    }

    /**
     * Configura estilos visuais, dimensões mínimas, cores, bordas e backgrounds do botão.
     *
     * Responsável por aplicar os estilos baseados no estado atual do botão,
     * variante e enabled/disabled.
     */
    private fun setupButtonProperties() {
        if (!isInternalInitialized) return

        // A fresh drawable on every call replaces any background set from outside.
        val background = GradientDrawable()

        if (isEnabled) {
            // Reuses the current text color at full alpha. After a disabled FILLED state (white at
            // alpha 220), re-enabling gives opaque white.
            val enabledTextColor =
                ColorUtils.setAlphaComponent(currentTextColor, 255)

            when (buttonVariant) {
                ButtonType.FILLED.ordinal -> {
                    background.setColor(mainColor)
                    background.cornerRadius = buttonBorderRadius

                    setTextColor(enabledTextColor)
                    setIconTint(ColorStateList.valueOf(enabledTextColor))
                }

                ButtonType.OUTLINED.ordinal -> {
                    background.setStroke(
                        outlineWidth.toInt(),
                        mainColor
                    )

                    background.setColor(Color.TRANSPARENT)
                    background.cornerRadius = buttonBorderRadius

                    setTextColor(mainColor)
                    setIconTint(ColorStateList.valueOf(mainColor))
                }

                // TEXT gets no corner radius or stroke, only a transparent fill.
                ButtonType.TEXT.ordinal -> {
                    background.setColor(Color.TRANSPARENT)
                    setTextColor(mainColor)
                    setIconTint(ColorStateList.valueOf(mainColor))
                }
            }
        } else {
            val disabledColor =
                ContextCompat.getColor(
                    context,
                    R.color.disabledButtonColor
                )

            // Disabled text is the white color resource at alpha 220 of 255; outlined and text
            // variants use the disabled color instead.
            val disabledTextColor =
                ColorUtils.setAlphaComponent(
                    ContextCompat.getColor(
                        context,
                        R.color.white
                    ),
                    220
                )

            when (buttonVariant) {
                ButtonType.FILLED.ordinal -> {
                    background.setColor(disabledColor)
                    background.cornerRadius = buttonBorderRadius

                    setTextColor(disabledTextColor)
                    setIconTint(ColorStateList.valueOf(disabledTextColor))
                }

                ButtonType.OUTLINED.ordinal -> {
                    background.setStroke(
                        outlineWidth.toInt(),
                        disabledColor
                    )
                    background.setColor(Color.TRANSPARENT)
                    background.cornerRadius = buttonBorderRadius

                    setTextColor(disabledColor)
                    setIconTint(ColorStateList.valueOf(disabledColor))
                }

                ButtonType.TEXT.ordinal -> {
                    background.setColor(Color.TRANSPARENT)
                    setTextColor(disabledColor)
                    setIconTint(ColorStateList.valueOf(disabledColor))
                }
            }
        }

        this.background = background

        // Zero insets remove MaterialButton's vertical insets so the background fills the view
        // height, with a 40dp minimum.
        insetTop = 0
        insetBottom = 0

        minHeight = minButtonHeight
        minimumHeight = minButtonHeight

        gravity = Gravity.CENTER
        includeFontPadding = false

        // Non-TEXT variants get 16dp horizontal padding and an 8dp icon gap; TEXT drops all
        // padding.
        if (buttonVariant != ButtonType.TEXT.ordinal) {
            val horizontalPadding = getDp(16f).toInt()

            setPadding(
                horizontalPadding,
                0,
                horizontalPadding,
                0
            )

            iconPadding = getDp(8f).toInt()
        } else {
            removePaddings()
        }

        // The icon-only layout (empty text with an icon) narrows the padding to 8dp and removes
        // the minimum width. During loading both are null, so this branch is skipped.
        if (text.isNullOrEmpty() && icon != null) {
            minWidth = 0
            minimumWidth = 0

            minHeight = minButtonHeight
            minimumHeight = minButtonHeight

            insetTop = 0
            insetBottom = 0

            val horizontalPadding = getDp(8f).toInt()

            setPadding(
                horizontalPadding,
                0,
                horizontalPadding,
                0
            )
        }
    }

    /**
     * Remove todos os paddings internos do botão.
     *
     * Utilizado no modo TEXT.
     */
    private fun removePaddings() {
        // Keeps the 40dp minimum height even with zero padding, so TEXT buttons stay as tall as
        // the other variants.
        setPadding(0, 0, 0, 0)

        minWidth = 0
        minHeight = minButtonHeight

        minimumWidth = 0
        minimumHeight = minButtonHeight

        iconPadding = 0

        insetTop = 0
        insetBottom = 0
    }

    /**
     * Adds 0.5 so a later toInt rounds. Example: at density 2, getDp(8) is 16.5 and becomes 16.
     * Float uses such as dotSize keep the extra 0.5.
     */
    private fun getDp(dp: Float): Float =
        dp * resources.displayMetrics.density + 0.5f

    private companion object {
        const val DEFAULT_ANIMATION_SPEED = 1.0f
        const val MIN_ANIMATION_SPEED = 0.1f
        const val MAX_ANIMATION_SPEED = 3.0f
        const val DEFAULT_DOT_COUNT = 3
        const val MIN_DOT_COUNT = 1
        const val DEFAULT_DOT_SIZE = 4f
        const val DEFAULT_DOT_SPACING = 4f
        const val DEFAULT_BOUNCE_DISTANCE = 20f
        /**
         * Used only by updateBounceAnimation, as the per-dot phase lag.
         */
        const val SEQUENTIAL_PHASE_OFFSET = 0.0833f
        /**
         * Durations are in milliseconds. The SEQUENTIAL value is per dot, and each minimum floors
         * the speed-scaled result.
         */
        const val DURATION_PULSE = 1000L
        const val MIN_DURATION_PULSE = 300L
        const val DURATION_SEQUENTIAL = 600L
        const val MIN_DURATION_SEQUENTIAL = 200L
        const val DURATION_BOUNCE = 1200L
        const val MIN_DURATION_BOUNCE = 400L
    }
}
