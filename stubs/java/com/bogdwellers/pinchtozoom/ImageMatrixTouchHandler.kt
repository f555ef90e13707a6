// Stand-in for the pinch-to-zoom library (com.bogdwellers:pinchtozoom, not served): pinch scales and a drag pans the touched ImageView's matrix.
package com.bogdwellers.pinchtozoom

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Matrix
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.ImageView

class ImageMatrixTouchHandler(context: Context) : View.OnTouchListener {

    private val matrix = Matrix()
    private var imageView: ImageView? = null
    private var lastX = 0f
    private var lastY = 0f

    private val scaleDetector = ScaleGestureDetector(
        context,
        object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
            override fun onScale(detector: ScaleGestureDetector): Boolean {
                matrix.postScale(detector.scaleFactor, detector.scaleFactor, detector.focusX, detector.focusY)
                imageView?.imageMatrix = matrix
                return true
            }
        }
    )

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        val image = view as? ImageView ?: return false
        if (imageView !== image) {
            imageView = image
            image.scaleType = ImageView.ScaleType.MATRIX
            matrix.set(image.imageMatrix)
        }
        scaleDetector.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastX = event.x
                lastY = event.y
            }
            MotionEvent.ACTION_MOVE -> if (!scaleDetector.isInProgress && event.pointerCount == 1) {
                matrix.postTranslate(event.x - lastX, event.y - lastY)
                image.imageMatrix = matrix
                lastX = event.x
                lastY = event.y
            }
        }
        return true
    }
}
