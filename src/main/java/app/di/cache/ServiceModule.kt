/*
 * Registers Koin singletons for the cache repositories, factory, store and service whenever this
 * object is invoked on a Module.
 */
package app.di.cache

import app.app.cache.service.CacheService
import app.auth.remote.AuthRepository
import app.data.cache.CacheFactory
import app.di.cache.AuthRepositoryFactory
import app.data.cache.CacheStore
import app.data.cache.local.CacheRepository
import org.koin.android.ext.koin.androidApplication
import org.koin.core.module.Module

/**
 * Implementing Function1 lets the object itself be passed wherever a (Module) -> Unit is expected.
 */
object ServiceModule : Function1<Module,Unit> {

    private fun Module.defineModule(){
        single<CacheRepository> {
            CacheRepository(androidApplication())

        }
        single<AuthRepository> {
            // Receives the resolving Koin scope and any parameters given at lookup.
            AuthRepositoryFactory(this, it)
        }
        single<CacheFactory> {
            CacheFactory(get(),get())
        }

        single<CacheStore>{
            CacheStore(get())
        }

        single<CacheService> {
            CacheService()
        }


    }
    override fun invoke(module: Module) {
     module.defineModule()
    }

}
