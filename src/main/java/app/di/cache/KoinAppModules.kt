/*
 * Registers the app's repositories as single shared instances and its view models through the
 * factory objects, then gathers the three modules in one list so they can be loaded together.
 */
package app.di.cache

import app.auth.remote.AuthRepository
import app.data.repository.UpdateCheckRepository
import app.data.repository.FeedbackSubmitRepository
import app.data.repository.CameraDataRepository
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

val repositoryModule: Module = module {
    single { AuthRepository() }
    // Each get() is resolved by type when the singleton is first created; it fails if no loaded
    // module provides that type.
    single { FeedbackSubmitRepository(get()) }
    single { CameraDataRepository(get()) }
    single { UpdateCheckRepository(get()) }
}
val cameraViewModelModule: Module = module {
    viewModel(definition = CameraViewModelFactory)
}
val viewModelModule: Module = module {
    viewModel(definition = SettingsViewModelFactory)
    viewModel(definition = LoginViewModelFactory)
    viewModel(definition = FeedbackViewModelFactory)
}
val modules = listOf(repositoryModule, cameraViewModelModule, viewModelModule)
