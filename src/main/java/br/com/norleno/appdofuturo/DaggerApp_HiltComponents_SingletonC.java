/*
 * Builds and wires the app's whole Hilt component tree. A root singleton component is created once
 * through Builder with the application context module. Child components for retained activity
 * state, activities, fragments, views, view models and services each come from their own builder,
 * which is handed references to all of its ancestors. Children never build shared objects
 * themselves; they call back into SingletonCImpl, whose provision methods mostly call module
 * factories anew on every call, while four bindings are memoized. Activities, fragments and the
 * messaging service receive fields through members-injector calls. View models are built on demand
 * by an id-switching provider, looked up by class name in maps the activity and view model
 * components expose.
 */
package br.com.norleno.appdofuturo;

import android.app.Activity;
import android.app.Service;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import br.com.norleno.appdofuturo.data.FirebaseRepository;
import br.com.norleno.appdofuturo.data.IApi;
import br.com.norleno.appdofuturo.data.IFlagsRepository;
import br.com.norleno.appdofuturo.data.IRetrofitRepository;
import br.com.norleno.appdofuturo.data.RetrofitRepository;
import br.com.norleno.appdofuturo.data.analytics.Analytics;
import br.com.norleno.appdofuturo.data.analytics.AppAnalytics;
import br.com.norleno.appdofuturo.data.notificationRoom.AppDatabase;
import br.com.norleno.appdofuturo.di.AppDatabaseModule_ProvidesDatabaseModuleFactory;
import br.com.norleno.appdofuturo.di.AppModule_ProvideGenerateTotemPasswordUseCaseFactory;
import br.com.norleno.appdofuturo.di.AppModule_ProvideTotemDelegationFactory;
import br.com.norleno.appdofuturo.di.DataStoreModule_ProvidesLoginStorageFactory;
import br.com.norleno.appdofuturo.di.FirebaseModule_ProvidesAnalyticsFactory;
import br.com.norleno.appdofuturo.di.FirebaseModule_ProvidesFirebaseAuthFactory;
import br.com.norleno.appdofuturo.di.FirebaseModule_ProvidesFirebaseRepositoryFactory;
import br.com.norleno.appdofuturo.di.FirebaseModule_ProvidesFirestoreFactory;
import br.com.norleno.appdofuturo.di.FirebaseModule_ProvidesMessagingFactory;
import br.com.norleno.appdofuturo.di.FirebaseModule_ProvidesRemoteConfigFactory;
import br.com.norleno.appdofuturo.di.FirebaseModule_ProvidesStorageFactory;
import br.com.norleno.appdofuturo.di.GsonModule_ProvideGsonServiceFactory;
import br.com.norleno.appdofuturo.di.RepositoryModule_ProvidesFlagsRepositoryFactory;
import br.com.norleno.appdofuturo.di.RepositoryModule_ProvidesRetrofitRepositoryFactory;
import br.com.norleno.appdofuturo.di.RetrofitModule_ProvidesClientFactory;
import br.com.norleno.appdofuturo.di.RetrofitModule_ProvidesIApiFactory;
import br.com.norleno.appdofuturo.di.RetrofitModule_ProvidesRetrofitFactory;
import br.com.norleno.appdofuturo.di.SharedPrefModule_ProvidesAnalyticsFactory;
import br.com.norleno.appdofuturo.di.SharedPrefModule_ProvidesSharedPrefFactory;
import br.com.norleno.appdofuturo.presentation.MainActivity;
import br.com.norleno.appdofuturo.presentation.MainActivity_MembersInjector;
import br.com.norleno.appdofuturo.presentation.MainViewModel;
import br.com.norleno.appdofuturo.presentation.MainViewModel_HiltModules;
import br.com.norleno.appdofuturo.presentation.MainViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import br.com.norleno.appdofuturo.presentation.MainViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import br.com.norleno.appdofuturo.presentation.SplashActivity;
import br.com.norleno.appdofuturo.presentation.SplashActivity_MembersInjector;
import br.com.norleno.appdofuturo.presentation.assessment.AssessmentFragment;
import br.com.norleno.appdofuturo.presentation.assessment.AssessmentFragment_MembersInjector;
import br.com.norleno.appdofuturo.presentation.assessment.AssessmentViewModel;
import br.com.norleno.appdofuturo.presentation.assessment.AssessmentViewModel_HiltModules;
import br.com.norleno.appdofuturo.presentation.assessment.AssessmentViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import br.com.norleno.appdofuturo.presentation.assessment.AssessmentViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import br.com.norleno.appdofuturo.presentation.checkin.form.CheckinFormFragment;
import br.com.norleno.appdofuturo.presentation.checkin.form.CheckinFormFragment_MembersInjector;
import br.com.norleno.appdofuturo.presentation.checkin.form.CheckinFormViewModel;
import br.com.norleno.appdofuturo.presentation.checkin.form.CheckinFormViewModel_HiltModules;
import br.com.norleno.appdofuturo.presentation.checkin.form.CheckinFormViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import br.com.norleno.appdofuturo.presentation.checkin.form.CheckinFormViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import br.com.norleno.appdofuturo.presentation.checkin.onboarding.CheckinCarouselFragment;
import br.com.norleno.appdofuturo.presentation.checkin.onboarding.CheckinCarouselFragment_MembersInjector;
import br.com.norleno.appdofuturo.presentation.checkin.onboarding.CheckinCarouselItemFragment;
import br.com.norleno.appdofuturo.presentation.checkin.onboarding.CheckinCarouselViewModel;
import br.com.norleno.appdofuturo.presentation.checkin.onboarding.CheckinCarouselViewModel_HiltModules;
import br.com.norleno.appdofuturo.presentation.checkin.onboarding.CheckinCarouselViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import br.com.norleno.appdofuturo.presentation.checkin.onboarding.CheckinCarouselViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import br.com.norleno.appdofuturo.presentation.commons.actionCall.ActionCallFragment;
import br.com.norleno.appdofuturo.presentation.commons.actionCall.ActionCallFragment_MembersInjector;
import br.com.norleno.appdofuturo.presentation.commons.actionCall.ActionCallViewModel;
import br.com.norleno.appdofuturo.presentation.commons.actionCall.ActionCallViewModel_HiltModules;
import br.com.norleno.appdofuturo.presentation.commons.actionCall.ActionCallViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import br.com.norleno.appdofuturo.presentation.commons.actionCall.ActionCallViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import br.com.norleno.appdofuturo.presentation.commons.bottomSheet.CustomExamBottomSheet;
import br.com.norleno.appdofuturo.presentation.commons.bottomSheet.CustomExamBottomSheet_MembersInjector;
import br.com.norleno.appdofuturo.presentation.commons.bottomSheet.ProfileBottomSheet;
import br.com.norleno.appdofuturo.presentation.commons.bottomSheet.ProfileBottomSheet_MembersInjector;
import br.com.norleno.appdofuturo.presentation.commons.permissions.NotificationPermissionFragment;
import br.com.norleno.appdofuturo.presentation.commons.permissions.NotificationPermissionFragment_MembersInjector;
import br.com.norleno.appdofuturo.presentation.commons.remoteConfig.RemoteConfigViewModel;
import br.com.norleno.appdofuturo.presentation.commons.remoteConfig.RemoteConfigViewModel_HiltModules;
import br.com.norleno.appdofuturo.presentation.commons.remoteConfig.RemoteConfigViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import br.com.norleno.appdofuturo.presentation.commons.remoteConfig.RemoteConfigViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import br.com.norleno.appdofuturo.presentation.commons.selectState.SelectStateFragment;
import br.com.norleno.appdofuturo.presentation.compose.ResultComposeFragment;
import br.com.norleno.appdofuturo.presentation.compose.ResultComposeFragment_MembersInjector;
import br.com.norleno.appdofuturo.presentation.compose.lifeup.LifeUpComposeFragment;
import br.com.norleno.appdofuturo.presentation.compose.lifeup.LifeUpViewModel;
import br.com.norleno.appdofuturo.presentation.compose.lifeup.LifeUpViewModel_HiltModules;
import br.com.norleno.appdofuturo.presentation.compose.lifeup.LifeUpViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import br.com.norleno.appdofuturo.presentation.compose.lifeup.LifeUpViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import br.com.norleno.appdofuturo.presentation.examManual.detail.AllPointOfCareFragment;
import br.com.norleno.appdofuturo.presentation.examManual.detail.AllPointOfCareFragment_MembersInjector;
import br.com.norleno.appdofuturo.presentation.examManual.detail.ExamManualDetailFragment;
import br.com.norleno.appdofuturo.presentation.examManual.detail.ExamManualDetailFragment_MembersInjector;
import br.com.norleno.appdofuturo.presentation.examManual.detail.ExamManualDetailViewModel;
import br.com.norleno.appdofuturo.presentation.examManual.detail.ExamManualDetailViewModel_HiltModules;
import br.com.norleno.appdofuturo.presentation.examManual.detail.ExamManualDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import br.com.norleno.appdofuturo.presentation.examManual.detail.ExamManualDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import br.com.norleno.appdofuturo.presentation.examManual.list.ExamManualFragment;
import br.com.norleno.appdofuturo.presentation.examManual.list.ExamManualFragment_MembersInjector;
import br.com.norleno.appdofuturo.presentation.examManual.list.ExamManualViewModel;
import br.com.norleno.appdofuturo.presentation.examManual.list.ExamManualViewModel_HiltModules;
import br.com.norleno.appdofuturo.presentation.examManual.list.ExamManualViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import br.com.norleno.appdofuturo.presentation.examManual.list.ExamManualViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import br.com.norleno.appdofuturo.presentation.examManual.search.ExamManualSearchFragment;
import br.com.norleno.appdofuturo.presentation.examManual.search.ExamManualSearchFragment_MembersInjector;
import br.com.norleno.appdofuturo.presentation.examManual.search.ExamManualSearchViewModel;
import br.com.norleno.appdofuturo.presentation.examManual.search.ExamManualSearchViewModel_HiltModules;
import br.com.norleno.appdofuturo.presentation.examManual.search.ExamManualSearchViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import br.com.norleno.appdofuturo.presentation.examManual.search.ExamManualSearchViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import br.com.norleno.appdofuturo.presentation.fraudConsent.FraudConsentFragment;
import br.com.norleno.appdofuturo.presentation.fraudConsent.FraudConsentFragment_MembersInjector;
import br.com.norleno.appdofuturo.presentation.healthCare.HealthCareFragment;
import br.com.norleno.appdofuturo.presentation.healthCare.HealthCareFragment_MembersInjector;
import br.com.norleno.appdofuturo.presentation.healthCare.HealthCareViewModel;
import br.com.norleno.appdofuturo.presentation.healthCare.HealthCareViewModel_HiltModules;
import br.com.norleno.appdofuturo.presentation.healthCare.HealthCareViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import br.com.norleno.appdofuturo.presentation.healthCare.HealthCareViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import br.com.norleno.appdofuturo.presentation.homeV2.view.NewHomeFragment;
import br.com.norleno.appdofuturo.presentation.homeV2.view.NewHomeFragment_MembersInjector;
import br.com.norleno.appdofuturo.presentation.homeV2.viewModel.NewHomeViewModel;
import br.com.norleno.appdofuturo.presentation.homeV2.viewModel.NewHomeViewModel_HiltModules;
import br.com.norleno.appdofuturo.presentation.homeV2.viewModel.NewHomeViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import br.com.norleno.appdofuturo.presentation.homeV2.viewModel.NewHomeViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import br.com.norleno.appdofuturo.presentation.loggedFeature.LoggedFeatureFragment;
import br.com.norleno.appdofuturo.presentation.loggedFeature.LoggedFeatureFragment_MembersInjector;
import br.com.norleno.appdofuturo.presentation.loggedFeature.LoggedFeatureViewModel;
import br.com.norleno.appdofuturo.presentation.loggedFeature.LoggedFeatureViewModel_HiltModules;
import br.com.norleno.appdofuturo.presentation.loggedFeature.LoggedFeatureViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import br.com.norleno.appdofuturo.presentation.loggedFeature.LoggedFeatureViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import br.com.norleno.appdofuturo.presentation.news.detail.NewsDetailFragment;
import br.com.norleno.appdofuturo.presentation.news.detail.NewsDetailFragment_MembersInjector;
import br.com.norleno.appdofuturo.presentation.news.detail.NewsDetailViewModel;
import br.com.norleno.appdofuturo.presentation.news.detail.NewsDetailViewModel_HiltModules;
import br.com.norleno.appdofuturo.presentation.news.detail.NewsDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import br.com.norleno.appdofuturo.presentation.news.detail.NewsDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import br.com.norleno.appdofuturo.presentation.news.list.NewsListFragment;
import br.com.norleno.appdofuturo.presentation.news.list.NewsListFragment_MembersInjector;
import br.com.norleno.appdofuturo.presentation.news.list.NewsListViewModel;
import br.com.norleno.appdofuturo.presentation.news.list.NewsListViewModel_HiltModules;
import br.com.norleno.appdofuturo.presentation.news.list.NewsListViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import br.com.norleno.appdofuturo.presentation.news.list.NewsListViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import br.com.norleno.appdofuturo.presentation.notification.list.ui.NotificationListFragment;
import br.com.norleno.appdofuturo.presentation.notification.list.ui.NotificationListFragment_MembersInjector;
import br.com.norleno.appdofuturo.presentation.notification.list.viewmodel.NotificationListViewModel;
import br.com.norleno.appdofuturo.presentation.notification.list.viewmodel.NotificationListViewModel_HiltModules;
import br.com.norleno.appdofuturo.presentation.notification.list.viewmodel.NotificationListViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import br.com.norleno.appdofuturo.presentation.notification.list.viewmodel.NotificationListViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import br.com.norleno.appdofuturo.presentation.pointsOfCare.detail.PointOfCareDetailFragment;
import br.com.norleno.appdofuturo.presentation.pointsOfCare.detail.PointOfCareDetailFragment_MembersInjector;
import br.com.norleno.appdofuturo.presentation.pointsOfCare.detail.PointOfCareDetailViewModel;
import br.com.norleno.appdofuturo.presentation.pointsOfCare.detail.PointOfCareDetailViewModel_HiltModules;
import br.com.norleno.appdofuturo.presentation.pointsOfCare.detail.PointOfCareDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import br.com.norleno.appdofuturo.presentation.pointsOfCare.detail.PointOfCareDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import br.com.norleno.appdofuturo.presentation.pointsOfCare.list.PointsOfCareFragment;
import br.com.norleno.appdofuturo.presentation.pointsOfCare.list.PointsOfCareFragment_MembersInjector;
import br.com.norleno.appdofuturo.presentation.pointsOfCare.list.PointsOfCareViewModel;
import br.com.norleno.appdofuturo.presentation.pointsOfCare.list.PointsOfCareViewModel_HiltModules;
import br.com.norleno.appdofuturo.presentation.pointsOfCare.list.PointsOfCareViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import br.com.norleno.appdofuturo.presentation.pointsOfCare.list.PointsOfCareViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import br.com.norleno.appdofuturo.presentation.pointsOfCare.search.PointsOfCareSearchFragment;
import br.com.norleno.appdofuturo.presentation.pointsOfCare.search.PointsOfCareSearchFragment_MembersInjector;
import br.com.norleno.appdofuturo.presentation.pointsOfCare.search.PointsOfCareSearchViewModel;
import br.com.norleno.appdofuturo.presentation.pointsOfCare.search.PointsOfCareSearchViewModel_HiltModules;
import br.com.norleno.appdofuturo.presentation.pointsOfCare.search.PointsOfCareSearchViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import br.com.norleno.appdofuturo.presentation.pointsOfCare.search.PointsOfCareSearchViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import br.com.norleno.appdofuturo.presentation.profile.ProfileFragment;
import br.com.norleno.appdofuturo.presentation.profile.ProfileFragment_MembersInjector;
import br.com.norleno.appdofuturo.presentation.profile.ProfileViewModel;
import br.com.norleno.appdofuturo.presentation.profile.ProfileViewModel_HiltModules;
import br.com.norleno.appdofuturo.presentation.profile.ProfileViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import br.com.norleno.appdofuturo.presentation.profile.ProfileViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import br.com.norleno.appdofuturo.presentation.profile.address.AddressListFragment;
import br.com.norleno.appdofuturo.presentation.profile.address.AddressListFragment_MembersInjector;
import br.com.norleno.appdofuturo.presentation.profile.address.AddressListViewModel;
import br.com.norleno.appdofuturo.presentation.profile.address.AddressListViewModel_HiltModules;
import br.com.norleno.appdofuturo.presentation.profile.address.AddressListViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import br.com.norleno.appdofuturo.presentation.profile.address.AddressListViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import br.com.norleno.appdofuturo.presentation.profile.address.AddressOptionsFragment;
import br.com.norleno.appdofuturo.presentation.profile.address.AddressOptionsFragment_MembersInjector;
import br.com.norleno.appdofuturo.presentation.profile.contact.ContactListFragment;
import br.com.norleno.appdofuturo.presentation.profile.contact.ContactListFragment_MembersInjector;
import br.com.norleno.appdofuturo.presentation.profile.contact.ContactListViewModel;
import br.com.norleno.appdofuturo.presentation.profile.contact.ContactListViewModel_HiltModules;
import br.com.norleno.appdofuturo.presentation.profile.contact.ContactListViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import br.com.norleno.appdofuturo.presentation.profile.contact.ContactListViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import br.com.norleno.appdofuturo.presentation.profile.medicalCare.MedicalCareFragment;
import br.com.norleno.appdofuturo.presentation.profile.medicalCare.MedicalCareFragment_MembersInjector;
import br.com.norleno.appdofuturo.presentation.totem.ITotemDelegation;
import br.com.norleno.appdofuturo.presentation.totem.ScheduleTicketFragment;
import br.com.norleno.appdofuturo.presentation.totem.ScheduleTicketFragmentViewModel;
import br.com.norleno.appdofuturo.presentation.totem.ScheduleTicketFragmentViewModel_HiltModules;
import br.com.norleno.appdofuturo.presentation.totem.ScheduleTicketFragmentViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import br.com.norleno.appdofuturo.presentation.totem.ScheduleTicketFragmentViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import br.com.norleno.appdofuturo.presentation.totem.ScheduleTicketFragment_MembersInjector;
import br.com.norleno.appdofuturo.presentation.totem.closestUnity.ClosestUnityFragment;
import br.com.norleno.appdofuturo.presentation.totem.closestUnity.ClosestUnityViewModel;
import br.com.norleno.appdofuturo.presentation.totem.closestUnity.ClosestUnityViewModel_HiltModules;
import br.com.norleno.appdofuturo.presentation.totem.closestUnity.ClosestUnityViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import br.com.norleno.appdofuturo.presentation.totem.closestUnity.ClosestUnityViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import br.com.norleno.appdofuturo.presentation.totem.identification.IdentificationServiceFragment;
import br.com.norleno.appdofuturo.presentation.totem.identification.IdentificationServiceViewModel;
import br.com.norleno.appdofuturo.presentation.totem.identification.IdentificationServiceViewModel_HiltModules;
import br.com.norleno.appdofuturo.presentation.totem.identification.IdentificationServiceViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import br.com.norleno.appdofuturo.presentation.totem.identification.IdentificationServiceViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import br.com.norleno.appdofuturo.presentation.totem.medicalRequest.confirmationSendImage.MedicalRequestConfirmation;
import br.com.norleno.appdofuturo.presentation.totem.medicalRequest.confirmationSendImage.MedicalRequestConfirmationViewModel;
import br.com.norleno.appdofuturo.presentation.totem.medicalRequest.confirmationSendImage.MedicalRequestConfirmationViewModel_HiltModules;
import br.com.norleno.appdofuturo.presentation.totem.medicalRequest.confirmationSendImage.MedicalRequestConfirmationViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import br.com.norleno.appdofuturo.presentation.totem.medicalRequest.confirmationSendImage.MedicalRequestConfirmationViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import br.com.norleno.appdofuturo.presentation.totem.medicalRequest.confirmationSendImage.MedicalRequestConfirmation_MembersInjector;
import br.com.norleno.appdofuturo.presentation.totem.medicalRequest.medicalRequestTypeService.MedicalRequestTypeService;
import br.com.norleno.appdofuturo.presentation.totem.medicalRequest.medicalRequestTypeService.MedicalRequestTypeServiceViewModel;
import br.com.norleno.appdofuturo.presentation.totem.medicalRequest.medicalRequestTypeService.MedicalRequestTypeServiceViewModel_HiltModules;
import br.com.norleno.appdofuturo.presentation.totem.medicalRequest.medicalRequestTypeService.MedicalRequestTypeServiceViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import br.com.norleno.appdofuturo.presentation.totem.medicalRequest.medicalRequestTypeService.MedicalRequestTypeServiceViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import br.com.norleno.appdofuturo.presentation.totem.medicalRequest.medicalRequestTypeService.MedicalRequestTypeService_MembersInjector;
import br.com.norleno.appdofuturo.presentation.totem.medicalRequest.sendImage.MedicalRequestSendImage;
import br.com.norleno.appdofuturo.presentation.totem.medicalRequest.sendImage.MedicalRequestSendImageViewModel;
import br.com.norleno.appdofuturo.presentation.totem.medicalRequest.sendImage.MedicalRequestSendImageViewModel_HiltModules;
import br.com.norleno.appdofuturo.presentation.totem.medicalRequest.sendImage.MedicalRequestSendImageViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import br.com.norleno.appdofuturo.presentation.totem.medicalRequest.sendImage.MedicalRequestSendImageViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import br.com.norleno.appdofuturo.presentation.totem.medicalRequest.sendImage.MedicalRequestSendImage_MembersInjector;
import br.com.norleno.appdofuturo.presentation.totem.moreTypeMedicalCare.MoreTypeMedicalCareFragment;
import br.com.norleno.appdofuturo.presentation.totem.moreTypeMedicalCare.MoreTypeMedicalCareFragment_MembersInjector;
import br.com.norleno.appdofuturo.presentation.totem.moreTypeMedicalCare.MoreTypeMedicalCareViewModel;
import br.com.norleno.appdofuturo.presentation.totem.moreTypeMedicalCare.MoreTypeMedicalCareViewModel_HiltModules;
import br.com.norleno.appdofuturo.presentation.totem.moreTypeMedicalCare.MoreTypeMedicalCareViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import br.com.norleno.appdofuturo.presentation.totem.moreTypeMedicalCare.MoreTypeMedicalCareViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import br.com.norleno.appdofuturo.presentation.totem.typeMedicalCare.TypeMedicalCareFragment;
import br.com.norleno.appdofuturo.presentation.totem.typeMedicalCare.TypeMedicalCareFragment_MembersInjector;
import br.com.norleno.appdofuturo.presentation.totem.typeMedicalCare.viewModel.TypeMedicalCareViewModel;
import br.com.norleno.appdofuturo.presentation.totem.typeMedicalCare.viewModel.TypeMedicalCareViewModel_HiltModules;
import br.com.norleno.appdofuturo.presentation.totem.typeMedicalCare.viewModel.TypeMedicalCareViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import br.com.norleno.appdofuturo.presentation.totem.typeMedicalCare.viewModel.TypeMedicalCareViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import br.com.norleno.appdofuturo.presentation.totem.unitiesAvailable.AvailableUnitsFragment;
import br.com.norleno.appdofuturo.presentation.totem.unitiesAvailable.AvailableUnitsViewModel;
import br.com.norleno.appdofuturo.presentation.totem.unitiesAvailable.AvailableUnitsViewModel_HiltModules;
import br.com.norleno.appdofuturo.presentation.totem.unitiesAvailable.AvailableUnitsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import br.com.norleno.appdofuturo.presentation.totem.unitiesAvailable.AvailableUnitsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import br.com.norleno.appdofuturo.presentation.totem.useCases.GenerateTotemPasswordUseCaseInterface;
import br.com.norleno.appdofuturo.presentation.unavailable.UnavailableSystemActivity;
import br.com.norleno.appdofuturo.presentation.unavailable.UnavailableSystemViewModel;
import br.com.norleno.appdofuturo.presentation.unavailable.UnavailableSystemViewModel_HiltModules;
import br.com.norleno.appdofuturo.presentation.unavailable.UnavailableSystemViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import br.com.norleno.appdofuturo.presentation.unavailable.UnavailableSystemViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import br.com.norleno.appdofuturo.presentation.vaccination.VaccinationCardFragment;
import br.com.norleno.appdofuturo.presentation.vaccination.VaccinationCardFragment_MembersInjector;
import br.com.norleno.appdofuturo.presentation.vaccination.VaccinationViewModel;
import br.com.norleno.appdofuturo.presentation.vaccination.VaccinationViewModel_HiltModules;
import br.com.norleno.appdofuturo.presentation.vaccination.VaccinationViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import br.com.norleno.appdofuturo.presentation.vaccination.VaccinationViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import br.com.norleno.appdofuturo.presentation.webview.OpenChatFragment;
import br.com.norleno.appdofuturo.pushNotifications.NotificationManager;
import br.com.norleno.appdofuturo.services.FirebaseMessagingService;
import br.com.norleno.appdofuturo.services.FirebaseMessagingService_MembersInjector;
import br.com.norleno.core.utils.SharedPref;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.LazyClassKeyMap;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import java.util.Map;
import java.util.Set;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * The only way to obtain the root component is builder(). The private constructor keeps this
 * holder class from being instantiated, since it holds nothing but static nested types.
 */
