/*
 * Hosts the life-up Compose screen inside a fragment. onCreateView returns a ComposeView whose
 * content hides the activity's bottom navigation and builds a NavHost with one route. That route
 * renders LifeUpScreen from the healthMap of an activity-scoped LifeUpViewModel. The screen
 * therefore shows whatever another part of the activity stored in that view model before
 * navigating here. Its back action pops the fragment navigation stack, not the inner NavHost.
 */
package br.com.norleno.appdofuturo.presentation.compose.lifeup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.core.tween
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.fragment.findNavController
import br.com.norleno.appdofuturo.presentation.MainActivity
import br.com.norleno.mapasaude.lifeup.presentation.ui.LifeUpScreen
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
open class LifeUpComposeFragment : Hilt_LifeUpComposeFragment() {
    /**
     * This is scoped to the activity, so it is shared with other fragments there and its state
     * outlives this fragment.
     */
    private val lifeUpViewModel: LifeUpViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return ComposeView(requireContext()).apply {
            setContent {
                val navController = rememberNavController()
                (requireActivity() as MainActivity).setBottomNavVisible(false)

                NavHost(
                    navController = navController,
                    startDestination = LIFE_UP_ROUTE,
                    enterTransition = {
                        slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Left, animationSpec = tween(300))
                    },
                    exitTransition = {
                        slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Left, animationSpec = tween(300))
                    },
                    popEnterTransition = {
                        slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Right, animationSpec = tween(300))
                    },
                    popExitTransition = {
                        slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Right, animationSpec = tween(300))
                    }
                ) {
                    composable(LIFE_UP_ROUTE) {
                        val healthMap by lifeUpViewModel.healthMap.collectAsState()
                        LifeUpScreen(healthMap, {
                            findNavController().popBackStack()
                        })
                    }
                }
            }
        }
    }
}
