package app.di.cache

import app.auth.remote.AuthRepository
import app.repository.RemoteDataSource
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

// Builds the repository from the remote data source resolved in the scope.
object AuthRepositoryFactory : (Scope, DefinitionParameters) -> AuthRepository {
    /**
     * RemoteDataSource must be resolvable in this scope when the repository is first built.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): AuthRepository =
        AuthRepository(
            scope.get<RemoteDataSource>()
        )
}
