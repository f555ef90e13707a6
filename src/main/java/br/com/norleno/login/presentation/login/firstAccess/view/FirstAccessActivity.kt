/*
 * Shows the LGPD terms screen first and then, if the user accepts, hosts the first-access
 * fragment. The optional flag, CPF and birth date arrive as intent extras. In onCreate the layout
 * is inflated, the view model is obtained and observed, and the extras are read. The terms are
 * launched only when there is no saved state. The terms library reports back through onTermAccept,
 * which either adds FirstAccessFragment with those extras or finishes. Callers enter through the
 * start overloads, which launch the activity for a result with request code 13.
 */
package br.com.norleno.login.presentation.login.firstAccess.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import br.com.norleno.core.utils.formatStringDate
import br.com.norleno.lgpd.TelvetraLgpd
import br.com.norleno.lgpd.OnTermAcceptanceListener
import br.com.norleno.lgpd.domain.DataManagement
import br.com.norleno.login.LoginSettings
import br.com.norleno.login.R
import br.com.norleno.login.databinding.ActivityFirstAccessBinding
import br.com.norleno.login.di.Injector
import br.com.norleno.login.presentation.base.BaseActivity
import br.com.norleno.login.presentation.login.firstAccess.viewModel.FirstAccessViewModel

class FirstAccessActivity: BaseActivity(), OnTermAcceptanceListener {

    /**
     * Assigned in injections, so it is only usable after that call in onCreate.
     */
    lateinit var viewModel: FirstAccessViewModel

    private lateinit var binding: ActivityFirstAccessBinding

    /**
     * These keep their defaults until onCreate reads the extras, and a missing string extra
     * becomes "".
     */
    var fromLoginCpf: Boolean = false
    var cpf: String = ""
    var birthDate: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityFirstAccessBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Must run before setObservers, which reads viewModel; reversing them would throw
        // UninitializedPropertyAccessException.
        injections()
        setObservers()

        fromLoginCpf = intent.getBooleanExtra(FROM_LOGIN_CPF, false)
        cpf = intent.getStringExtra(CPF) ?: ""
        birthDate = intent.getStringExtra(BIRTHDATE) ?: ""

        setToolbar(binding.toolbar.toolbar)
        binding.toolbar.toolbarTitle.text = getString(R.string.first_access)
        // On recreation the terms flow is not started again, so a rotation does not relaunch the
        // terms.
        if (savedInstanceState == null) {
            goToTerms()
        }
    }

    private fun injections() {
        val factory = Injector(application).providesViewModelFactory()
        viewModel = ViewModelProvider(this, factory).get(FirstAccessViewModel::class.java)
    }

    private fun setObservers(){
        viewModel.showProgress.observe(this) { show ->
            if (show) showLoading()
            else hideLoading()
        }

        // Any emitted value shows the no-connection screen; the value itself is ignored.
        viewModel.noInternet.observe(this) {
            showNoConnection()
        }
    }

    override fun onDataManagementUpdated() {
        super.onDataManagementUpdated()
    }

    private fun goToTerms(){
        // The birth date is passed to the terms builder after formatStringDate applies the
        // "yyyy-MM-dd" and "dd/MM/yyyy" patterns, and setListener(this) routes the outcome to
        // onTermAccept.
        val lgpdBuilder = TelvetraLgpd.Builder(
            LoginSettings.environment,
            LoginSettings.clientId,
            LoginSettings.credentials
        )
            .setUserBithday(birthDate.formatStringDate("yyyy-MM-dd", "dd/MM/yyyy"))
            .setBrandInitials(LoginSettings.brandInitials)
            .setPrivacyPolicy(LoginSettings.privacyData)
            .isFromBuilder(true)
            .setListener(this)
            .build()

        lgpdBuilder.startTerms(this)
    }

    override fun onTermAccept(isTermAccepted: Boolean, dataManagement: DataManagement?) {
        // Stored whether or not the terms were accepted, and it may be null.
        LoginSettings.dataManagement = dataManagement
        // On acceptance the fragment is added; on refusal the activity closes without setting a
        // result.
        if(isTermAccepted) initFirstAccessFlow()
        else finish()
    }

    private fun initFirstAccessFlow(){
        addFragment(
            binding.fragmentContent.id,
            FirstAccessFragment.newInstance(
                fromLoginCpf = fromLoginCpf,
                cpf = cpf,
                birthDate = birthDate
            )
        )
    }

    companion object {
        const val FROM_LOGIN_CPF = "FROM_LOGIN_CPF"
        const val CPF = "CPF"
        const val BIRTHDATE = "BIRTHDATE"

        /**
         * Both start overloads build their intent here, so the extra keys always match the ones
         * onCreate reads.
         */
        private fun newIntent(context: Context?, fromLoginCpf: Boolean, cpf: String, birthDate: String): Intent {
            val intent = Intent(context, FirstAccessActivity::class.java)
            intent.putExtra(FROM_LOGIN_CPF, fromLoginCpf)
            intent.putExtra(CPF, cpf)
            intent.putExtra(BIRTHDATE, birthDate)
            return intent
        }

        fun start(activity: Activity, fromLoginCpf: Boolean = false, cpf: String = "", birthDate: String = "") {
            activity.startActivityForResult(
                newIntent(activity, fromLoginCpf, cpf, birthDate),
                13
            )
        }

        /**
         * Launching from the fragment sends the result to that fragment's onActivityResult instead
         * of its host activity.
         */
        fun start(fragment: Fragment, fromLoginCpf: Boolean = false, cpf: String = "", birthDate: String = "") {
            fragment.startActivityForResult(
                newIntent(fragment.context, fromLoginCpf, cpf, birthDate),
                13
            )
        }
    }
}
