/*
 * Declares the scoped components Hilt builds for App, as abstract classes nested in one holder,
 * along with the interfaces each one must satisfy. A caller that holds a component object casts it
 * to one of these interfaces, as Hilt_App does with App_GeneratedInjector, so an interface missing
 * from this list makes that cast throw ClassCastException at run time. The components form a
 * chain. The singleton yields activity-retained builders, activity-retained yields activity
 * builders, and activity yields fragment and view builders, each through a builder entry point on
 * its parent. Adding an injected activity, fragment or service means adding its injector to the
 * matching class.
 */
package br.com.norleno.appdofuturo;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

/**
 * The component tree of App as Hilt declares it: each component implements the entry points and
 * the injectors of the classes it serves; DaggerApp_HiltComponents_SingletonC implements them.
 */
public final class App_HiltComponents {
  /**
   * Never instantiated; the class only groups the nested component types.
   */
  private App_HiltComponents() {
  }

  /**
   * Root of the chain, living as long as the application. Implementing App_GeneratedInjector is
   * what lets the cast in Hilt_App succeed. The activity-retained and service builder entry points
   * let those child components be created from this one, and the FragmentGetContextFix entry point
   * exposes that setting at application scope.
   */
  public abstract static class SingletonC implements App_GeneratedInjector,
      FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint,
      SingletonComponent,
      GeneratedComponent {
  }

