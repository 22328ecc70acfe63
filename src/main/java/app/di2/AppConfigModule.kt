package app.di2

import dagger.hilt.components.SingletonComponent
import com.velmebex.core.app.AppConfigInterface
import com.velmebex.express.core.AppConfigImp
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
abstract class AppConfigModule {
    /**
     * AppConfigImp serves as the single AppConfigInterface instance for all of SingletonComponent.
     */
    @Singleton
    @Binds
    abstract fun bindAppConfig(appConfig: AppConfigImp):AppConfigInterface
}
