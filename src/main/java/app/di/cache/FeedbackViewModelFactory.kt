package app.di.cache

import app.data.repository.FeedbackSubmitRepository
import com.welsazo.camera.FeedbackViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

// Koin definition that builds a FeedbackViewModel from the scope's dependencies.
object FeedbackViewModelFactory : (Scope, ParametersHolder) -> FeedbackViewModel {
    /**
     * The nulls ask for no qualifier and no parameters. The definition's parameters are ignored.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): FeedbackViewModel =
        FeedbackViewModel(scope.get<FeedbackSubmitRepository>(null, null))
}
