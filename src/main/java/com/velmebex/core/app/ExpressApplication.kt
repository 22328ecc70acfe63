/*
 * Application base class that builds the app's configuration by reflection from a class name in
 * the manifest meta-data, publishes itself through a static instance and ApplicationHolder, and
 * forwards lifecycle events to that configuration. onCreate sets the instance, calls config, then
 * picks the server environment code kept in serverEnv. A registered lifecycle callback records the
 * resumed activity and counts started activities to detect moves to the foreground and background.
 * On non-Online builds it also adds a draggable floating button that lets the user switch server
 * and restart the process.
 */
package com.velmebex.core.app

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Process
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.multidex.MultiDexApplication
import org.jetbrains.anko.selector
import profile.ProfileStore
import com.velmebex.express.amazon.R
import kotlin.math.abs

open class ExpressApplication : MultiDexApplication(), ApplicationService {

    /**
     * 应用到前后台的监听
     */
    var count = 0

    /**
     * 代理应用的配置实现类
     */
    private val configLazy: Lazy<AppConfigInterface> = lazy {
        // Reads meta-data through the static instance, so if the lazy is first touched before
        // onCreate sets instance, appInfo is null and the default class is used.
        val appInfo: ApplicationInfo? = instance
            ?.packageManager?.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
        var className: String? = appInfo?.metaData?.getString(CONFIG_IMPL_KEY)
        // A missing or empty meta-data value falls back to DefaultAppConfigImpl.
        if (TextUtils.isEmpty(className))
            className = "com.velmebex.core.app.DefaultAppConfigImpl"

        try {
            // Needs an accessible no-argument constructor, and any failure, including a cast
            // failure when the class does not implement the interface, is rethrown with the
            // meta-data hint.
            Class.forName(className!!).newInstance() as AppConfigInterface
        } catch (ignore: Exception) {
            throw RuntimeException("meta data '$CONFIG_IMPL_KEY' is required in AndroidManifest.xml")
        }
    }

    /**
     * app的配置实现实例
     */
    val mConfig: AppConfigInterface
        get() = configLazy.value

    override fun getAppConfig(): AppConfigInterface = mConfig

    /**
     * Set on each resume and not cleared here on pause or destroy, so it can refer to an activity
     * that is no longer visible.
     */
    var mTopActivity: Activity? = null

    override fun getTopActivity(): Activity? = mTopActivity

    override fun attachBaseContext(base: Context?) {
        // Gives ProfileStore the base context before super runs, and onCreate injects the
        // Application itself again later.
        ProfileStore.injectContext(base)
        super.attachBaseContext(base)
    }

    override fun onCreate() {
        super.onCreate()
        // Assigned before mConfig is first read so the lazy loader can reach the package
        // meta-data.
        instance = this
        ApplicationHolder.init(this)
        ProfileStore.injectContext(this)
        mConfig.config(this)
        // Develop builds restore the code saved by the server picker (for example "1" after
        // choosing Development), Training forces "2", and Online keeps the default "0".
        if (mConfig.envType == BuildEnvType.Develop) {
            val toLong = ProfileStore.getCustomAppProfile("env")
            if (toLong != null) {
                serverEnv = toLong
            }
        } else if (mConfig.envType == BuildEnvType.Training) {
            serverEnv = "2"
        }

        registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
                // Only non-Online builds get the floating server button.
                if (mConfig.envType != BuildEnvType.Online) addDemoView(activity)
            }

            override fun onActivityResumed(activity: Activity?) {
                mTopActivity = activity
            }

            override fun onActivityPaused(activity: Activity?) {
            }

            override fun onActivityStarted(activity: Activity?) {
                // app 创建并至前台
                if (count == 0) mConfig.onAppToFront(activity)
                count++
            }

            override fun onActivityDestroyed(activity: Activity?) {

            }

            override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {
                Log.e("Tag", activity.toString())
            }