public final class DaggerApp_HiltComponents_SingletonC {
  private DaggerApp_HiltComponents_SingletonC() {
  }

  /**
   * Returns a fresh Builder on every call and caches nothing. Two builders therefore yield two
   * independent root components, each with its own set of memoized bindings and its own totem
   * delegation, notification manager and database instances.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Collects the single required module. The application context held by that module is the source
   * of every Context handed out in this class, because each provideContext call below reads it
   * from the stored module.
   */
  public static final class Builder {
    /**
     * Stays null until applicationContextModule(...) is called, and build() rejects that null
     * case.
     */
    private ApplicationContextModule applicationContextModule;

    private Builder() {
    }

    /**
     * checkNotNull rejects a null module at once with a NullPointerException, so the failure
     * surfaces here rather than later in build(). Calling the setter twice simply keeps the last
     * module given.
     */
    public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    /**
     * Fails fast if the module was never set: checkBuilderRequirement throws IllegalStateException
     * naming ApplicationContextModule. Otherwise the module goes straight into SingletonCImpl. Its
     * constructor only wraps factories in DoubleCheck providers and creates no memoized object
     * eagerly.
     */
    public App_HiltComponents.SingletonC build() {
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      return new SingletonCImpl(applicationContextModule);
    }
  }

  /**
   * Builder for the retained-activity level. It carries the root component so the new child can
   * reach application bindings, and it needs a SavedStateHandleHolder before build() will succeed.
   */
  private static final class ActivityRetainedCBuilder implements App_HiltComponents.ActivityRetainedC.Builder {
    private final SingletonCImpl singletonCImpl;

