/*
 * Decides from a CheckingStrategy whether to start a version sync, and records the outcome
 * afterwards. checkAndStartService starts the sync at once or only when today's date is after the
 * last saved check time. onResulted is called with the result; it saves the current date and then
 * the version. For the per-version strategies it throws when that version code was already saved.
 */
package app.versioncheck

import android.content.Context
import android.content.pm.PackageManager
import com.robohorse.gpversionchecker.domain.CheckingStrategy
import com.robohorse.gpversionchecker.domain.Version
import com.robohorse.gpversionchecker.domain.VersionCheckedException
import com.robohorse.gpversionchecker.provider.SharedDataProvider
import app.update.VersionChecker as SyncExecutor
import com.robohorse.gpversionchecker.utils.DateFormatUtils as FormatUtils
import java.util.Date

internal class VersionChecker(
    private val sharedDataProvider: SharedDataProvider,
    private val formatUtils: FormatUtils,
    private val syncExecutor: SyncExecutor
) {
    @Throws(PackageManager.NameNotFoundException::class)
    fun checkAndStartService(context: Context, strategy: CheckingStrategy?) {
        // A null strategy, or any strategy not listed below, starts nothing.
        when (strategy) {
            CheckingStrategy.ALWAYS,
            CheckingStrategy.ONE_PER_VERSION -> syncExecutor.startSync(context)
            CheckingStrategy.ONE_PER_DAY,
            CheckingStrategy.ONE_PER_VERSION_PER_DAY -> {
                // The saved time is wrapped in a Date so that it can be compared with today's
                // date; when formatTodayDate returns null, no sync starts.
                val lastCheckTime = sharedDataProvider.provideLastCheckTime()
                val savedDate = Date(lastCheckTime)
                // Sync only when today's date is after the last saved check
                formatUtils.formatTodayDate()?.let {
                    if (it.after(savedDate)) {
                        syncExecutor.startSync(context)
                    }
                }
            }
            else -> {
            }
        }
    }

    @Throws(VersionCheckedException::class)
    fun onResulted(strategy: CheckingStrategy?, version: Version?) {
        // The date is saved first, so it is stored even when version is null or the exception
        // below is thrown.
        sharedDataProvider.saveCurrentDate()
        version?.let {
            when {
                // ALWAYS, ONE_PER_DAY and null save every version without comparing codes.
                !(strategy == CheckingStrategy.ONE_PER_VERSION || strategy == CheckingStrategy.ONE_PER_VERSION_PER_DAY) ->
                    sharedDataProvider.saveCurrentVersion(it)
                // For ONE_PER_VERSION and ONE_PER_VERSION_PER_DAY, a newVersionCode equal to the
                // saved code throws VersionCheckedException. Any other code is saved.
                sharedDataProvider.provideLastVersionCode() == it.newVersionCode -> throw VersionCheckedException()
                else -> sharedDataProvider.saveCurrentVersion(it)
            }
        }
    }
}
