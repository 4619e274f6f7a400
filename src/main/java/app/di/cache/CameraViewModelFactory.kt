package app.di.cache

import app.data.repository.CameraDataRepository
import com.welsazo.camera.CameraViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

// Koin definition that builds a CameraViewModel from the scope's dependencies.
object CameraViewModelFactory : (Scope, ParametersHolder) -> CameraViewModel {
    /**
     * The nulls ask for no qualifier and no parameters. The definition's parameters are ignored.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): CameraViewModel =
        CameraViewModel(scope.get<CameraDataRepository>(null, null))
}