    private SavedStateHandleHolder savedStateHandleHolder;

    private ActivityRetainedCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ActivityRetainedCBuilder savedStateHandleHolder(
        SavedStateHandleHolder savedStateHandleHolder) {
      // A null holder is refused immediately. The holder is mandatory and is checked again in
      // build().
      this.savedStateHandleHolder = Preconditions.checkNotNull(savedStateHandleHolder);
      return this;
    }

    @Override
    public App_HiltComponents.ActivityRetainedC build() {
      // Throws if savedStateHandleHolder(...) was never called. Each successful build() creates a
      // new ActivityRetainedCImpl, and with it a new memoized lifecycle provider that is not
      // shared with other retained components.
      Preconditions.checkBuilderRequirement(savedStateHandleHolder, SavedStateHandleHolder.class);
      return new ActivityRetainedCImpl(singletonCImpl, savedStateHandleHolder);
    }
  }

  /**
   * Created only by ActivityRetainedCImpl.activityComponentBuilder, which hands over both
   * ancestors. The activity component can then reach singleton bindings and create view model
   * builders tied to that same retained component.
   */
  private static final class ActivityCBuilder implements App_HiltComponents.ActivityC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private Activity activity;

    private ActivityCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ActivityCBuilder activity(Activity activity) {
      // A null activity is refused here, so build() only has to check that this setter ran.
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public App_HiltComponents.ActivityC build() {
      // Follows the same pattern as the other builders: an unset activity throws before any
      // component object exists.
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityCImpl(singletonCImpl, activityRetainedCImpl, activity);
    }
  }

  /**
   * Holds the three ancestor components. FragmentCImpl needs activityCImpl in particular, because
   * it delegates its view model factory lookup there.
   */
  private static final class FragmentCBuilder implements App_HiltComponents.FragmentC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private Fragment fragment;

