package app.di.cache

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

val cacheModule: Module = module {
    viewModel(definition = CacheStoreHolder)
}
val serviceModule: Module = module {
    viewModel(definition = PageStoreHolder)
    viewModel(definition = EntryStoreHolder)
    viewModel(definition = CacheSpecHolder)
}
val modules = listOf(cacheModule, serviceModule)
