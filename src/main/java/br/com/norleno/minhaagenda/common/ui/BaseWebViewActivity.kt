/*
 * Shows a web view only after the user grants read access to images, asking for READ_MEDIA_IMAGES
 * on Android 13 (API 33) and later and READ_EXTERNAL_STORAGE before it. requestGalleryPermission
 * passes callbacks into checkSharedPermission, which calls back with the URL once access is
 * granted. A null URL or any path that calls the denial callback finishes the activity.
 */
package br.com.norleno.minhaagenda.common.ui

import android.Manifest
import android.os.Build
import androidx.appcompat.app.AppCompatActivity
import br.com.norleno.core.extensions.checkPermissionDexter
import br.com.norleno.core.extensions.checkPermissions
import br.com.norleno.core.extensions.showDialogSettings
import br.com.norleno.core.utils.DialogUtils
import br.com.norleno.minhaagenda.common.DialogHelper

open class BaseWebViewActivity : AppCompatActivity() {

    protected fun requestGalleryPermission(webViewUrl: String?, showWebView: (String) -> Unit) {
        if (webViewUrl != null) {

            if (isAndroid13orHigher()) {
                checkSharedPermission(Manifest.permission.READ_MEDIA_IMAGES,
                    { showWebView.invoke(webViewUrl) },
                    { finish() })
            } else {
                checkSharedPermission(Manifest.permission.READ_EXTERNAL_STORAGE,
                    { showWebView.invoke(webViewUrl) },
                    { finish() })
            }
        } else {
            finish()
        }
    }

    private fun checkSharedPermission(
        permission: String,
        isGranted: () -> Unit,
        isDenied: () -> Unit
    ) {
        // Already granted calls isGranted at once; otherwise the gallery dialog's left button
        // denies, and its right button runs checkPermissionDexter, whose callbacks grant, show the
        // settings dialog, or deny.
        if (checkPermissions(permission)) {
            isGranted()
        } else {
            DialogHelper.showGalleryPermission(this,
                object : DialogUtils.DialogListener {
                    override fun onBtnLeftClick() {
                        isDenied()
                    }

                    override fun onBtnRightClick() {
                        checkPermissionDexter(permission,
                            { isGranted() },
                            {
                                // The settings dialog receives isDenied as its callback, so this
                                // route can also end by finishing the activity.
                                showDialogSettings(
                                    br.com.norleno.core.R.string.gallery_settings_title,
                                    br.com.norleno.core.R.string.gallery_settings_msg
                                ) {
                                    isDenied()
                                }
                            },
                            { isDenied() }
                        )
                    }
                }
            )
        }
    }

    private fun isAndroid13orHigher(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU

}
