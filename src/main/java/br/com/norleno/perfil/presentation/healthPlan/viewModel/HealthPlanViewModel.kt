/*
 * Drives the health-plan card screens from one shared view model: plan search, picking the front
 * and back files, then creating, editing or deleting the card. Picker methods send a one-shot
 * intent through openFileEvent, and the chosen file is copied or written to a temp file whose path
 * lands in currentPath. onImageFileAddedHealthPlan puts that path on the side chosen with
 * addNewHealthPlanImage. onButtonContinueClicked reads the name and both paths, sends them as
 * Base64 files, and on success caches the card in the saved fields. configureDetail,
 * configureEditImages, onImageFileRemoved and deleteHealthPlan all read that cache.
 */
package br.com.norleno.perfil.presentation.healthPlan.viewModel

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.util.Base64
import androidx.core.content.FileProvider
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import br.com.norleno.core.analytics.Analytics
import br.com.norleno.core.model.FileRequest
import br.com.norleno.perfil.ProfileSettings
import br.com.norleno.perfil.common.isPDFFile
import br.com.norleno.perfil.domain.HealthPlan
import br.com.norleno.perfil.domain.HealthPlanRequest
import br.com.norleno.perfil.domain.HealthPlanResponse
import br.com.norleno.perfil.repository.IFileRepository
import br.com.norleno.perfil.repository.IHealthPlanRepository
import kotlinx.coroutines.launch
import java.io.File

/**
 * The health-plan card flow, shared by its screens: search the plan, take or pick the front and
 * back images (or a PDF), save, edit or delete the card.
 */
