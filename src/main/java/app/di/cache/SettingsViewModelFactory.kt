package app.di.cache

import app.data.repository.UpdateCheckRepository
import com.welsazo.camera.SettingsViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

// Koin definition that builds a SettingsViewModel from the scope's dependencies.
object SettingsViewModelFactory : (Scope, ParametersHolder) -> SettingsViewModel {
    /**
     * The nulls ask for no qualifier and no parameters. The definition's parameters are ignored.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): SettingsViewModel =
        SettingsViewModel(scope.get<UpdateCheckRepository>(null, null))
}
