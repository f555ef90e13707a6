/*
 * Backs the profile screen by turning UI calls into repository requests and publishing their
 * outcomes through the LiveData fields below. Most network operations follow one pattern: post
 * true to showProgress, launch a coroutine in viewModelScope, and collect the repository's Flow
 * with a collector object that receives this view model. Those collectors, not the methods here,
 * post results to the observables, so this class both starts the work and holds the output state.
 * The IMC calculation, the customer-data mapping and the analytics tags run synchronously with no
 * repository call.
 */
package br.com.norleno.appdofuturo.presentation.profile

import android.graphics.Bitmap
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.com.norleno.appdofuturo.data.FirebaseRepository
import br.com.norleno.appdofuturo.data.RetrofitRepository
import br.com.norleno.appdofuturo.data.analytics.AppAnalytics
import br.com.norleno.appdofuturo.domain.ClientData
import br.com.norleno.appdofuturo.domain.CustomerData
import br.com.norleno.appdofuturo.utils.convertImageBitmapToBase64
import br.com.norleno.appdofuturo.utils.heightStringToFloat
import br.com.norleno.appdofuturo.utils.weightStringToFloat
import br.com.norleno.core.model.FileRequest
import br.com.norleno.core.model.FileTypeEnum
import br.com.norleno.core.utils.SharedPref
import br.com.norleno.login.domain.CustomerEdit
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.launch

