package app.di2

import app.components.AppComponent
import com.velmebex.core.app.AppConfigInterface
import com.velmebex.express.core.AppConfigImp
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import javax.inject.Singleton

@Module
@InstallIn(AppComponent::class)
abstract class AppConfigModule {
    /**
     * AppConfigImp serves as the single AppConfigInterface instance for all of AppComponent.
     */
    @Singleton
    @Binds
    abstract fun bindAppConfig(appConfig: AppConfigImp):AppConfigInterface
}
