/*
 * Lets a host app configure the consent module and use it. Builder's constructor and setters write
 * LgpdSettings, and build returns an instance with no repository, so startRepository must run
 * before checkConsents or saveConsents can reach the server. The terms screen is an activity that
 * reads its flags from LgpdSettings, so startTerms stores fromBuilder there before launching it.
 */
package br.com.norleno.lgpd

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import br.com.norleno.lgpd.di.Injector
import br.com.norleno.lgpd.domain.DataManagement
import br.com.norleno.lgpd.domain.PrivacyData
import br.com.norleno.lgpd.presentation.view.LgpdActivity
import br.com.norleno.lgpd.repository.ILgpdRepository
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.firstOrNull

/**
 * Entry of the consent (LGPD) module: configure it with [Builder], then check, show or save the
 * user's consents.
 */
class TelvetraLgpd private constructor() {

    /**
     * Null until startRepository runs. Until then checkConsents gives true and saveConsents gives
     * null.
     */
    private var repository: ILgpdRepository? = null

    fun startRepository(context: Context) {
        // Built from LgpdSettings as they are at this call, so the Builder must have run first.
        repository = Injector(context.applicationContext as Application).providesRepository()
    }

    /**
     * True when the terms must be shown: the user has not answered them yet, or their consents
     * could not be read.
     */
    suspend fun checkConsents(): Boolean = runCatching {
        // Only the first emission counts. A failed Result, a thrown exception, an empty flow or a
        // missing repository all end as null, and null != true gives true, so the terms are shown.
        repository?.getConsents(LgpdSettings.userId)?.firstOrNull()?.getOrNull()
    }.getOrNull()?.isAllConsentsAccepted != true

    suspend fun saveConsents(dataManagement: DataManagement): Flow<Result<Unit>>? =
        repository?.saveConsents(LgpdSettings.userId, dataManagement)

    /**
     * Opens the terms screen over [activity]; [fromBuilder] makes it close itself once answered.
     */
    fun startTerms(activity: Activity, fromBuilder: Boolean = LgpdSettings.fromBuilder) {
        LgpdSettings.fromBuilder = fromBuilder
        activity.startActivity(Intent(activity, LgpdActivity::class.java))
    }

    /**
     * requireActivity throws IllegalStateException when the fragment is not attached.
     */
    fun startTerms(fragment: Fragment, fromBuilder: Boolean = LgpdSettings.fromBuilder) =
        startTerms(fragment.requireActivity(), fromBuilder)

    class Builder(
        environment: String,
        clientId: String,
        authorization: String,
        crashlytics: FirebaseCrashlytics? = null
    ) {
        // userId, birthday, fromBuilder and listener are cleared for each new Builder.
        // brandInitials, regional and privacyData keep their earlier values unless set again.
        init {
            LgpdSettings.environment = environment
            LgpdSettings.clientId = clientId
            LgpdSettings.credentials = authorization
            LgpdSettings.crashlytics = crashlytics
            LgpdSettings.userId = ""
            LgpdSettings.userBirthday = ""
            LgpdSettings.fromBuilder = false
            LgpdSettings.listener = null
        }

        fun setUserId(userId: String?) = apply { LgpdSettings.userId = userId.orEmpty() }

        fun setUserBithday(birthday: String) = apply { LgpdSettings.userBirthday = birthday }

        fun setBrandInitials(brandInitials: String?) = apply { LgpdSettings.brandInitials = brandInitials.orEmpty() }

        fun setRegional(regional: String?) = apply { LgpdSettings.regional = regional.orEmpty() }

        fun setPrivacyPolicy(privacyData: PrivacyData) = apply { LgpdSettings.privacyData = privacyData }

        fun isFromBuilder(fromBuilder: Boolean) = apply { LgpdSettings.fromBuilder = fromBuilder }

        fun setListener(listener: OnTermAcceptanceListener?) = apply { LgpdSettings.listener = listener }

        fun build() = TelvetraLgpd()
    }
}
