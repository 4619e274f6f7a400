package app.di.cache

import app.auth.remote.AuthRepository
import com.app.camera.login.LoginViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

// Koin definition that builds a LoginViewModel from the scope's dependencies.
object LoginViewModelFactory : (Scope, ParametersHolder) -> LoginViewModel {
    /**
     * The nulls ask for no qualifier and no parameters. The definition's parameters are ignored.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): LoginViewModel =
        LoginViewModel(scope.get<AuthRepository>(null, null))
}
