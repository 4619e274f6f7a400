package app.di.cache

import app.auth.remote.AuthRepository
import app.data.repository.CountdownTimer
import app.data.repository.FeedbackRepository
import app.data.repository.SignatureBuilder
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

val repositoryModule: Module = module {
    single { AuthRepository() }
    single { FeedbackRepository(get()) }
    single { SignatureBuilder(get()) }
    single { CountdownTimer(get()) }
}
val cacheModule: Module = module {
    viewModel(definition = CameraViewModelFactory)
}
val serviceModule: Module = module {
    viewModel(definition = SettingsViewModelFactory)
    viewModel(definition = LoginViewModelFactory)
    viewModel(definition = FeedbackViewModelFactory)
}
val modules = listOf(repositoryModule, cacheModule, serviceModule)