class HealthPlanViewModel(
    application: Application,
    private val repository: IHealthPlanRepository,
    private val fileRepository: IFileRepository,
    private val analytics: Analytics,
) : AndroidViewModel(application) {

    val showProgress = MutableLiveData<Boolean>()
    val healthPlansList = MutableLiveData<List<HealthPlan>?>()
    val healthPlanError = MutableLiveData<Throwable>()
    val healthPlanName = MutableLiveData<String>()

    /** Paths of the images chosen in this step; empty when none. */
    val imageFileFront = MutableLiveData<String>()
    val imageFileBack = MutableLiveData<String>()

    /** Paths of the saved card's images, for the detail screen. */
    val healthPlanFrontFile = MutableLiveData<String>()
    val healthPlanBackFile = MutableLiveData<String>()

    /** 1 camera, 2 gallery, 3 document, with the intent to launch; consumed as soon as sent. */
    val openFileEvent = MutableLiveData<Map<Int, Intent>?>()

    val sendHealthPlanSuccess = MutableLiveData<HealthPlanResponse>()
    val sendHealthPlanError = MutableLiveData<Throwable>()
    val editHealthPlanSuccess = MutableLiveData<Unit>()
    val deleteHealthPlanSuccess = MutableLiveData<Unit>()
    val deleteHealthPlanError = MutableLiveData<Throwable>()

    /** The file the last camera, gallery or document choice wrote. */
    var currentPath: String? = null

    /** True while an already saved card is being changed. */
    var isEditStep = false

    /**
     * Chosen by addNewHealthPlanImage; it decides which side the next non-PDF file goes to.
     */
    private var isAddingFront = true
    /**
     * The last card the server accepted. Null means there is no card to show, edit or delete. The
     * name and path fields below are the values sent with it.
     */
    private var savedPlan: HealthPlanResponse? = null
    private var savedName = ""
    private var savedFront = ""
    private var savedBack = ""

    /**
     * Shows the saved card, if there is one, and enters the edit step for it.
     */
    fun configureDetail() {
        // With no cached card the edit step is never entered, so isEditStep stays false.
        if (savedPlan == null) return
        isEditStep = true
        healthPlanName.postValue(savedName)
        healthPlanFrontFile.postValue(savedFront)
        healthPlanBackFile.postValue(savedBack)
    }

    /**
     * Starts the image step from the saved card's images when editing, otherwise from the ones
     * already chosen.
     */
    fun configureEditImages() {
        // Only when editing and nothing has been chosen yet are the saved paths loaded. Otherwise
        // a null is turned into "" so observers always receive a value.
        if (isEditStep && imageFileFront.value == null) {
            imageFileFront.value = savedFront
            imageFileBack.value = savedBack
        } else {
            imageFileFront.value = imageFileFront.value.orEmpty()
            imageFileBack.value = imageFileBack.value.orEmpty()
        }
    }

    /**
     * Insurances whose name contains [query], ignoring case.
     */
    fun searchHealthPlans(query: String) {
        viewModelScope.launch {
            repository.getHealthPlans(query).collect { result ->
                result.onSuccess { plans ->
                    healthPlansList.postValue(plans.filter { it.name.contains(query.trim(), ignoreCase = true) })
                }
                result.onFailure { healthPlanError.postValue(it) }
            }
        }
    }

    fun saveHealthPlan(healthPlan: HealthPlan) {
        // Only sets the name locally; nothing is sent until onButtonContinueClicked.
        healthPlanName.value = healthPlan.name
    }

    fun addNewHealthPlanImage(isFront: Boolean) {
        // Read by the next onImageFileAddedHealthPlan call, so it must be called before a file is
        // added.
        isAddingFront = isFront
    }

    fun openCamera(activity: Activity) {
        // If no temp file can be created, no event is sent and currentPath keeps its old value.
        val file = fileRepository.createTempImageFile(activity) ?: return
        currentPath = file.absolutePath
        // FileProvider.getUriForFile throws if no provider is declared with this authority.
        val uri = FileProvider.getUriForFile(activity, "${activity.packageName}.provider", file)
        sendFileEvent(
            CAMERA,
            Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION),
        )
    }

    fun openGallery() {
        sendFileEvent(GALLERY, Intent(Intent.ACTION_PICK).setType("image/*"))
    }

    fun openDocument() {
        sendFileEvent(DOCUMENT, Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType("application/pdf"))
    }

    private fun sendFileEvent(code: Int, intent: Intent) {
        // Setting value reaches the active observers at once, and the null on the next line clears
        // it so an observer that attaches later does not relaunch the picker. An observer that is
        // inactive at that moment never sees the intent, and observers must ignore null. The value
        // setter requires the main thread.
        openFileEvent.value = mapOf(code to intent)
        openFileEvent.value = null
    }

    fun onImageSelectedFromGallery(activity: Activity, uri: Uri) {
        copyToFile(activity, uri, fileRepository.createTempImageFile(activity))
    }

    fun onPdfSelectedFromGallery(activity: Activity, uri: Uri) {
        copyToFile(activity, uri, fileRepository.createTempPdfFile(activity))
    }

    private fun copyToFile(activity: Activity, uri: Uri, file: File?) {
        file ?: return
        // use closes both streams, and copyTo copies the whole content into the temp file.
        activity.contentResolver.openInputStream(uri)?.use { input ->
            file.outputStream().use { input.copyTo(it) }
        }
        currentPath = file.absolutePath
    }

    /**
     * Puts the file on the side chosen with [addNewHealthPlanImage]; a PDF holds both sides.
     */
    fun onImageFileAddedHealthPlan(path: String, isPdf: Boolean = false) {
        // A PDF holds both sides, so the back is cleared and the request will carry a single
        // HEALTH_PLAN_FRONT file.
        if (isPdf) {
            imageFileFront.value = path
            imageFileBack.value = ""
        } else if (isAddingFront) {
            imageFileFront.value = path
        } else {
            imageFileBack.value = path
        }
    }

    fun onImageFileRemoved(isFront: Boolean) {
        val live = if (isFront) imageFileFront else imageFileBack
        // The file is deleted only if it is not one of the cached card's paths, so removing a
        // picture while editing leaves the saved card's files in place.
        live.value?.takeIf { it.isNotEmpty() && it != savedFront && it != savedBack }?.let {
            fileRepository.removeTempImageFile(File(it))
        }
        // "" rather than null keeps configureEditImages from reloading the saved images.
        live.value = ""
    }

    /**
     * Sends the card: a new one, or the saved one changed when editing.
     */
    fun onButtonContinueClicked() {
        val name = healthPlanName.value.orEmpty()
        val front = imageFileFront.value.orEmpty()
        val back = imageFileBack.value.orEmpty()
        // Empty paths are dropped. For example, front "/x/a.jpg" with back "" gives one
        // FileRequest tagged HEALTH_PLAN_FRONT. The files are read and encoded here, before the
        // coroutine starts.
        val request = HealthPlanRequest(
            name,
            listOf(front to FILE_FRONT, back to FILE_BACK)
                .filter { it.first.isNotEmpty() }
                .map { (path, category) -> path.toFileRequest(category) },
        )
        viewModelScope.launch {
            showProgress.postValue(true)
            // The copy to a local val lets the null check hold inside the lambdas below.
            val plan = savedPlan
            if (isEditStep && plan != null) {
                repository.updateHealthPlan(ProfileSettings.clientId, plan.id.orEmpty(), request).collect { result ->
                    result.onSuccess {
                        // The same plan is kept with the new name and paths, so configureDetail
                        // shows what was just sent.
                        keep(plan, name, front, back)
                        editHealthPlanSuccess.postValue(Unit)
                    }
                    // Edit failures go to sendHealthPlanError, the same field as create failures.
                    result.onFailure { sendHealthPlanError.postValue(it) }
                }
            } else {
                repository.saveHealthPlan(ProfileSettings.clientId, request).collect { result ->
                    result.onSuccess {
                        // The new response becomes savedPlan, so later edits and deletes use its
                        // id.
                        keep(it, name, front, back)
                        sendHealthPlanSuccess.postValue(it)
                    }
                    result.onFailure { sendHealthPlanError.postValue(it) }
                }
            }
            showProgress.postValue(false)
        }
    }

    fun deleteHealthPlan() {
        // With no cached card nothing runs, and showProgress is not touched.
        val plan = savedPlan ?: return
        viewModelScope.launch {
            showProgress.postValue(true)
            repository.deleteHealthPlan(ProfileSettings.clientId, plan.id.orEmpty()).collect { result ->
                result.onSuccess {
                    // Clearing savedPlan and isEditStep makes the next continue create a new card
                    // and makes configureDetail return early. The saved name and paths are left as
                    // they were.
                    savedPlan = null
                    isEditStep = false
                    fileRepository.removeAllImageFiles(getApplication<Application>().filesDir)
                    deleteHealthPlanSuccess.postValue(Unit)
                }
                result.onFailure { deleteHealthPlanError.postValue(it) }
            }
            showProgress.postValue(false)
        }
    }

    fun sendTagSaveHealthPlanClick() {
        analytics.addEvent(EVENT_SAVE_HEALTH_PLAN_CLICK).track()
    }

    private fun keep(plan: HealthPlanResponse, name: String, front: String, back: String) {
        savedPlan = plan
        savedName = name
        savedFront = front
        savedBack = back
    }

    /**
     * The type is "pdf" when isPDFFile says so and "jpg" otherwise. The whole file is read into
     * memory and encoded with NO_WRAP, so the Base64 has no line breaks.
     */
    private fun String.toFileRequest(category: String) = FileRequest(
        category,
        if (isPDFFile()) "pdf" else "jpg",
        Base64.encodeToString(File(this).readBytes(), Base64.NO_WRAP),
    )

    companion object {
        // Request codes sent as keys of openFileEvent, one per picker.
        private const val CAMERA = 1
        private const val GALLERY = 2
        private const val DOCUMENT = 3
        private const val FILE_FRONT = "HEALTH_PLAN_FRONT"
        private const val FILE_BACK = "HEALTH_PLAN_BACK"
        private const val EVENT_SAVE_HEALTH_PLAN_CLICK = "profile_health_plan_save_click"
    }
}