  /**
   * Child of SingletonC. Its ActivityComponentBuilderEntryPoint is how ActivityC builders are
   * reached, and the retained-lifecycle entry point exposes the lifecycle object tied to this
   * scope.
   */
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {
    /**
     * Obtained through the builder entry point on SingletonC; none of these Builder interfaces
     * adds methods, they only tie each Hilt builder contract to its component.
     */
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * Built per activity from ActivityRetainedC. It offers the default ViewModel factory, the
   * creator entry point used to reach ViewModelC, and the fragment and view builder entry points.
   * Only the three listed activities can be injected from it; an injected activity not listed here
   * fails its injector cast.
   */
  public abstract static class ActivityC implements ActivityComponent,
      DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint,
      GeneratedComponent,
      br.com.norleno.appdofuturo.presentation.unavailable.UnavailableSystemActivity_GeneratedInjector,
      br.com.norleno.appdofuturo.presentation.MainActivity_GeneratedInjector,
      br.com.norleno.appdofuturo.presentation.SplashActivity_GeneratedInjector {
    interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * Holds the ViewModel bindings. ViewModelFactoriesEntryPoint hands HiltViewModelFactory the view
   * model providers kept in this component, so view models are built from bindings in this scope.
   */
  public abstract static class ViewModelC implements ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint,
      GeneratedComponent {
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * Implements no injector, so no plain View can have fields injected through it; it is built from
   * ActivityC through ViewComponentBuilderEntryPoint.
   */
  public abstract static class ViewC implements ViewComponent,
      GeneratedComponent {
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * Built per fragment from ActivityC. Each listed injector lets that fragment or bottom sheet
   * receive its fields. The component also supplies the fragment-level default ViewModel factory
   * and the builder entry point for ViewWithFragmentC.
   */
  public abstract static class FragmentC implements FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
      GeneratedComponent,
      br.com.norleno.appdofuturo.presentation.assessment.AssessmentFragment_GeneratedInjector,
      br.com.norleno.appdofuturo.presentation.checkin.form.CheckinFormFragment_GeneratedInjector,
      br.com.norleno.appdofuturo.presentation.checkin.onboarding.CheckinCarouselFragment_GeneratedInjector,
      br.com.norleno.appdofuturo.presentation.checkin.onboarding.CheckinCarouselItemFragment_GeneratedInjector,
      br.com.norleno.appdofuturo.presentation.commons.actionCall.ActionCallFragment_GeneratedInjector,
      br.com.norleno.appdofuturo.presentation.commons.bottomSheet.CustomExamBottomSheet_GeneratedInjector,
      br.com.norleno.appdofuturo.presentation.commons.bottomSheet.ProfileBottomSheet_GeneratedInjector,
      br.com.norleno.appdofuturo.presentation.commons.permissions.NotificationPermissionFragment_GeneratedInjector,
      br.com.norleno.appdofuturo.presentation.compose.ResultComposeFragment_GeneratedInjector,
      br.com.norleno.appdofuturo.presentation.compose.lifeup.LifeUpComposeFragment_GeneratedInjector,
      br.com.norleno.appdofuturo.presentation.commons.selectState.SelectStateFragment_GeneratedInjector,
      br.com.norleno.appdofuturo.presentation.examManual.detail.AllPointOfCareFragment_GeneratedInjector,
      br.com.norleno.appdofuturo.presentation.examManual.detail.ExamManualDetailFragment_GeneratedInjector,
      br.com.norleno.appdofuturo.presentation.examManual.list.ExamManualFragment_GeneratedInjector,
      br.com.norleno.appdofuturo.presentation.examManual.search.ExamManualSearchFragment_GeneratedInjector,
      br.com.norleno.appdofuturo.presentation.fraudConsent.FraudConsentFragment_GeneratedInjector,
      br.com.norleno.appdofuturo.presentation.healthCare.HealthCareFragment_GeneratedInjector,
      br.com.norleno.appdofuturo.presentation.homeV2.view.NewHomeFragment_GeneratedInjector,
      br.com.norleno.appdofuturo.presentation.loggedFeature.LoggedFeatureFragment_GeneratedInjector,
      br.com.norleno.appdofuturo.presentation.news.detail.NewsDetailFragment_GeneratedInjector,
      br.com.norleno.appdofuturo.presentation.news.list.NewsListFragment_GeneratedInjector,
      br.com.norleno.appdofuturo.presentation.notification.list.ui.NotificationListFragment_GeneratedInjector,
      br.com.norleno.appdofuturo.presentation.pointsOfCare.detail.PointOfCareDetailFragment_GeneratedInjector,
      br.com.norleno.appdofuturo.presentation.pointsOfCare.list.PointsOfCareFragment_GeneratedInjector,
      br.com.norleno.appdofuturo.presentation.pointsOfCare.search.PointsOfCareSearchFragment_GeneratedInjector,
      br.com.norleno.appdofuturo.presentation.profile.ProfileFragment_GeneratedInjector,
      br.com.norleno.appdofuturo.presentation.profile.address.AddressListFragment_GeneratedInjector,
      br.com.norleno.appdofuturo.presentation.profile.address.AddressOptionsFragment_GeneratedInjector,
      br.com.norleno.appdofuturo.presentation.profile.contact.ContactListFragment_GeneratedInjector,
      br.com.norleno.appdofuturo.presentation.profile.medicalCare.MedicalCareFragment_GeneratedInjector,
      br.com.norleno.appdofuturo.presentation.totem.ScheduleTicketFragment_GeneratedInjector,
      br.com.norleno.appdofuturo.presentation.totem.medicalRequest.confirmationSendImage.MedicalRequestConfirmation_GeneratedInjector,
      br.com.norleno.appdofuturo.presentation.totem.unitiesAvailable.AvailableUnitsFragment_GeneratedInjector,
      br.com.norleno.appdofuturo.presentation.totem.closestUnity.ClosestUnityFragment_GeneratedInjector,
      br.com.norleno.appdofuturo.presentation.totem.identification.IdentificationServiceFragment_GeneratedInjector,
      br.com.norleno.appdofuturo.presentation.totem.medicalRequest.sendImage.MedicalRequestSendImage_GeneratedInjector,
      br.com.norleno.appdofuturo.presentation.totem.moreTypeMedicalCare.MoreTypeMedicalCareFragment_GeneratedInjector,
      br.com.norleno.appdofuturo.presentation.webview.OpenChatFragment_GeneratedInjector,
      br.com.norleno.appdofuturo.presentation.totem.typeMedicalCare.TypeMedicalCareFragment_GeneratedInjector,
      br.com.norleno.appdofuturo.presentation.vaccination.VaccinationCardFragment_GeneratedInjector,
      br.com.norleno.appdofuturo.presentation.totem.medicalRequest.medicalRequestTypeService.MedicalRequestTypeService_GeneratedInjector {
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * Views created inside a fragment hang off FragmentC here; like ViewC, it carries no injectors.
   */
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent,
      GeneratedComponent {
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * Service scope, built through the ServiceComponentBuilderEntryPoint on SingletonC;
   * FirebaseMessagingService is the one service it can inject.
   */
  public abstract static class ServiceC implements ServiceComponent,
      GeneratedComponent,
      br.com.norleno.appdofuturo.services.FirebaseMessagingService_GeneratedInjector {
    interface Builder extends ServiceComponentBuilder {
    }
  }
}