    private FragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public FragmentCBuilder fragment(Fragment fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public App_HiltComponents.FragmentC build() {
      // Throws if fragment(...) was skipped. Otherwise each call produces a distinct FragmentCImpl
      // sharing the same three ancestors.
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      return new FragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragment);
    }
  }

  /**
   * Builder for views that sit inside a fragment. Only FragmentCImpl hands it out, so the whole
   * ancestor chain down to the fragment component is fixed before a view is ever supplied.
   */
  private static final class ViewWithFragmentCBuilder implements App_HiltComponents.ViewWithFragmentC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private View view;

    private ViewWithFragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;
    }

    @Override
    public ViewWithFragmentCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public App_HiltComponents.ViewWithFragmentC build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      // A missing view throws. The four ancestors captured at construction are passed through
      // unchanged to the new component.
      return new ViewWithFragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, view);
    }
  }

  /**
   * Builder for views attached directly to an activity with no fragment in between. Unlike
   * ViewWithFragmentCBuilder, it has no fragment component to carry.
   */
  private static final class ViewCBuilder implements App_HiltComponents.ViewC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private View view;

    private ViewCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public ViewCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public App_HiltComponents.ViewC build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      // Rejects a build that has no view set. The ancestors come from
      // ActivityCImpl.viewComponentBuilder.
      return new ViewCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, view);
    }
  }

  /**
   * Builder for one view model component. It is tied to the retained component rather than to an
   * activity, which is why both activity and fragment code pass activityRetainedCImpl when
   * creating it.
   */
  private static final class ViewModelCBuilder implements App_HiltComponents.ViewModelC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private SavedStateHandle savedStateHandle;

    private ViewModelLifecycle viewModelLifecycle;

    private ViewModelCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
      // This handle and the lifecycle below are both mandatory, and each setter rejects null
      // immediately.
      this.savedStateHandle = Preconditions.checkNotNull(handle);
      return this;
    }

    @Override
    public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
      this.viewModelLifecycle = Preconditions.checkNotNull(viewModelLifecycle);
      return this;
    }

    @Override
    public App_HiltComponents.ViewModelC build() {
      // The checks run in this order, so when both inputs are missing the error names
      // SavedStateHandle first. Both values are handed to ViewModelCImpl's constructor together
      // with the two ancestor components.
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
      return new ViewModelCImpl(singletonCImpl, activityRetainedCImpl, savedStateHandle, viewModelLifecycle);
    }
  }

  /**
   * Services hang directly off the root component and skip the activity levels, so this builder
   * carries only SingletonCImpl.
   */
  private static final class ServiceCBuilder implements App_HiltComponents.ServiceC.Builder {
    private final SingletonCImpl singletonCImpl;

    private Service service;

    private ServiceCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ServiceCBuilder service(Service service) {
      this.service = Preconditions.checkNotNull(service);
      return this;
    }

    @Override
    public App_HiltComponents.ServiceC build() {
      // Throws if service(...) was not called. Each build yields a new ServiceCImpl that resolves
      // everything through the singleton component.
      Preconditions.checkBuilderRequirement(service, Service.class);
      return new ServiceCImpl(singletonCImpl, service);
    }
  }

  /**
   * Component for a view that lives inside a fragment. It declares no injection methods or
   * bindings of its own; it only keeps references to every ancestor component.
   */
  private static final class ViewWithFragmentCImpl extends App_HiltComponents.ViewWithFragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private final ViewWithFragmentCImpl viewWithFragmentCImpl = this;

    private ViewWithFragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;


    }
  }

  /**
   * Fragment-level component. Each inject method forwards to a private helper that sets fields
   * through the fragment's members injector, pulling every value from SingletonCImpl, so nothing
   * is built or cached at fragment level. Because those singleton methods mostly call module
   * factories afresh, two fragments receive values from separate factory calls each time they are
   * injected.
   */
  private static final class FragmentCImpl extends App_HiltComponents.FragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    /**
     * Self-reference, so builders created here receive this component as their parent fragment
     * component.
     */
    private final FragmentCImpl fragmentCImpl = this;

    private FragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        Fragment fragmentParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


    }

    /**
     * Fragments reuse the activity's factory lookup. The returned factory holds the activity's
     * view model key map and a new ViewModelCBuilder bound to the same retained component, so a
     * view model requested from a fragment goes through the same switching logic as one requested
     * from the activity.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return activityCImpl.getHiltInternalFactoryFactory();
    }

    /**
     * Passes the full ancestor chain, including this fragment component, so views inflated in the
     * fragment can reach the fragment, activity, retained and singleton levels.
     */
    @Override
    public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
      return new ViewWithFragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl);
    }

    @Override
    public void injectAssessmentFragment(AssessmentFragment assessmentFragment) {
      // The public inject methods only delegate. The numbered helpers below return the instance,
      // and these void overrides discard that return value.
      injectAssessmentFragment2(assessmentFragment);
    }

    @Override
    public void injectCheckinFormFragment(CheckinFormFragment checkinFormFragment) {
      injectCheckinFormFragment2(checkinFormFragment);
    }

    @Override
    public void injectCheckinCarouselFragment(CheckinCarouselFragment checkinCarouselFragment) {
      injectCheckinCarouselFragment2(checkinCarouselFragment);
    }

    /**
     * The body is empty, so injecting this fragment sets no field from this component.
     */
    @Override
    public void injectCheckinCarouselItemFragment(
        CheckinCarouselItemFragment checkinCarouselItemFragment) {

    }

    @Override
    public void injectActionCallFragment(ActionCallFragment actionCallFragment) {
      injectActionCallFragment2(actionCallFragment);
    }

    @Override
    public void injectCustomExamBottomSheet(CustomExamBottomSheet customExamBottomSheet) {
      injectCustomExamBottomSheet2(customExamBottomSheet);
    }

    @Override
    public void injectProfileBottomSheet(ProfileBottomSheet profileBottomSheet) {
      injectProfileBottomSheet2(profileBottomSheet);
    }

    @Override
    public void injectNotificationPermissionFragment(
        NotificationPermissionFragment notificationPermissionFragment) {
      injectNotificationPermissionFragment2(notificationPermissionFragment);
    }

    @Override
    public void injectResultComposeFragment(ResultComposeFragment resultComposeFragment) {
      injectResultComposeFragment2(resultComposeFragment);
    }

    /**
     * Empty, like the carousel item: no members-injector call runs for this fragment, although
     * LifeUpViewModel (id 15) can still be created for it through the view model maps.
     */
    @Override
    public void injectLifeUpComposeFragment(LifeUpComposeFragment lifeUpComposeFragment) {

    }

    /**
     * No field is set here either, and SelectStateFragment has no entry of its own in the view
     * model key maps.
     */
    @Override
    public void injectSelectStateFragment(SelectStateFragment selectStateFragment) {

    }

    @Override
    public void injectAllPointOfCareFragment(AllPointOfCareFragment allPointOfCareFragment) {
      injectAllPointOfCareFragment2(allPointOfCareFragment);
    }

    @Override
    public void injectExamManualDetailFragment(ExamManualDetailFragment examManualDetailFragment) {
      injectExamManualDetailFragment2(examManualDetailFragment);
    }

    @Override
    public void injectExamManualFragment(ExamManualFragment examManualFragment) {
      injectExamManualFragment2(examManualFragment);
    }

    @Override
    public void injectExamManualSearchFragment(ExamManualSearchFragment examManualSearchFragment) {
      injectExamManualSearchFragment2(examManualSearchFragment);
    }

    @Override
    public void injectFraudConsentFragment(FraudConsentFragment fraudConsentFragment) {
      injectFraudConsentFragment2(fraudConsentFragment);
    }

    @Override
    public void injectHealthCareFragment(HealthCareFragment healthCareFragment) {
      injectHealthCareFragment2(healthCareFragment);
    }

    @Override
    public void injectNewHomeFragment(NewHomeFragment newHomeFragment) {
      injectNewHomeFragment2(newHomeFragment);
    }

    @Override
    public void injectLoggedFeatureFragment(LoggedFeatureFragment loggedFeatureFragment) {
      injectLoggedFeatureFragment2(loggedFeatureFragment);
    }

    @Override
    public void injectNewsDetailFragment(NewsDetailFragment newsDetailFragment) {
      injectNewsDetailFragment2(newsDetailFragment);
    }

    @Override
    public void injectNewsListFragment(NewsListFragment newsListFragment) {
      injectNewsListFragment2(newsListFragment);
    }

    @Override
    public void injectNotificationListFragment(NotificationListFragment notificationListFragment) {
      injectNotificationListFragment2(notificationListFragment);
    }

    @Override
    public void injectPointOfCareDetailFragment(
        PointOfCareDetailFragment pointOfCareDetailFragment) {
      injectPointOfCareDetailFragment2(pointOfCareDetailFragment);
    }

    @Override
    public void injectPointsOfCareFragment(PointsOfCareFragment pointsOfCareFragment) {
      injectPointsOfCareFragment2(pointsOfCareFragment);
    }

    @Override
    public void injectPointsOfCareSearchFragment(
        PointsOfCareSearchFragment pointsOfCareSearchFragment) {
      injectPointsOfCareSearchFragment2(pointsOfCareSearchFragment);
    }

    @Override
    public void injectProfileFragment(ProfileFragment profileFragment) {
      injectProfileFragment2(profileFragment);
    }

    @Override
    public void injectAddressListFragment(AddressListFragment addressListFragment) {
      injectAddressListFragment2(addressListFragment);
    }

    @Override
    public void injectAddressOptionsFragment(AddressOptionsFragment addressOptionsFragment) {
      injectAddressOptionsFragment2(addressOptionsFragment);
    }

    @Override
    public void injectContactListFragment(ContactListFragment contactListFragment) {
      injectContactListFragment2(contactListFragment);
    }

    @Override
    public void injectMedicalCareFragment(MedicalCareFragment medicalCareFragment) {
      injectMedicalCareFragment2(medicalCareFragment);
    }

    @Override
    public void injectScheduleTicketFragment(ScheduleTicketFragment scheduleTicketFragment) {
      injectScheduleTicketFragment2(scheduleTicketFragment);
    }

    @Override
    public void injectMedicalRequestConfirmation(
        MedicalRequestConfirmation medicalRequestConfirmation) {
      injectMedicalRequestConfirmation2(medicalRequestConfirmation);
    }

    /**
     * AvailableUnitsFragment, ClosestUnityFragment and IdentificationServiceFragment get empty
     * bodies. Their view models, ids 3, 6 and 12 in ViewModelCImpl, still receive their
     * dependencies through the view model component.
     */
    @Override
    public void injectAvailableUnitsFragment(AvailableUnitsFragment availableUnitsFragment) {

    }

    @Override
    public void injectClosestUnityFragment(ClosestUnityFragment closestUnityFragment) {

    }

    @Override
    public void injectIdentificationServiceFragment(
        IdentificationServiceFragment identificationServiceFragment) {

    }

    @Override
    public void injectMedicalRequestTypeService(MedicalRequestTypeService medicalRequestTypeService) {
      injectMedicalRequestTypeService2(medicalRequestTypeService);
    }

    @Override
    public void injectMedicalRequestSendImage(MedicalRequestSendImage medicalRequestSendImage) {
      injectMedicalRequestSendImage2(medicalRequestSendImage);
    }

    @Override
    public void injectMoreTypeMedicalCareFragment(
        MoreTypeMedicalCareFragment moreTypeMedicalCareFragment) {
      injectMoreTypeMedicalCareFragment2(moreTypeMedicalCareFragment);
    }

    /**
     * OpenChatFragment receives no injected field from this component and has no view model entry
     * in the key maps.
     */
    @Override
    public void injectOpenChatFragment(OpenChatFragment openChatFragment) {

    }

    @Override
    public void injectTypeMedicalCareFragment(TypeMedicalCareFragment typeMedicalCareFragment) {
      injectTypeMedicalCareFragment2(typeMedicalCareFragment);
    }

    @Override
    public void injectVaccinationCardFragment(VaccinationCardFragment vaccinationCardFragment) {
      injectVaccinationCardFragment2(vaccinationCardFragment);
    }

    private AssessmentFragment injectAssessmentFragment2(AssessmentFragment instance) {
      // Each helper fetches a value from the singleton provision method at the moment of
      // injection. For sharedPref() that means one module factory call per injected fragment,
      // every time the fragment is injected.
      AssessmentFragment_MembersInjector.injectSharedPref(instance, singletonCImpl.sharedPref());
      return instance;
    }

    private CheckinFormFragment injectCheckinFormFragment2(CheckinFormFragment instance) {
      CheckinFormFragment_MembersInjector.injectSharedPref(instance, singletonCImpl.sharedPref());
      return instance;
    }

    private CheckinCarouselFragment injectCheckinCarouselFragment2(
        CheckinCarouselFragment instance) {
      CheckinCarouselFragment_MembersInjector.injectSharedPref(instance, singletonCImpl.sharedPref());
      return instance;
    }

    private ActionCallFragment injectActionCallFragment2(ActionCallFragment instance) {
      ActionCallFragment_MembersInjector.injectSharedPref(instance, singletonCImpl.sharedPref());
      return instance;
    }

    private CustomExamBottomSheet injectCustomExamBottomSheet2(CustomExamBottomSheet instance) {
      CustomExamBottomSheet_MembersInjector.injectSharedPref(instance, singletonCImpl.sharedPref());
      // Uses appAnalytics(), the FirebaseModule binding, and not analytics(). The two methods
      // return different types from different modules.
      CustomExamBottomSheet_MembersInjector.injectAnalytics(instance, singletonCImpl.appAnalytics());
      return instance;
    }

    private ProfileBottomSheet injectProfileBottomSheet2(ProfileBottomSheet instance) {
      ProfileBottomSheet_MembersInjector.injectSharedPref(instance, singletonCImpl.sharedPref());
      // The login storage comes straight from the module's no-argument factory on every injection,
      // with no memoization at any level of this class.
      ProfileBottomSheet_MembersInjector.injectLoginDataStore(instance, DataStoreModule_ProvidesLoginStorageFactory.providesLoginStorage());
      return instance;
    }

    private NotificationPermissionFragment injectNotificationPermissionFragment2(
        NotificationPermissionFragment instance) {
      NotificationPermissionFragment_MembersInjector.injectSharedPref(instance, singletonCImpl.sharedPref());
      // This fragment is the only one injected with analytics(), the SharedPrefModule Analytics
      // binding. Every other analytics field in this class receives AppAnalytics.
      NotificationPermissionFragment_MembersInjector.injectAnalytics(instance, singletonCImpl.analytics());
      return instance;
    }

    private ResultComposeFragment injectResultComposeFragment2(ResultComposeFragment instance) {
      ResultComposeFragment_MembersInjector.injectSharedPref(instance, singletonCImpl.sharedPref());
      return instance;
    }

    private AllPointOfCareFragment injectAllPointOfCareFragment2(AllPointOfCareFragment instance) {
      // AllPointOfCareFragment receives analytics alone, with no SharedPref.
      AllPointOfCareFragment_MembersInjector.injectAnalytics(instance, singletonCImpl.appAnalytics());
      return instance;
    }

    private ExamManualDetailFragment injectExamManualDetailFragment2(
        ExamManualDetailFragment instance) {
      ExamManualDetailFragment_MembersInjector.injectSharedPref(instance, singletonCImpl.sharedPref());
      ExamManualDetailFragment_MembersInjector.injectAnalytics(instance, singletonCImpl.appAnalytics());
      return instance;
    }

    private ExamManualFragment injectExamManualFragment2(ExamManualFragment instance) {
      // firebaseRepository() itself calls sharedPref(), so this fragment causes two separate
      // SharedPref factory calls: one inside the repository and one for its own field on the next
      // line.
      ExamManualFragment_MembersInjector.injectFirebaseRepository(instance, singletonCImpl.firebaseRepository());
      ExamManualFragment_MembersInjector.injectSharedPref(instance, singletonCImpl.sharedPref());
      return instance;
    }

    private ExamManualSearchFragment injectExamManualSearchFragment2(
        ExamManualSearchFragment instance) {
      ExamManualSearchFragment_MembersInjector.injectFirebaseRepository(instance, singletonCImpl.firebaseRepository());
      ExamManualSearchFragment_MembersInjector.injectSharedPref(instance, singletonCImpl.sharedPref());
      return instance;
    }

    private FraudConsentFragment injectFraudConsentFragment2(FraudConsentFragment instance) {
      FraudConsentFragment_MembersInjector.injectSharedPref(instance, singletonCImpl.sharedPref());
      return instance;
    }

    private HealthCareFragment injectHealthCareFragment2(HealthCareFragment instance) {
      HealthCareFragment_MembersInjector.injectSharedPref(instance, singletonCImpl.sharedPref());
      return instance;
    }

    private NewHomeFragment injectNewHomeFragment2(NewHomeFragment instance) {
      NewHomeFragment_MembersInjector.injectSharedPref(instance, singletonCImpl.sharedPref());
      // NewHomeFragment, LoggedFeatureFragment and ProfileBottomSheet are the fragments that get a
      // login storage object, and each gets it from its own factory call.
      NewHomeFragment_MembersInjector.injectLoginDataStore(instance, DataStoreModule_ProvidesLoginStorageFactory.providesLoginStorage());
      return instance;
    }

    private LoggedFeatureFragment injectLoggedFeatureFragment2(LoggedFeatureFragment instance) {
      LoggedFeatureFragment_MembersInjector.injectSharedPref(instance, singletonCImpl.sharedPref());
      LoggedFeatureFragment_MembersInjector.injectLoginDataStore(instance, DataStoreModule_ProvidesLoginStorageFactory.providesLoginStorage());
      return instance;
    }

    private NewsDetailFragment injectNewsDetailFragment2(NewsDetailFragment instance) {
      NewsDetailFragment_MembersInjector.injectFirebaseRepository(instance, singletonCImpl.firebaseRepository());
      NewsDetailFragment_MembersInjector.injectSharedPref(instance, singletonCImpl.sharedPref());
      return instance;
    }

    private NewsListFragment injectNewsListFragment2(NewsListFragment instance) {
      NewsListFragment_MembersInjector.injectSharedPref(instance, singletonCImpl.sharedPref());
      return instance;
    }

    private NotificationListFragment injectNotificationListFragment2(
        NotificationListFragment instance) {
      NotificationListFragment_MembersInjector.injectSharedPref(instance, singletonCImpl.sharedPref());
      return instance;
    }

    private PointOfCareDetailFragment injectPointOfCareDetailFragment2(
        PointOfCareDetailFragment instance) {
      PointOfCareDetailFragment_MembersInjector.injectSharedPref(instance, singletonCImpl.sharedPref());
      // Same two fields as the exam manual fragments, set in the opposite order. The injector
      // calls are independent, so the order of the two lines does not change what each field
      // receives.
      PointOfCareDetailFragment_MembersInjector.injectFirebaseRepository(instance, singletonCImpl.firebaseRepository());
      return instance;
    }

    private PointsOfCareFragment injectPointsOfCareFragment2(PointsOfCareFragment instance) {
      PointsOfCareFragment_MembersInjector.injectFirebaseRepository(instance, singletonCImpl.firebaseRepository());
      PointsOfCareFragment_MembersInjector.injectSharedPref(instance, singletonCImpl.sharedPref());
      return instance;
    }

    private PointsOfCareSearchFragment injectPointsOfCareSearchFragment2(
        PointsOfCareSearchFragment instance) {
      // PointsOfCareSearchFragment takes only the Firebase repository.
      PointsOfCareSearchFragment_MembersInjector.injectFirebaseRepository(instance, singletonCImpl.firebaseRepository());
      return instance;
    }

    private ProfileFragment injectProfileFragment2(ProfileFragment instance) {
      ProfileFragment_MembersInjector.injectSharedPref(instance, singletonCImpl.sharedPref());
      return instance;
    }

    private AddressListFragment injectAddressListFragment2(AddressListFragment instance) {
      AddressListFragment_MembersInjector.injectSharedPref(instance, singletonCImpl.sharedPref());
      return instance;
    }

    private AddressOptionsFragment injectAddressOptionsFragment2(AddressOptionsFragment instance) {
      AddressOptionsFragment_MembersInjector.injectSharedPref(instance, singletonCImpl.sharedPref());
      return instance;
    }

    private ContactListFragment injectContactListFragment2(ContactListFragment instance) {
      ContactListFragment_MembersInjector.injectSharedPref(instance, singletonCImpl.sharedPref());
      return instance;
    }

    private MedicalCareFragment injectMedicalCareFragment2(MedicalCareFragment instance) {
      MedicalCareFragment_MembersInjector.injectSharedPref(instance, singletonCImpl.sharedPref());
      return instance;
    }

    private ScheduleTicketFragment injectScheduleTicketFragment2(ScheduleTicketFragment instance) {
      // The totem screen fragments receive AppAnalytics and, for some, SharedPref. The memoized
      // totem delegation and password use case reach those screens only through their view models,
      // never as fragment fields.
      ScheduleTicketFragment_MembersInjector.injectAnalytics(instance, singletonCImpl.appAnalytics());
      ScheduleTicketFragment_MembersInjector.injectSharedPref(instance, singletonCImpl.sharedPref());
      return instance;
    }

    private MedicalRequestConfirmation injectMedicalRequestConfirmation2(
        MedicalRequestConfirmation instance) {
      MedicalRequestConfirmation_MembersInjector.injectAnalytics(instance, singletonCImpl.appAnalytics());
      MedicalRequestConfirmation_MembersInjector.injectSharedPref(instance, singletonCImpl.sharedPref());
      return instance;
    }

    private MedicalRequestTypeService injectMedicalRequestTypeService2(
        MedicalRequestTypeService instance) {
      // MedicalRequestTypeService and MedicalRequestSendImage are injected with analytics alone.
      MedicalRequestTypeService_MembersInjector.injectAnalytics(instance, singletonCImpl.appAnalytics());
      return instance;
    }

    private MedicalRequestSendImage injectMedicalRequestSendImage2(MedicalRequestSendImage instance) {
      MedicalRequestSendImage_MembersInjector.injectAnalytics(instance, singletonCImpl.appAnalytics());
      return instance;
    }

    private MoreTypeMedicalCareFragment injectMoreTypeMedicalCareFragment2(
        MoreTypeMedicalCareFragment instance) {
      MoreTypeMedicalCareFragment_MembersInjector.injectAnalytics(instance, singletonCImpl.appAnalytics());
      return instance;
    }

    private TypeMedicalCareFragment injectTypeMedicalCareFragment2(TypeMedicalCareFragment instance) {
      TypeMedicalCareFragment_MembersInjector.injectAnalytics(instance, singletonCImpl.appAnalytics());
      return instance;
    }

    private VaccinationCardFragment injectVaccinationCardFragment2(VaccinationCardFragment instance) {
      // The last fragment helper. As with the others, the instance is returned but the calling
      // inject method ignores it.
      VaccinationCardFragment_MembersInjector.injectSharedPref(instance, singletonCImpl.sharedPref());
      return instance;
    }
  }

  /**
   * Component for views attached to an activity. Like ViewWithFragmentCImpl, it keeps ancestor
   * references and offers no bindings of its own.
   */
  private static final class ViewCImpl extends App_HiltComponents.ViewC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final ViewCImpl viewCImpl = this;

    private ViewCImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        ActivityCImpl activityCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


    }

  }

  /**
   * Activity-level component. It injects activities, exposes the view model key map and factory,
   * and hands out builders for fragment, view and view model components, each bound to the
   * retained component this activity component was created from.
   */
  private static final class ActivityCImpl extends App_HiltComponents.ActivityC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    /**
     * Self-reference passed to the fragment and view builders as their activity parent.
     */
    private final ActivityCImpl activityCImpl = this;

    private ActivityCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, Activity activityParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;


    }

    /**
     * Empty body: UnavailableSystemActivity receives no field from this component, though
     * UnavailableSystemViewModel (id 33) remains available to it through the maps below.
     */
    @Override
    public void injectUnavailableSystemActivity(UnavailableSystemActivity unavailableSystemActivity) {
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Hands Hilt's default factory two things: the Class-to-Boolean map of view model classes
      // known here, and a new ViewModelCBuilder that creates a ViewModelCImpl when a view model is
      // requested. A fresh builder is made on every call.
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl));
    }

    @Override
    public Map<Class<?>, Boolean> getViewModelKeys() {
      // Thirty-three entries, one per view model, sized up front with builderWithExpectedSize(33).
      // The keys are class-name strings from each LazyMapKey holder, and LazyClassKeyMap exposes
      // them as a map keyed by Class. A duplicated key would make ImmutableMap's build() throw.
      // For example, a request for ProfileViewModel finds its name here, and the same name then
      // selects profileViewModelProvider in getHiltViewModelMap.
      return LazyClassKeyMap.<Boolean>of(ImmutableMap.<String, Boolean>builderWithExpectedSize(33).put(ActionCallViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, ActionCallViewModel_HiltModules.KeyModule.provide()).put(AddressListViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, AddressListViewModel_HiltModules.KeyModule.provide()).put(AssessmentViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, AssessmentViewModel_HiltModules.KeyModule.provide()).put(AvailableUnitsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, AvailableUnitsViewModel_HiltModules.KeyModule.provide()).put(CheckinCarouselViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, CheckinCarouselViewModel_HiltModules.KeyModule.provide()).put(CheckinFormViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, CheckinFormViewModel_HiltModules.KeyModule.provide()).put(ClosestUnityViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, ClosestUnityViewModel_HiltModules.KeyModule.provide()).put(ContactListViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, ContactListViewModel_HiltModules.KeyModule.provide()).put(ExamManualDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, ExamManualDetailViewModel_HiltModules.KeyModule.provide()).put(ExamManualSearchViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, ExamManualSearchViewModel_HiltModules.KeyModule.provide()).put(ExamManualViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, ExamManualViewModel_HiltModules.KeyModule.provide()).put(HealthCareViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, HealthCareViewModel_HiltModules.KeyModule.provide()).put(IdentificationServiceViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, IdentificationServiceViewModel_HiltModules.KeyModule.provide()).put(LifeUpViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, LifeUpViewModel_HiltModules.KeyModule.provide()).put(LoggedFeatureViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, LoggedFeatureViewModel_HiltModules.KeyModule.provide()).put(MainViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, MainViewModel_HiltModules.KeyModule.provide()).put(MedicalRequestConfirmationViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, MedicalRequestConfirmationViewModel_HiltModules.KeyModule.provide()).put(MedicalRequestSendImageViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, MedicalRequestSendImageViewModel_HiltModules.KeyModule.provide()).put(MedicalRequestTypeServiceViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, MedicalRequestTypeServiceViewModel_HiltModules.KeyModule.provide()).put(MoreTypeMedicalCareViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, MoreTypeMedicalCareViewModel_HiltModules.KeyModule.provide()).put(NewHomeViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, NewHomeViewModel_HiltModules.KeyModule.provide()).put(NewsDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, NewsDetailViewModel_HiltModules.KeyModule.provide()).put(NewsListViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, NewsListViewModel_HiltModules.KeyModule.provide()).put(NotificationListViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, NotificationListViewModel_HiltModules.KeyModule.provide()).put(PointOfCareDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, PointOfCareDetailViewModel_HiltModules.KeyModule.provide()).put(PointsOfCareSearchViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, PointsOfCareSearchViewModel_HiltModules.KeyModule.provide()).put(PointsOfCareViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, PointsOfCareViewModel_HiltModules.KeyModule.provide()).put(ProfileViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, ProfileViewModel_HiltModules.KeyModule.provide()).put(RemoteConfigViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, RemoteConfigViewModel_HiltModules.KeyModule.provide()).put(ScheduleTicketFragmentViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, ScheduleTicketFragmentViewModel_HiltModules.KeyModule.provide()).put(TypeMedicalCareViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, TypeMedicalCareViewModel_HiltModules.KeyModule.provide()).put(UnavailableSystemViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, UnavailableSystemViewModel_HiltModules.KeyModule.provide()).put(VaccinationViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, VaccinationViewModel_HiltModules.KeyModule.provide()).build());
    }

    @Override
    public ViewModelComponentBuilder getViewModelComponentBuilder() {
      // Built the same way as inside getHiltInternalFactoryFactory. The builder references only
      // the singleton and retained components, never this activity component.
      return new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      // Each call returns a new fragment builder that carries this activity component as its
      // parent.
      return new FragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    @Override
    public ViewComponentBuilder viewComponentBuilder() {
      return new ViewCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    @Override
    public void injectMainActivity(MainActivity mainActivity) {
      injectMainActivity2(mainActivity);
    }

    @Override
    public void injectSplashActivity(SplashActivity splashActivity) {
      injectSplashActivity2(splashActivity);
    }

    /**
     * Both activities receive only SharedPref, fetched fresh at each injection.
     */
    private MainActivity injectMainActivity2(MainActivity instance) {
      MainActivity_MembersInjector.injectSharedPref(instance, singletonCImpl.sharedPref());
      return instance;
    }

    private SplashActivity injectSplashActivity2(SplashActivity instance) {
      SplashActivity_MembersInjector.injectSharedPref(instance, singletonCImpl.sharedPref());
      return instance;
    }
  }

  /**
   * Retained level between the singleton and activity components. Its only binding is the memoized
   * ActivityRetainedLifecycle, and it is the parent that every ActivityCBuilder and
   * ViewModelCBuilder below is bound to.
   */
  private static final class ActivityRetainedCImpl extends App_HiltComponents.ActivityRetainedC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl = this;

    /**
     * Assigned in initialize during construction and never reassigned afterwards;
     * getActivityRetainedLifecycle relies on it being non-null.
     */
    private Provider<ActivityRetainedLifecycle> provideActivityRetainedLifecycleProvider;

    private ActivityRetainedCImpl(SingletonCImpl singletonCImpl,
        SavedStateHandleHolder savedStateHandleHolderParam) {
      this.singletonCImpl = singletonCImpl;

      // initialize must run before any getter. By the time it is called, both the singleton
      // reference and the self-reference field initializer are already assigned.
      initialize(savedStateHandleHolderParam);

    }

    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandleHolder savedStateHandleHolderParam) {
      // DoubleCheck makes this lifecycle a single instance per retained component: every
      // getActivityRetainedLifecycle call on the same component returns the object created by the
      // first call.
      this.provideActivityRetainedLifecycleProvider = DoubleCheck.provider(new SwitchingProvider<ActivityRetainedLifecycle>(singletonCImpl, activityRetainedCImpl, 0));
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      // A new builder on each call. All activity components it builds share this retained
      // component, and therefore the same lifecycle object.
      return new ActivityCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      // Returns the memoized lifecycle. The first call creates it through SwitchingProvider case
      // 0.
      return provideActivityRetainedLifecycleProvider.get();
    }

    /**
     * Dispatches on an integer id instead of using one provider class per binding. Here only id 0
     * is ever created.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
          int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // The cast to T is unchecked. Correctness depends on each id being paired in initialize
        // with a provider field of the matching type.
        switch (id) {
          case 0: // dagger.hilt.android.ActivityRetainedLifecycle
          return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

          // Any id other than 0 throws AssertionError, and initialize only ever passes 0.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * View model component. initialize creates one non-memoized SwitchingProvider per view model,
   * and getHiltViewModelMap exposes them keyed by class name. Each get() constructs a new view
   * model from singleton bindings, including the few memoized ones, and from this component's own
   * retrofitRepository().
   */
  private static final class ViewModelCImpl extends App_HiltComponents.ViewModelC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ViewModelCImpl viewModelCImpl = this;

    /**
     * None of these providers is wrapped in DoubleCheck, so every get() runs the view model
     * constructor again.
     */
    private Provider<ActionCallViewModel> actionCallViewModelProvider;

    private Provider<AddressListViewModel> addressListViewModelProvider;

    private Provider<AssessmentViewModel> assessmentViewModelProvider;

    private Provider<AvailableUnitsViewModel> availableUnitsViewModelProvider;

    private Provider<CheckinCarouselViewModel> checkinCarouselViewModelProvider;

    private Provider<CheckinFormViewModel> checkinFormViewModelProvider;

    private Provider<ClosestUnityViewModel> closestUnityViewModelProvider;

    private Provider<ContactListViewModel> contactListViewModelProvider;

    private Provider<ExamManualDetailViewModel> examManualDetailViewModelProvider;

    private Provider<ExamManualSearchViewModel> examManualSearchViewModelProvider;

    private Provider<ExamManualViewModel> examManualViewModelProvider;

    private Provider<HealthCareViewModel> healthCareViewModelProvider;

    private Provider<IdentificationServiceViewModel> identificationServiceViewModelProvider;

    private Provider<LifeUpViewModel> lifeUpViewModelProvider;

    private Provider<LoggedFeatureViewModel> loggedFeatureViewModelProvider;

    private Provider<MainViewModel> mainViewModelProvider;

    private Provider<MedicalRequestConfirmationViewModel> medicalRequestConfirmationViewModelProvider;

    private Provider<MedicalRequestSendImageViewModel> medicalRequestSendImageViewModelProvider;

    private Provider<MedicalRequestTypeServiceViewModel> medicalRequestTypeServiceViewModelProvider;

    private Provider<MoreTypeMedicalCareViewModel> moreTypeMedicalCareViewModelProvider;

    private Provider<NewHomeViewModel> newHomeViewModelProvider;

    private Provider<NewsDetailViewModel> newsDetailViewModelProvider;

    private Provider<NewsListViewModel> newsListViewModelProvider;

    private Provider<NotificationListViewModel> notificationListViewModelProvider;

    private Provider<PointOfCareDetailViewModel> pointOfCareDetailViewModelProvider;

    private Provider<PointsOfCareSearchViewModel> pointsOfCareSearchViewModelProvider;

    private Provider<PointsOfCareViewModel> pointsOfCareViewModelProvider;

    private Provider<ProfileViewModel> profileViewModelProvider;

    private Provider<RemoteConfigViewModel> remoteConfigViewModelProvider;

    private Provider<ScheduleTicketFragmentViewModel> scheduleTicketFragmentViewModelProvider;

    private Provider<TypeMedicalCareViewModel> typeMedicalCareViewModelProvider;

    private Provider<UnavailableSystemViewModel> unavailableSystemViewModelProvider;

    private Provider<VaccinationViewModel> vaccinationViewModelProvider;

    private ViewModelCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, SavedStateHandle savedStateHandleParam,
        ViewModelLifecycle viewModelLifecycleParam) {
      // As in the other components, the ancestor fields are assigned before initialize, so the
      // providers it creates capture valid parents.
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;

      initialize(savedStateHandleParam, viewModelLifecycleParam);

    }

    /**
     * Mirrors SingletonCImpl.retrofitRepository(): it builds a new RetrofitRepository on every
     * call, from the application context and a fresh iApi() call. View models such as
     * AddressListViewModel take this concrete class, while the totem view models take
     * IRetrofitRepository from the singleton.
     */
    private RetrofitRepository retrofitRepository() {
      return new RetrofitRepository(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.iApi());
    }

    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandle savedStateHandleParam,
        final ViewModelLifecycle viewModelLifecycleParam) {
      // The integer given to each provider selects its case in SwitchingProvider.get(). The
      // numbering is not contiguous: 13 and 14 appear neither here nor in the switch, so it jumps
      // from 12 to 15. For example, lifeUpViewModelProvider gets id 15, and get() lands on case
      // 15, which calls new LifeUpViewModel(). Any new id must match in both places.
      this.actionCallViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 0);
      this.addressListViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 1);
      this.assessmentViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 2);
      this.availableUnitsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 3);
      this.checkinCarouselViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 4);
      this.checkinFormViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 5);
      this.closestUnityViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 6);
      this.contactListViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 7);
      this.examManualDetailViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 8);
      this.examManualSearchViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 9);
      this.examManualViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 10);
      this.healthCareViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 11);
      this.identificationServiceViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 12);
      this.lifeUpViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 15);
      this.loggedFeatureViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 16);
      this.mainViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 17);
      this.medicalRequestConfirmationViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 18);
      this.medicalRequestSendImageViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 19);
      this.medicalRequestTypeServiceViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 20);
      this.moreTypeMedicalCareViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 21);
      this.newHomeViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 22);
      this.newsDetailViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 23);
      this.newsListViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 24);
      this.notificationListViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 25);
      this.pointOfCareDetailViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 26);
      this.pointsOfCareSearchViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 27);
      this.pointsOfCareViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 28);
      this.profileViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 29);
      this.remoteConfigViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 30);
      this.scheduleTicketFragmentViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 31);
      this.typeMedicalCareViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 32);
      this.unavailableSystemViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 33);
      this.vaccinationViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 34);
    }

    @Override
    public Map<Class<?>, javax.inject.Provider<ViewModel>> getHiltViewModelMap() {
      // Pairs each BindsModule class-name key with its provider. The raw (Provider) casts let a
      // provider of one specific view model type sit in a map whose values are typed as providers
      // of ViewModel. The keys must correspond to those in ActivityCImpl.getViewModelKeys, which
      // also has 33 entries.
      return LazyClassKeyMap.<javax.inject.Provider<ViewModel>>of(ImmutableMap.<String, javax.inject.Provider<ViewModel>>builderWithExpectedSize(33).put(ActionCallViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) actionCallViewModelProvider)).put(AddressListViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) addressListViewModelProvider)).put(AssessmentViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) assessmentViewModelProvider)).put(AvailableUnitsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) availableUnitsViewModelProvider)).put(CheckinCarouselViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) checkinCarouselViewModelProvider)).put(CheckinFormViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) checkinFormViewModelProvider)).put(ClosestUnityViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) closestUnityViewModelProvider)).put(ContactListViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) contactListViewModelProvider)).put(ExamManualDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) examManualDetailViewModelProvider)).put(ExamManualSearchViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) examManualSearchViewModelProvider)).put(ExamManualViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) examManualViewModelProvider)).put(HealthCareViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) healthCareViewModelProvider)).put(IdentificationServiceViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) identificationServiceViewModelProvider)).put(LifeUpViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) lifeUpViewModelProvider)).put(LoggedFeatureViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) loggedFeatureViewModelProvider)).put(MainViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) mainViewModelProvider)).put(MedicalRequestConfirmationViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) medicalRequestConfirmationViewModelProvider)).put(MedicalRequestSendImageViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) medicalRequestSendImageViewModelProvider)).put(MedicalRequestTypeServiceViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) medicalRequestTypeServiceViewModelProvider)).put(MoreTypeMedicalCareViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) moreTypeMedicalCareViewModelProvider)).put(NewHomeViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) newHomeViewModelProvider)).put(NewsDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) newsDetailViewModelProvider)).put(NewsListViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) newsListViewModelProvider)).put(NotificationListViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) notificationListViewModelProvider)).put(PointOfCareDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) pointOfCareDetailViewModelProvider)).put(PointsOfCareSearchViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) pointsOfCareSearchViewModelProvider)).put(PointsOfCareViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) pointsOfCareViewModelProvider)).put(ProfileViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) profileViewModelProvider)).put(RemoteConfigViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) remoteConfigViewModelProvider)).put(ScheduleTicketFragmentViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) scheduleTicketFragmentViewModelProvider)).put(TypeMedicalCareViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) typeMedicalCareViewModelProvider)).put(UnavailableSystemViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) unavailableSystemViewModelProvider)).put(VaccinationViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, ((Provider) vaccinationViewModelProvider)).build());
    }

    @Override
    public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
      // No view model is registered for assisted creation, so this map is always empty.
      return ImmutableMap.<Class<?>, Object>of();
    }

    /**
     * Each instance remembers one id. The same class serves all 33 view model bindings, and get()
     * decides which constructor to call.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final ViewModelCImpl viewModelCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
          ViewModelCImpl viewModelCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.viewModelCImpl = viewModelCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // As with the other switching providers, the (T) casts are unchecked and rely on
        // initialize pairing each id with a provider field of the right view model type.
        switch (id) {
          case 0: // br.com.norleno.appdofuturo.presentation.commons.actionCall.ActionCallViewModel
          // Trace for id 0: singletonCImpl.firebaseRepository() builds a new repository from the
          // Firestore, auth, storage, messaging and Gson factories plus a fresh SharedPref, then
          // passes it to the constructor.
          return (T) new ActionCallViewModel(singletonCImpl.firebaseRepository());

          case 1: // br.com.norleno.appdofuturo.presentation.profile.address.AddressListViewModel
          // viewModelCImpl.retrofitRepository() builds its RetrofitRepository at this moment, and
          // that instance is not shared with any other view model.
          return (T) new AddressListViewModel(singletonCImpl.appAnalytics(), viewModelCImpl.retrofitRepository(), singletonCImpl.sharedPref());

          case 2: // br.com.norleno.appdofuturo.presentation.assessment.AssessmentViewModel
          return (T) new AssessmentViewModel(viewModelCImpl.retrofitRepository());

          case 3: // br.com.norleno.appdofuturo.presentation.totem.unitiesAvailable.AvailableUnitsViewModel
          // The totem delegation comes from a DoubleCheck provider, so this view model and every
          // other totem view model receive the same ITotemDelegation instance for the life of the
          // root component.
          return (T) new AvailableUnitsViewModel(singletonCImpl.iRetrofitRepository(), singletonCImpl.provideTotemDelegationProvider.get(), singletonCImpl.sharedPref(), singletonCImpl.appAnalytics());

          case 4: // br.com.norleno.appdofuturo.presentation.checkin.onboarding.CheckinCarouselViewModel
          return (T) new CheckinCarouselViewModel(singletonCImpl.appAnalytics(), singletonCImpl.firebaseRepository());

          case 5: // br.com.norleno.appdofuturo.presentation.checkin.form.CheckinFormViewModel
          return (T) new CheckinFormViewModel(singletonCImpl.firebaseRepository());

          case 6: // br.com.norleno.appdofuturo.presentation.totem.closestUnity.ClosestUnityViewModel
          return (T) new ClosestUnityViewModel(singletonCImpl.iRetrofitRepository(), singletonCImpl.provideTotemDelegationProvider.get(), singletonCImpl.sharedPref(), singletonCImpl.appAnalytics());

          case 7: // br.com.norleno.appdofuturo.presentation.profile.contact.ContactListViewModel
          return (T) new ContactListViewModel(singletonCImpl.appAnalytics(), viewModelCImpl.retrofitRepository());

          case 8: // br.com.norleno.appdofuturo.presentation.examManual.detail.ExamManualDetailViewModel
          return (T) new ExamManualDetailViewModel(singletonCImpl.firebaseRepository(), viewModelCImpl.retrofitRepository(), singletonCImpl.appAnalytics());

          case 9: // br.com.norleno.appdofuturo.presentation.examManual.search.ExamManualSearchViewModel
          return (T) new ExamManualSearchViewModel(viewModelCImpl.retrofitRepository(), singletonCImpl.firebaseRepository(), singletonCImpl.appAnalytics());

          case 10: // br.com.norleno.appdofuturo.presentation.examManual.list.ExamManualViewModel
          return (T) new ExamManualViewModel(viewModelCImpl.retrofitRepository(), singletonCImpl.appAnalytics(), singletonCImpl.sharedPref());

          case 11: // br.com.norleno.appdofuturo.presentation.healthCare.HealthCareViewModel
          return (T) new HealthCareViewModel(viewModelCImpl.retrofitRepository(), singletonCImpl.appAnalytics());

          case 12: // br.com.norleno.appdofuturo.presentation.totem.identification.IdentificationServiceViewModel
          // Login storage, totem delegation and the password use case arrive together here. The
          // latter two are memoized singletons, so ids 12, 18, 19, 20, 21 and 32 all share one
          // password use case instance.
          return (T) new IdentificationServiceViewModel(singletonCImpl.sharedPref(), DataStoreModule_ProvidesLoginStorageFactory.providesLoginStorage(), singletonCImpl.provideTotemDelegationProvider.get(), singletonCImpl.provideGenerateTotemPasswordUseCaseProvider.get(), singletonCImpl.appAnalytics());

          case 15: // br.com.norleno.appdofuturo.presentation.compose.lifeup.LifeUpViewModel
          // The only view model constructed with no arguments.
          return (T) new LifeUpViewModel();

          case 16: // br.com.norleno.appdofuturo.presentation.loggedFeature.LoggedFeatureViewModel
          return (T) new LoggedFeatureViewModel(singletonCImpl.firebaseRepository(), viewModelCImpl.retrofitRepository(), singletonCImpl.appAnalytics());

          case 17: // br.com.norleno.appdofuturo.presentation.MainViewModel
          // Remote config comes straight from its no-argument module factory each time this view
          // model is constructed.
          return (T) new MainViewModel(singletonCImpl.firebaseRepository(), singletonCImpl.appAnalytics(), FirebaseModule_ProvidesRemoteConfigFactory.providesRemoteConfig(), singletonCImpl.sharedPref());

          case 18: // br.com.norleno.appdofuturo.presentation.totem.medicalRequest.confirmationSendImage.MedicalRequestConfirmationViewModel
          // Unlike its totem siblings, this view model takes the concrete RetrofitRepository from
          // this component rather than IRetrofitRepository from the singleton.
          return (T) new MedicalRequestConfirmationViewModel(singletonCImpl.sharedPref(), DataStoreModule_ProvidesLoginStorageFactory.providesLoginStorage(), singletonCImpl.provideTotemDelegationProvider.get(), singletonCImpl.provideGenerateTotemPasswordUseCaseProvider.get(), viewModelCImpl.retrofitRepository());

          case 19: // br.com.norleno.appdofuturo.presentation.totem.medicalRequest.sendImage.MedicalRequestSendImageViewModel
          // Takes the same five inputs, in the same order, as cases 20 and 32.
          return (T) new MedicalRequestSendImageViewModel(singletonCImpl.iRetrofitRepository(), singletonCImpl.provideTotemDelegationProvider.get(), singletonCImpl.sharedPref(), singletonCImpl.appAnalytics(), singletonCImpl.provideGenerateTotemPasswordUseCaseProvider.get());

          case 20: // br.com.norleno.appdofuturo.presentation.totem.medicalRequest.medicalRequestTypeService.MedicalRequestTypeServiceViewModel
          return (T) new MedicalRequestTypeServiceViewModel(singletonCImpl.iRetrofitRepository(), singletonCImpl.provideTotemDelegationProvider.get(), singletonCImpl.sharedPref(), singletonCImpl.appAnalytics(), singletonCImpl.provideGenerateTotemPasswordUseCaseProvider.get());

          case 21: // br.com.norleno.appdofuturo.presentation.totem.moreTypeMedicalCare.MoreTypeMedicalCareViewModel
          // Takes no repository, only the memoized totem objects and SharedPref.
          return (T) new MoreTypeMedicalCareViewModel(singletonCImpl.provideTotemDelegationProvider.get(), singletonCImpl.provideGenerateTotemPasswordUseCaseProvider.get(), singletonCImpl.sharedPref());

          case 22: // br.com.norleno.appdofuturo.presentation.homeV2.viewModel.NewHomeViewModel
          // The widest constructor here. NotificationManager comes from the same memoized provider
          // that ServiceCImpl uses for FirebaseMessagingService, so this view model and the
          // service hold one shared instance.
          return (T) new NewHomeViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.firebaseRepository(), FirebaseModule_ProvidesRemoteConfigFactory.providesRemoteConfig(), singletonCImpl.appDatabase(), singletonCImpl.iRetrofitRepository(), singletonCImpl.appAnalytics(), singletonCImpl.sharedPref(), singletonCImpl.notificationManagerProvider.get());

          case 23: // br.com.norleno.appdofuturo.presentation.news.detail.NewsDetailViewModel
          return (T) new NewsDetailViewModel(singletonCImpl.firebaseRepository());

          case 24: // br.com.norleno.appdofuturo.presentation.news.list.NewsListViewModel
          return (T) new NewsListViewModel(singletonCImpl.firebaseRepository(), singletonCImpl.appAnalytics());

          case 25: // br.com.norleno.appdofuturo.presentation.notification.list.viewmodel.NotificationListViewModel
          return (T) new NotificationListViewModel(viewModelCImpl.retrofitRepository(), singletonCImpl.appAnalytics());

          case 26: // br.com.norleno.appdofuturo.presentation.pointsOfCare.detail.PointOfCareDetailViewModel
          // Needs analytics only.
          return (T) new PointOfCareDetailViewModel(singletonCImpl.appAnalytics());

          case 27: // br.com.norleno.appdofuturo.presentation.pointsOfCare.search.PointsOfCareSearchViewModel
          return (T) new PointsOfCareSearchViewModel(singletonCImpl.firebaseRepository(), singletonCImpl.appAnalytics());

          case 28: // br.com.norleno.appdofuturo.presentation.pointsOfCare.list.PointsOfCareViewModel
          return (T) new PointsOfCareViewModel(singletonCImpl.firebaseRepository(), singletonCImpl.appAnalytics(), singletonCImpl.sharedPref(), viewModelCImpl.retrofitRepository());

          case 29: // br.com.norleno.appdofuturo.presentation.profile.ProfileViewModel
          return (T) new ProfileViewModel(singletonCImpl.appAnalytics(), viewModelCImpl.retrofitRepository(), singletonCImpl.firebaseRepository(), singletonCImpl.sharedPref());

          case 30: // br.com.norleno.appdofuturo.presentation.commons.remoteConfig.RemoteConfigViewModel
          // Receives the application context rather than an activity context, read from the module
          // stored on the root component.
          return (T) new RemoteConfigViewModel(singletonCImpl.sharedPref(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 31: // br.com.norleno.appdofuturo.presentation.totem.ScheduleTicketFragmentViewModel
          return (T) new ScheduleTicketFragmentViewModel(viewModelCImpl.retrofitRepository());

          case 32: // br.com.norleno.appdofuturo.presentation.totem.typeMedicalCare.viewModel.TypeMedicalCareViewModel
          return (T) new TypeMedicalCareViewModel(singletonCImpl.iRetrofitRepository(), singletonCImpl.provideTotemDelegationProvider.get(), singletonCImpl.sharedPref(), singletonCImpl.appAnalytics(), singletonCImpl.provideGenerateTotemPasswordUseCaseProvider.get());

          case 33: // br.com.norleno.appdofuturo.presentation.unavailable.UnavailableSystemViewModel
          return (T) new UnavailableSystemViewModel(singletonCImpl.firebaseRepository(), viewModelCImpl.retrofitRepository(), singletonCImpl.appAnalytics());

          case 34: // br.com.norleno.appdofuturo.presentation.vaccination.VaccinationViewModel
          return (T) new VaccinationViewModel(singletonCImpl.firebaseRepository(), viewModelCImpl.retrofitRepository(), singletonCImpl.appAnalytics());

          // Ids 13, 14 and anything above 34 fall through to here and throw.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Service-level component directly under the root. Its single inject method fills the messaging
   * service from singleton bindings.
   */
  private static final class ServiceCImpl extends App_HiltComponents.ServiceC {
    private final SingletonCImpl singletonCImpl;

    private final ServiceCImpl serviceCImpl = this;

    private ServiceCImpl(SingletonCImpl singletonCImpl, Service serviceParam) {
      this.singletonCImpl = singletonCImpl;


    }

    @Override
    public void injectFirebaseMessagingService(FirebaseMessagingService firebaseMessagingService) {
      injectFirebaseMessagingService2(firebaseMessagingService);
    }

    private FirebaseMessagingService injectFirebaseMessagingService2(
        FirebaseMessagingService instance) {
      // SharedPref and RetrofitRepository are built fresh for this injection, while
      // NotificationManager is the memoized instance shared with NewHomeViewModel.
      FirebaseMessagingService_MembersInjector.injectSharedPref(instance, singletonCImpl.sharedPref());
      FirebaseMessagingService_MembersInjector.injectRetrofitRepository(instance, singletonCImpl.retrofitRepository());
      FirebaseMessagingService_MembersInjector.injectNotificationManager(instance, singletonCImpl.notificationManagerProvider.get());
      return instance;
    }
  }

  /**
   * Root component. Each private provision method builds its object on demand by calling module
   * factories, passing the context read from applicationContextModule each time, so most bindings
   * are not cached here. Child components reach all of these methods through their singletonCImpl
   * field.
   */
  private static final class SingletonCImpl extends App_HiltComponents.SingletonC {
    /**
     * Kept for the life of the component; every provideContext call below reads from it.
     */
    private final ApplicationContextModule applicationContextModule;

    private final SingletonCImpl singletonCImpl = this;

    /**
     * The four Provider fields stay null until initialize runs in the constructor, and nothing
     * reads them before that.
     */
    private Provider<ITotemDelegation> provideTotemDelegationProvider;

    private Provider<GenerateTotemPasswordUseCaseInterface> provideGenerateTotemPasswordUseCaseProvider;

    private Provider<NotificationManager> notificationManagerProvider;

    private Provider<AppDatabase> providesDatabaseModuleProvider;

    private SingletonCImpl(ApplicationContextModule applicationContextModuleParam) {
      this.applicationContextModule = applicationContextModuleParam;
      // The module is stored before initialize runs, because the providers created there, notably
      // the database one, later read singletonCImpl.applicationContextModule.
      initialize(applicationContextModuleParam);

    }

    private IRetrofitRepository iRetrofitRepository() {
      // Interface-typed repository from RepositoryModule. Its factory takes iApi first and the
      // context second, the reverse of the RetrofitRepository constructor below.
      return RepositoryModule_ProvidesRetrofitRepositoryFactory.providesRetrofitRepository(iApi(), ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
    }

    private RetrofitRepository retrofitRepository() {
      // Concrete repository built directly, with a new instance and its own iApi() chain on each
      // call. The memoized totem delegation keeps whichever instance is built on its first get().
      return new RetrofitRepository(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule), iApi());
    }

    private FirebaseRepository firebaseRepository() {
      // Six inputs: five from no-argument or Gson factories and one from sharedPref(). Each call
      // therefore triggers one more SharedPref factory call.
      return FirebaseModule_ProvidesFirebaseRepositoryFactory.providesFirebaseRepository(FirebaseModule_ProvidesFirestoreFactory.providesFirestore(), FirebaseModule_ProvidesFirebaseAuthFactory.providesFirebaseAuth(), FirebaseModule_ProvidesStorageFactory.providesStorage(), FirebaseModule_ProvidesMessagingFactory.providesMessaging(), GsonModule_ProvideGsonServiceFactory.provideGsonService(), sharedPref());
    }

    private SharedPref sharedPref() {
      // The base of most bindings: firebaseRepository, analytics and appAnalytics each call this,
      // and no result is cached here.
      return SharedPrefModule_ProvidesSharedPrefFactory.providesSharedPref(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
    }

    private Analytics analytics() {
      // Analytics from SharedPrefModule; its only use in this class is
      // NotificationPermissionFragment.
      return SharedPrefModule_ProvidesAnalyticsFactory.providesAnalytics(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule), sharedPref());
    }

    private AppAnalytics appAnalytics() {
      // AppAnalytics from FirebaseModule, despite the similar method name. This is the analytics
      // object that almost every view model and fragment receives.
      return FirebaseModule_ProvidesAnalyticsFactory.providesAnalytics(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule), sharedPref());
    }

    private Retrofit retrofit() {
      // Builds Retrofit from the Gson instance and an OkHttpClient created by okHttpClient() in
      // the same call.
      return RetrofitModule_ProvidesRetrofitFactory.providesRetrofit(GsonModule_ProvideGsonServiceFactory.provideGsonService(), okHttpClient());
    }

    private OkHttpClient okHttpClient() {
      // The client factory receives the application context and Gson, each fetched anew.
      return RetrofitModule_ProvidesClientFactory.providesClient(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule), GsonModule_ProvideGsonServiceFactory.provideGsonService());
    }

    private IApi iApi() {
      // Top of the network chain: iApi() calls retrofit(), which calls okHttpClient(), so one
      // iApi() call makes one pass through all three module factories.
      return RetrofitModule_ProvidesIApiFactory.providesIApi(retrofit());
    }

    private IFlagsRepository iFlagsRepository() {
      // Flags repository built over remote config. Its only consumer in this class is the totem
      // delegation, case 0 below.
      return RepositoryModule_ProvidesFlagsRepositoryFactory.providesFlagsRepository(FirebaseModule_ProvidesRemoteConfigFactory.providesRemoteConfig());
    }

    /**
     * NewHomeViewModel is the only user. Every one it builds shares the memoized database.
     */
    private AppDatabase appDatabase() {
      return providesDatabaseModuleProvider.get();
    }

    @SuppressWarnings("unchecked")
    private void initialize(final ApplicationContextModule applicationContextModuleParam) {
      // Wrapping in DoubleCheck memoizes each of these four bindings. The first get() runs the
      // switching provider once, and every later get() returns that same object for the life of
      // this component. These four are the only memoized bindings at application level. Every
      // other method in this class goes back to its module factory on each call.
      this.provideTotemDelegationProvider = DoubleCheck.provider(new SwitchingProvider<ITotemDelegation>(singletonCImpl, 0));
      this.provideGenerateTotemPasswordUseCaseProvider = DoubleCheck.provider(new SwitchingProvider<GenerateTotemPasswordUseCaseInterface>(singletonCImpl, 1));
      this.notificationManagerProvider = DoubleCheck.provider(new SwitchingProvider<NotificationManager>(singletonCImpl, 2));
      this.providesDatabaseModuleProvider = DoubleCheck.provider(new SwitchingProvider<AppDatabase>(singletonCImpl, 3));
    }

    @Override
    public void injectApp(App app) {
      // Entry point for injecting the application object; it forwards to injectApp2.
      injectApp2(app);
    }

    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
      // Returns an empty immutable set, so no Boolean value is contributed to this set binding.
      return ImmutableSet.<Boolean>of();
    }

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      // Each call creates a new retained builder, while the root component itself is never
      // replaced.
      return new ActivityRetainedCBuilder(singletonCImpl);
    }

    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
      // Services get their builders straight from the root, with no activity or retained ancestor.
      return new ServiceCBuilder(singletonCImpl);
    }

    private App injectApp2(App instance) {
      // The application receives SharedPref and Gson, both taken from their module factories at
      // injection time.
      App_MembersInjector.injectSharedPref(instance, sharedPref());
      App_MembersInjector.injectGson(instance, GsonModule_ProvideGsonServiceFactory.provideGsonService());
      return instance;
    }

    /**
     * This dispatches among the four memoized bindings. It is reached only through the
     * DoubleCheck wrappers, so each case runs at most once.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // The unchecked (T) cast relies on initialize pairing ids 0 to 3 with provider fields of
        // the matching type.
        switch (id) {
          case 0: // br.com.norleno.appdofuturo.presentation.totem.ITotemDelegation
          // Runs once. The flags repository and RetrofitRepository built here stay inside the
          // delegation for as long as the root component exists.
          return (T) AppModule_ProvideTotemDelegationFactory.provideTotemDelegation(singletonCImpl.iFlagsRepository(), singletonCImpl.retrofitRepository());

          case 1: // br.com.norleno.appdofuturo.presentation.totem.useCases.GenerateTotemPasswordUseCaseInterface
          // Built from the interface-typed repository, unlike case 0, which uses the concrete one.
          return (T) AppModule_ProvideGenerateTotemPasswordUseCaseFactory.provideGenerateTotemPasswordUseCase(singletonCImpl.iRetrofitRepository());

          case 2: // br.com.norleno.appdofuturo.pushNotifications.NotificationManager
          // Constructed directly with no arguments.
          return (T) new NotificationManager();

          case 3: // br.com.norleno.appdofuturo.data.notificationRoom.AppDatabase
          // The database factory receives the application context read from the module stored on
          // SingletonCImpl.
          return (T) AppDatabaseModule_ProvidesDatabaseModuleFactory.providesDatabaseModule(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          // Ids are fixed at 0 to 3 in initialize, so any other value throws AssertionError.
          default: throw new AssertionError(id);
        }
      }
    }
  }
}
