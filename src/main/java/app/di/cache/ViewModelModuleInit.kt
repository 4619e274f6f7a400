/*
 * Adds four view model definitions to whatever Koin module is passed in, each built by its own
 * definition object.
 */
package app.di.cache

import com.app.camera.login.LoginViewModel
import com.welsazo.camera.CameraViewModel
import com.welsazo.camera.FeedbackViewModel
import com.welsazo.camera.SettingsViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module

// Each view model is registered as a factory definition flagged as a view model.
object ViewModelModuleInit : (Module) -> Unit {
    override fun invoke(module: Module) {
        // Each call only records a definition in the module; the definition runs later, when that
        // view model type is resolved.
        module.viewModel<FeedbackViewModel>(definition = FeedbackViewModelFactory)
        module.viewModel<CameraViewModel>(definition = CameraViewModelFactory)
        module.viewModel<SettingsViewModel>(definition = SettingsViewModelFactory)
        module.viewModel<LoginViewModel>(definition = LoginViewModelDefinition)
    }
}
