/*
 * Robolectric test that follows the dependency-injection chain from the application through the
 * main activity and fragment to MainViewModel. It checks that each Android object exposes the
 * expected generated component and that the fragment's default factory is Hilt's. It also checks
 * that repeated provider lookups return one view model instance and that this view model goes on
 * to load its source result.
 */
package app.di

import androidx.lifecycle.ViewModelProvider
import com.velmebex.express.amazon.app.AmazonApplication
import com.velmebex.express.amazon.main.MainActivity
import com.velmebex.express.amazon.main.MainFragment
import com.velmebex.express.amazon.main.MainViewModel
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory
import dagger.hilt.internal.GeneratedComponentManagerHolder
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import testsupport.AppTest

/** The hand-kept Hilt glue: application, activity and fragment components, and a view model from its factory. */
class MainViewModelChainTest : AppTest() {

    @Test
    fun mainFragmentGetsItsViewModelThroughTheComponentChain() {
        val app = RuntimeEnvironment.getApplication() as AmazonApplication
        assertTrue(app.generatedComponent() is AppSingletonComponent)
        signIn()
        // Opens the main fragment inside MainActivity after sign-in, so both carry their generated
        // components.
        val activity = open(MainFragment::class.java, MainActivity::class.java)
        val fragment = activity.topFragment() as MainFragment
        assertTrue((activity as GeneratedComponentManagerHolder).generatedComponent() is AppSingletonComponent.ActivityComponentImpl)
        assertTrue((fragment as GeneratedComponentManagerHolder).generatedComponent() is AppSingletonComponent.FragmentComponentImpl)
        assertTrue(fragment.defaultViewModelProviderFactory is HiltViewModelFactory)
        val viewModel = ViewModelProvider(fragment).get(MainViewModel::class.java)
        // A second ViewModelProvider on the same fragment returns the instance already held in the
        // fragment's ViewModelStore.
        assertSame(viewModel, ViewModelProvider(fragment).get(MainViewModel::class.java))
        // Proves the injected view model works as well as exists: its source result must arrive.
        waitUntil { viewModel.sourceResult.value != null }
    }
}
