/*
 * Wraps the navigation action action_forgotPasswordFragment_to_loginCpfFragment in argument-free
 * NavDirections; the private constructor leaves the companion factory as the only entry point.
 */
package br.com.norleno.login.presentation.loginV2.forgotPassword

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import br.com.norleno.login.R

public class ForgotPasswordFragmentV2Directions private constructor() {
  public companion object {
    public fun actionForgotPasswordFragmentToLoginCpfFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_forgotPasswordFragment_to_loginCpfFragment)
  }
}