class ProfileViewModel @Inject constructor(
    private val analytics: AppAnalytics,
    private val retrofitRepository: RetrofitRepository,
    internal val firebaseRepository: FirebaseRepository,
    internal val sharedPref: SharedPref
) : ViewModel() {

    /**
     * Output channels for the collectors and for the methods below; all are posted with postValue,
     * which may be called from any thread, except the three IMC fields, which calculateImc sets
     * with value.
     */
    val clientDataObservable = MutableLiveData<ClientData>()
    val expiredToken = MutableLiveData<Boolean>()
    val showProgress = MutableLiveData<Boolean>()
    val saveFilePictureSuccess = MutableLiveData<Uri>()
    val errorFilePictureError = MutableLiveData<Unit>()
    val filePictureRemovedSuccess = MutableLiveData<Unit>()
    val weightMapObservable = MutableLiveData<Map<Int, Int>>()
    val heightMapObservable = MutableLiveData<Map<Int, Int>>()
    val customerDataUpdateSuccess = MutableLiveData<Boolean>()
    val deleteSocialNameSuccess = MutableLiveData<Boolean>()
    val privacyPortalUrlSuccess = MutableLiveData<String>()
    val imcResultValue = MutableLiveData<String>()
    val imcHeight = MutableLiveData<String>()
    val imcWeight = MutableLiveData<String>()

    /**
     * Encrypted notification topic read by unsubscribeNotifications; while it is empty, that
     * method first has the plain topic encrypted instead of unsubscribing directly.
     */
    internal var currentTopic = ""

    fun getClientData(clientId: String) {
        showProgress.postValue(true)

        viewModelScope.launch {
            // The access token is read from shared preferences on each call rather than cached, so
            // a token stored after this view model was created is still used.
            retrofitRepository.getClientData(clientId, sharedPref.getString("ACCESS_TOKEN").toString())
                .collect(ClientDataCollector(this@ProfileViewModel))
        }
    }

    /**
     * Routes by two inputs: a null bitmap makes no network call and only posts
     * filePictureRemovedSuccess, while a non-null bitmap is created or updated depending on
     * whether a picture URL is stored under the customerId + "-USER_PROFILE_PICTURE" key.
     */
    fun sendProfilePicture(customerId: String, imageBitmap: Bitmap?, uri: Uri) {
        val profileImageUrl = sharedPref.getString(customerId + "-USER_PROFILE_PICTURE")

        imageBitmap?.let {
            // A missing or empty stored URL means the customer has no picture yet, so the create
            // endpoint is used; any non-empty value selects the update endpoint.
            if (profileImageUrl.isNullOrEmpty()) {
                saveProfilePicture(customerId, it, uri)
            } else {
                updateProfilePicture(customerId, it, uri)
            }
        } ?: run {
            filePictureRemovedSuccess.postValue(Unit)
        }
    }

    private fun saveProfilePicture(customerId: String, imageBitmap: Bitmap, uri: Uri) {
        showProgress.postValue(true)

        // The bitmap is Base64-encoded on the calling thread before the coroutine starts, and it
        // is always labelled as a .jpg profile picture.
        val file = FileRequest(
            fileCategory = FileTypeEnum.PROFILE_PICTURE.type,
            fileExtension = ".jpg",
            base64 = convertImageBitmapToBase64(imageBitmap)
        )

        viewModelScope.launch {
            // The uri is handed to the collector with the customer id.
            retrofitRepository.saveImageProfile(customerId, file)
                .collect(SaveProfilePictureCollector(this@ProfileViewModel, customerId, uri))
        }
    }

    private fun updateProfilePicture(customerId: String, imageBitmap: Bitmap, uri: Uri) {
        showProgress.postValue(true)

        val file = FileRequest(
            fileCategory = FileTypeEnum.PROFILE_PICTURE.type,
            fileExtension = ".jpg",
            base64 = convertImageBitmapToBase64(imageBitmap)
        )

        viewModelScope.launch {
            retrofitRepository.updateImageProfile(customerId, file)
                .collect(UpdateProfilePictureCollector(this@ProfileViewModel, customerId, uri))
        }
    }

    fun removeProfilePicture(customerId: String) {
        showProgress.postValue(true)

        viewModelScope.launch {
            retrofitRepository.removeImageProfile(
                customerId, FileTypeEnum.PROFILE_PICTURE.type,
            ).collect(RemoveProfilePictureCollector(this@ProfileViewModel, customerId))
        }
    }

    /**
     * Maps the edit form's strings to a CustomerEdit; a null height or weight becomes 0f instead
     * of being parsed.
     */
    fun getCustomerData(height: String?, weight: String?): CustomerEdit {
        return CustomerEdit(
            height?.heightStringToFloat() ?: 0f,
            weight?.weightStringToFloat() ?: 0f
        )
    }

    fun unsubscribeCustomer(topicName: String) {
        firebaseRepository.unsubscribeFromTopic(topicName)
    }

    /**
     * Shared by updateHeight and updateWeight; isHeight tells the collector which field changed,
     * because the CustomerData it sent carries only that one value.
     */
    private fun updateCustomerData(customerId: String, customerData: CustomerData, isHeight: Boolean) {
        showProgress.postValue(true)

        viewModelScope.launch {
            retrofitRepository.updateCustomerData(
                sharedPref.getString("ACCESS_TOKEN").toString(),
                customerId,
                customerData
            ).collect(UpdateCustomerDataCollector(this@ProfileViewModel, isHeight))
        }
    }

    fun updateHeight(customerId: String, height: Float) {
        // Only height is assigned here, so the request carries one changed measurement.
        val customerData = CustomerData().apply { this.height = height }

        updateCustomerData(customerId, customerData, true)
    }

    fun updateWeight(customerId: String, weight: Float) {
        val customerData = CustomerData().apply { this.weight = weight }

        updateCustomerData(customerId, customerData, false)
    }

    fun getPrivacyPortalUrl() {
        showProgress.postValue(true)

        viewModelScope.launch {
            // Either callback posts a URL, so an observer of privacyPortalUrlSuccess receives a
            // value whether the remote lookup succeeds or fails.
            firebaseRepository.getAppUrls(
                success = { privacyPortalUrlSuccess.postValue(it.privacyPortal) },
                error = {
                    // Fallback portal address when the remote URLs can't be loaded
                    privacyPortalUrlSuccess.postValue(
                        "https://portal.privacytools.com.br/portal/YOUR_PORTAL_ID/"
                    )
                }
            )

            // Posted once getAppUrls returns within this coroutine, not from inside the success or
            // error callbacks.
            showProgress.postValue(false)
        }
    }

    /**
     * Builds the plain topic as customer id, "WE" and the optional regional, joined by hyphens.
     * For example, customer "123" with regional "SP" gives "123-WE-SP", and a null or empty
     * regional gives "123-WE". The topic is sent for encryption, and the result goes to
     * CurrentTopicCollector.
     */
    fun getCurrentTopic(costumerId: String, regional: String?) {
        val regionalFormatting = "WE".uppercase()

        val currentTopic = if (!regional.isNullOrEmpty()) {
            "$costumerId-$regionalFormatting-$regional"
        } else {
            "$costumerId-$regionalFormatting"
        }

        viewModelScope.launch {
            retrofitRepository.encryptList(arrayOf(currentTopic))
                .collect(CurrentTopicCollector(this@ProfileViewModel))
        }
    }

    fun unsubscribeNotifications(costumerId: String, regional: String?) {
        // With no stored topic, this rebuilds the same plain topic as getCurrentTopic and passes
        // its encryption to UnsubscribeNotificationsCollector; otherwise it unsubscribes from the
        // stored topic at once.
        if (currentTopic.isEmpty()) {
            val regionalFormatting = "WE".uppercase()

            val currentTopic = if (!regional.isNullOrEmpty()) {
                "$costumerId-$regionalFormatting-$regional"
            } else {
                "$costumerId-$regionalFormatting"
            }

            viewModelScope.launch {
                retrofitRepository.encryptList(arrayOf(currentTopic))
                    .collect(UnsubscribeNotificationsCollector(this@ProfileViewModel))
            }
        } else {
            firebaseRepository.unsubscribeFromTopic(currentTopic)
        }
    }

    /**
     * Computes IMC as weight divided by height squared, so height must be in the same unit the
     * formula expects. For example, 1.75 and 70 give 70 / 3.0625 = 22.857, shown as "22.9". A zero
     * height makes the float division yield Infinity or NaN. Because value is used rather than
     * postValue, this must run on the main thread.
     */
    fun calculateImc(height: Float, weight: Float) {
        val imc = weight / (height * height)
        // Locale.US forces a dot as the decimal separator whatever the device locale is.
        imcResultValue.value = String.format(Locale.US, "%.1f", imc)
        imcHeight.value = String.format(Locale.US, "%.1f", height)
        imcWeight.value = String.format(Locale.US, "%.1f", weight)
    }

    fun deleteSocialName() {
        showProgress.postValue(true)

        viewModelScope.launch {
            retrofitRepository.deleteSocialName(
                token = sharedPref.getString("ACCESS_TOKEN").toString()
            ).collect(DeleteSocialNameCollector(this@ProfileViewModel))
            // Runs only after the Flow has finished collecting, so the progress indicator stays up
            // for the whole request.
            showProgress.postValue(false)
        }
    }

    /**
     * Each tag method sends one fixed event name and tracks it immediately; the event string, not
     * the method name, is what reaches analytics.
     */
    fun sendTagPhotoProfileClick() {
        analytics.addEvent("photo_profile_click").track()
    }

    fun sendTagProfileImageRemoveConfirmClick() {
        analytics.addEvent("profile_image_remove_confirm_click").track()
    }

    fun sendTagProfileImageRemoveCloseClick() {
        analytics.addEvent("profile_image_remove_cancel_click").track()
    }

    fun sendTagProfileImageRemoveClick() {
        analytics.addEvent("profile_image_remove_click").track()
    }

    fun sendTagProfileImageClick() {
        analytics.addEvent("profile_image_click").track()
    }

    fun sendTagProfileImageEmptyClick() {
        analytics.addEvent("profile_image_empty_click").track()
    }

    fun sendTagProfileImageGalleryClick() {
        analytics.addEvent("profile_image_gallery_click").track()
    }

    fun sendTagProfileImageCameraClick() {
        analytics.addEvent("profile_image_camera_click").track()
    }

    fun sendTagNameProfileClick() {
        analytics.addEvent("name_profile_click").track()
    }

    fun sendTagDateBirthProfileClick() {
        analytics.addEvent("date_birth_profile_click").track()
    }

    fun sendTagCpfProfileClick() {
        analytics.addEvent("cpf_profile_click").track()
    }

    fun sendTagHeightProfileClick() {
        analytics.addEvent("height_edit_profile_click").track()
    }

    fun sendTagWeightProfileClick() {
        analytics.addEvent("weight_edit_profile_click").track()
    }

    fun sendTagAddressProfileClick() {
        analytics.addEvent("address_list_profile_click").track()
    }

    fun sendTagPhoneProfileClick() {
        analytics.addEvent("phone_list_profile_click").track()
    }

    fun sendTagEmailProfileClick() {
        analytics.addEvent("email_list_profile_click").track()
    }

    fun sendTagPrivacyPolicyProfileClick() {
        // The event name sent here differs from the method's wording; reports are keyed by the
        // event string.
        analytics.addEvent("data_management_button").track()
    }

    fun sendTagLogoutProfileClick() {
        analytics.addEvent("logout_profile_click").track()
    }

    fun sendTagCancelLogoutModalClick() {
        analytics.addEvent("cancel_logout_modal_click").track()
    }

    fun sendTagOmbudsmanProfileClick() {
        analytics.addEvent("sac_button").track()
    }

    fun sendTagDSRProfileClick() {
        // This method sends the privacy-policy event name, while sendTagPrivacyPolicyProfileClick
        // sends the data-management one.
        analytics.addEvent("privacy_policy_profile_click").track()
    }

    fun sendTagSocialNameAddClick() {
        analytics.addEvent("socialname_add_profile_click").track()
    }

    fun sendTagDocumentNameShow() {
        analytics.addEvent("socialname_show_profile_click").track()
    }

    fun sendTagDocumentNameHide() {
        analytics.addEvent("socialname_hide_profile_click").track()
    }

    fun sendTagSocialNameClick() {
        analytics.addEvent("socialname_profile_click").track()
    }

    fun sendTagSocialNameEditClick() {
        analytics.addEvent("socialname_edit_profile_click").track()
    }

    fun sendTagSocialNameDeleteClick() {
        analytics.addEvent("socialname_delete_profile_click").track()
    }

    /**
     * Sends the same event string as sendTagSocialNameDeleteClick, so the two are
     * indistinguishable in analytics.
     */
    fun sendTagSocialNameDeleteConfirm() {
        analytics.addEvent("socialname_delete_profile_click").track()
    }

    fun sendTagImcProfileShowClick() {
        analytics.addEvent("profile_show_imc").track()
    }

    fun sendTagImcProfileHideClick() {
        analytics.addEvent("profile_hide_imc").track()
    }

    /**
     * Follows the same pattern as the other tag methods: one fixed event, tracked immediately with
     * no parameters.
     */
    fun sendTagImcProfileDetailsClick() {
        analytics.addEvent("profile_imc_details").track()
    }
}