            override fun onActivityStopped(activity: Activity?) {
                // Decremented first, so the last stop brings count back to 0 and triggers
                // onAppToBackend.
                count--
                // app 转移到后台或者销毁
                if (count == 0) mConfig.onAppToBackend(activity)
            }

        })

    }

    /**
     * Adds the floating environment button to the activity's FrameLayout content view and does
     * nothing for other root types.
     */
    fun addDemoView(activity: Activity?) {

        val rootView = activity?.findViewById<View>(android.R.id.content)
        if (rootView is FrameLayout && activity != null) {
            // Deferred to the view's message queue so it runs after the current creation callback
            // returns.
            rootView.post {
                // 悬浮按钮的标记，避免重复添加
                val tag = 16777489
                // The tag check means repeated calls for the same content view add only one
                // button.
                if (rootView.findViewWithTag<View>(tag) != null) {
                    return@post
                }

                val imageView = ImageView(activity)
                imageView.setImageResource(
                    if (mConfig.envType == BuildEnvType.Training) R.drawable.train_help
                    else R.drawable.fragmentation_help
                )

                // The base unit is 18dp; at density 2.0, floatSize is 36px, which gives a 72px
                // square button placed 108px from the top and 36px from the right edge.
                val screenWidth = 18f
                val dimension = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    screenWidth,
                    activity.resources.displayMetrics
                )

                val floatSize = dimension.toInt()
                val lp = FrameLayout.LayoutParams(floatSize * 2, floatSize * 2)
                lp.gravity = Gravity.END
                lp.topMargin = floatSize * 3
                lp.rightMargin = floatSize
                imageView.layoutParams = lp
                imageView.tag = tag
                rootView.addView(imageView)
                // Movement beyond floatSize/4 (9px in that example) counts as a drag rather than a
                // click.
                imageView.setOnTouchListener(DragTouchListener(imageView, floatSize / 4))

                // Training builds get a draggable button with no server picker.
                if (mConfig.envType == BuildEnvType.Training) {
                    return@post
                }
                imageView.setOnClickListener {
                    // Marks the current choice with an asterisk, and the chosen index 0, 1 or 2
                    // becomes the new serverEnv, matching serverMode's mapping.
                    activity.selector(
                        "Please select a server",
                        listOf(
                            "Online ${if (serverEnv == "0") "*" else ""}",
                            "Development ${if (serverEnv == "1") "*" else ""}",
                            "Training ${if (serverEnv == "2") "*" else ""}"
                        )
                    ) { _, i ->
                        serverEnv = "$i"
                        // Saved so that a Develop build restores it in onCreate after the restart.
                        ProfileStore.addCustomAppProfile("env", "$i")
                        // Passes the host URL from the config, called with default arguments, to
                        // AppContextProvider before restarting.
                        AppContextProvider
                            .init(instance)
                            .withApiHost(mConfig.getAppHostUrl())
                        val intent = instance().packageManager
                            .getLaunchIntentForPackage(instance().packageName)
                        intent?.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        instance().startActivity(intent)
                        // Kills the current process after starting the launch intent, so the
                        // relaunch runs in a new process that reads the stored environment.
                        Process.killProcess(Process.myPid())
                    }
                }
            }

        }

    }

    override fun onTerminate() {
        super.onTerminate()

        // Tears down the configuration set up in onCreate.
        mConfig.unConfig(this)
    }

    /**
     * 可拖动的悬浮按钮，移动距离小于 clickLimitValue 时视为点击
     */
    inner class DragTouchListener(private val stackView: View, private val clickLimitValue: Int) :
        View.OnTouchListener {

        private var offsetX: Float = 0f
        private var offsetY: Float = 0f
        private var downX: Float = 0f
        private var downY: Float = 0f
        private var isClick: Boolean = false

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    isClick = true
                    downY = event.rawY
                    downX = event.rawX
                    // The offset between the view position and the finger keeps the grab point
                    // under the finger while dragging.
                    offsetX = stackView.x - event.rawX
                    offsetY = stackView.y - event.rawY
                }
                MotionEvent.ACTION_MOVE -> {
                    // Once movement passes the limit on either axis, isClick stays false for the
                    // rest of the gesture, so the view keeps following the finger even back inside
                    // the limit.
                    if (abs(event.rawX - downX) >= clickLimitValue
                        || abs(event.rawY - downY) >= clickLimitValue
                        || !isClick
                    ) {
                        isClick = false
                        stackView.x = event.rawX + offsetX
                        stackView.y = event.rawY + offsetY
                        return true
                    }
                    // Jitter below the limit still counts as a click.
                    isClick = true
                    return true
                }
                MotionEvent.ACTION_CANCEL,
                MotionEvent.ACTION_UP -> {
                    // On release only horizontal movement is compared, and isClick carries the
                    // outcome of the move checks; because these events are consumed, the click
                    // listener runs only through performClick.
                    if (event.rawX - downX < clickLimitValue && isClick)
                        stackView.performClick()
                }
                else -> return false
            }
            return true
        }

    }


    companion object {

        /**
         * Server environment code, "0", "1" or "2", read by serverMode.
         */
        @JvmField
        var serverEnv = "0"

        /**
         * Set in onCreate, and instance() throws if it is called before then.
         */
        private var instance: ExpressApplication? = null

        /**
         * Manifest meta-data key whose string value names the AppConfigInterface implementation.
         */
        const val CONFIG_IMPL_KEY = "com.velmebex.express.core.AppConfigImpClass"

        fun instance(): ExpressApplication = instance!!

        /**
         * Unknown codes fall back to ONLINE, so "5" yields ONLINE.
         */
        val serverMode: ServerMode
            get() = when (serverEnv) {
                "0" -> ServerMode.ONLINE
                "1" -> ServerMode.DEVELOP
                "2" -> ServerMode.TRAINING
                else -> ServerMode.ONLINE
            }
    }

}
