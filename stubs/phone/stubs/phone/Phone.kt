// Stand-in for the phone (test scope, never in the app): boots the app under Robolectric from its
// launcher intent, with the backend and Firebase stand-ins, and takes commands one a line.
package stubs.phone

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.google.firebase.messaging.RemoteMessage
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import stubs.backend.Backend

/**
 * Run: `mvn -B -q test -Dtest=Phone -Dphone.script=FILE` (a FIFO works for typing live).
 * Commands: show | tap TEXT|#id | type #id|HINT TEXT ({sms}: the last SMS's code) | swipe TEXT | back | deeplink URI | push key=value...
 * | grant PERMISSION | deny PERMISSION | answer FILE | location LAT LON | screenshot FILE | wait MS
 * | await TEXT|#id (settles until it shows, at most 20 s) | later MINUTES (the servers' clock moves on: sessions expire)
 * | scroll TEXT|#id (drags the list holding it one row on, in its own direction; a scroll view by its height)
 * | network off|on (the phone loses or regains its connection).
 * grant/deny lines heading the script set the phone up before the app starts; POST_NOTIFICATIONS
 * switches the app's notifications. A push prints the notification it posts; tap TITLE taps it.
 * swipe TEXT swipes that list row to the left and taps the button it uncovers.
 * js NAME.METHOD: the page calls a method of the web view's JavaScript interface NAME; a web
 * view shows as "web: URL" (or the HTML it loaded) with the last script the app ran in it
 * ("js: ..."). back closes a dialog or sheet on top first.
 * Every intent the app sends out of itself (browser, dialer, share, maps) is printed.
 * As on a device, tap and type first scroll their control into view, and act only on one that shows
 * (an area on the window, a word or a picture): else they print "! not shown: TARGET", which
 * fails a test's [play]. show leaves out what has no area.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Phone {

    companion object {
        /** Runs [script] (commands one a line) on a freshly started app; gives what the phone printed. */
        fun play(script: String): String {
            val file = File.createTempFile("phone", ".txt").apply { writeText(script) }
            System.setProperty("phone.script", file.path)
            val screen = java.io.ByteArrayOutputStream()
            val stdout = System.out
            System.setOut(java.io.PrintStream(screen, true))
            try {
                Phone().run()
            } finally {
                System.setOut(stdout)
            }
            return screen.toString().also { print(it) }.also { check("! not shown" !in it) { "a control not shown:\n$it" } }
        }

        /** Plays [script] on a copy of the stand-ins' data in which each edit `file to (text to replacement)` replaces that text of that file. */
        fun play(script: String, vararg edits: Pair<String, Pair<String, String>>): String {
            val before = System.getProperty("stubs.data")
            val data = java.nio.file.Files.createTempDirectory("stubs-data").toFile()
            File(before ?: "stubs/data").copyRecursively(data)
            for ((file, edit) in edits) File(data, file).apply { writeText(readText().also { check(edit.first in it) }.replace(edit.first, edit.second)) }
            System.setProperty("stubs.data", data.path)
            return try {
                play(script)
            } finally {
                if (before == null) System.clearProperty("stubs.data") else System.setProperty("stubs.data", before)
            }
        }
    }

    private val app: Application get() = RuntimeEnvironment.getApplication()
    private val activities = ArrayDeque<ActivityController<out Activity>>()
    private val current: Activity get() = activities.last().get()

    @Test
    fun run() {
        Backend.start()
        // Frames come as the phone's clock moves, so endless animations (spinners, sheets) don't hold the main looper.
        ShadowChoreographer.setPaused(true)
        // The phone's clock starts anew with each app, while the animation clock keeps the last time a
        // frame read on it (an earlier app's, later): unlocked, it reads the phone's clock again.
        android.view.animation.AnimationUtils.unlockAnimationClock()
        val script = System.getProperty("phone.script") ?: error("-Dphone.script=FILE")
        android.provider.Settings.Secure.putString(app.contentResolver, android.provider.Settings.Secure.ANDROID_ID, "5f2b9c7e1a4d8e30")
        startProviders()
        var started = false
        fun start() {
            started = true
            launch(app.packageManager.getLaunchIntentForPackage(app.packageName) ?: error("no launcher activity"))
            settle()
        }
        File(script).bufferedReader().useLines { lines ->
            lines.map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }.forEach { line ->
                // grant/deny lines heading the script are the phone's settings before the app starts.
                if (!started && !line.startsWith("grant ") && !line.startsWith("deny ")) start()
                println("> $line")
                runCatching { command(line) }.onFailure { println("! ${it.javaClass.simpleName}: ${it.message}") }
                if (started) settle()
            }
        }
        if (!started) start()
        // The app closes with the script: its compositions and animations end, and the frame and
        // main-thread dispatches they left pending run, so none is held over to the next start; the
        // JVM's host lookups come back if the script ended offline.
        activities.asReversed().forEach { runCatching { it.pause() }; runCatching { it.stop() }; it.destroy() }
        if (online != null) network(true)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
    }

    private fun command(line: String) {
        val word = line.substringBefore(' ')
        // {sms} stands for the code of the last SMS the phone received, as the user reads it
        val rest = line.substringAfter(' ', "").replace("{sms}",
            stubs.backend.smsInbox.lastOrNull()?.let { Regex("\\d{6}").find(it)?.value }.orEmpty())
        when (word) {
            "show" -> show()
            "tap" -> tap(rest)
            "type" -> type(rest.substringBefore(' '), rest.substringAfter(' ', ""))
            "swipe" -> swipe(rest)
            "scroll" -> scroll(rest)
            "back" -> ShadowDialog.getShownDialogs().lastOrNull { it.isShowing }?.onBackPressed()
                ?: (current as? androidx.activity.ComponentActivity)?.onBackPressedDispatcher?.onBackPressed() ?: current.onBackPressed()
            "deeplink" -> send(Intent(Intent.ACTION_VIEW, Uri.parse(rest)).setPackage(app.packageName))
            "push" -> push(rest.split(' ').associate { it.substringBefore('=') to it.substringAfter('=') })
            "grant", "deny" -> permission(rest, word == "grant")
            "answer" -> answer(File(rest))
            "location" -> location(rest.substringBefore(' ').toDouble(), rest.substringAfter(' ').toDouble())
            "screenshot" -> screenshot(File(rest))
            "wait" -> Thread.sleep(rest.toLong())
            "later" -> Backend.clock.addAndGet(rest.toLong() * 60_000)
            "js" -> js(rest.substringBefore('.'), rest.substringAfter('.'))
            "await" -> await(rest)
            "network" -> network(rest == "on")
            "rotate" -> rotate()
            else -> println("! unknown command")
        }
    }

    // ---------------------------------------------------------------- activities and intents

    /** The content providers of the manifest, as the system starts them with the app's process. */
    private fun startProviders() {
        val info = app.packageManager.getPackageInfo(app.packageName, android.content.pm.PackageManager.GET_PROVIDERS)
        info.providers.orEmpty().forEach { provider ->
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(provider.name) as Class<android.content.ContentProvider>
            Robolectric.buildContentProvider(type).create(provider)
        }
    }

    private fun launch(intent: Intent) {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        activities.lastOrNull()?.pause()?.stop()
        activities.addLast(Robolectric.buildActivity(type, intent).setup())
    }

    /** The phone turned: the top activity is made anew in the other orientation, its state saved and restored. */
    private fun rotate() {
        val landscape = app.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        RuntimeEnvironment.setQualifiers(if (landscape) "+port" else "+land")
        // The new window is laid out at once, so it has its view root when it takes the focus.
        ShadowChoreographer.setPaused(false)
        try { activities.last().recreate() } finally { ShadowChoreographer.setPaused(true) }
    }

    private fun send(intent: Intent) {
        val target = app.packageManager.resolveActivity(intent, 0)?.activityInfo
        if (target != null && target.packageName == app.packageName) {
            launch(Intent(intent).setComponent(ComponentName(target.packageName, target.name)))
        } else {
            println("intent out: ${describe(intent)}")
        }
    }

    private fun describe(intent: Intent): String = buildString {
        append(intent.action ?: intent.component?.className)
        intent.data?.let { append(" $it") }
        intent.extras?.let { extras -> extras.keySet().forEach { append(" $it=${extras.get(it)}") } }
    }

    /**
     * Lets the main looper (its clock moving on, so frames, animations and delayed posts run) and
     * the app's background work run until it is quiet.
     */
    private fun settle() {
        var quiet = 0
        val deadline = System.currentTimeMillis() + 30_000
        while (quiet < 5 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            // Compose lays out on draw, which no frame does here: lay its roots out as a test does, and
            // move each view's scroller on as a drawn frame does (a ViewPager's page change). A list
            // still moving on to where it was sent (a pager's page change) is waited for, as a user does.
            var settling = false
            roots().forEach { r -> walk(r) { v, _ ->
                v.computeScroll()
                (v as? ViewRootForTest)?.measureAndLayoutForTest()
                settling = settling || (v as? androidx.recyclerview.widget.RecyclerView)?.scrollState == androidx.recyclerview.widget.RecyclerView.SCROLL_STATE_SETTLING
            } }
            val started = shadowOf(app).nextStartedActivity
            when {
                started == null -> if (busy() || Backend.busy.get() > 0 || settling) quiet = 0 else quiet++
                pending(started) -> quiet = 0
                else -> { send(started); forApp?.let { callers[current] = it; forApp = null }; quiet = 0 }
            }
            while (activities.size > 1 && current.isFinishing) {
                val done = activities.removeLast().pause().stop().destroy().get()
                // An activity of the app started for a result hands it back to its caller as it closes.
                callers.remove(done)?.let { shadowOf(it.activity).receiveResult(it.intent, shadowOf(done).resultCode, shadowOf(done).resultIntent) }
                activities.last().restart().resume()
            }
            Thread.sleep(60)
        }
    }

    /** The app's background work (coroutines, HTTP, Room, image loads) still running. */
    private fun busy(): Boolean = Thread.getAllStackTraces().keys.any { t ->
        t.state == Thread.State.RUNNABLE && busyThreads.any { t.name.startsWith(it) }
    }

    private val busyThreads = listOf("DefaultDispatcher-worker", "OkHttp ", "arch_disk_io", "glide-")

    // ---------------------------------------------------------------- requests for a result

    private class Request(val activity: Activity, val intent: Intent, val code: Int)

    private val requests = ArrayDeque<Request>()

    /** The app's own activities started for a result, with whom to give it back. */
    private val callers = HashMap<Activity, Request>()
    private var forApp: Request? = null

    /** Camera, gallery, document and permission requests wait for an answer command. */
    private fun pending(intent: Intent): Boolean {
        val owner = activities.map { it.get() }.lastOrNull { a ->
            shadowOf(a).peekNextStartedActivityForResult()?.intent?.filterEquals(intent) == true
        } ?: return false
        val forResult = shadowOf(owner).nextStartedActivityForResult
        if (app.packageManager.resolveActivity(intent, 0)?.activityInfo?.packageName == app.packageName) {
            forApp = Request(owner, intent, forResult.requestCode)
            return false
        }
        requests.addLast(Request(owner, intent, forResult.requestCode))
        println("asks: ${describe(intent)}")
        return true
    }

    private fun answer(file: File) {
        val request = requests.removeFirstOrNull() ?: return println("! nothing asked")
        val output = request.intent.extras?.get(android.provider.MediaStore.EXTRA_OUTPUT) as? Uri
        val data = if (output != null) {
            app.contentResolver.openOutputStream(output)!!.use { file.inputStream().copyTo(it) }
            Intent()
        } else {
            // A picker hands back a content URI: here the app's own FileProvider over a copy in its cache.
            val copy = file.copyTo(File(app.cacheDir, file.name), overwrite = true)
            Intent().setData(androidx.core.content.FileProvider.getUriForFile(app, "${app.packageName}.fileprovider", copy))
        }
        shadowOf(request.activity).receiveResult(request.intent, Activity.RESULT_OK, data)
    }

    private fun permission(name: String, granted: Boolean) {
        if (granted) shadowOf(app).grantPermissions(name) else shadowOf(app).denyPermissions(name)
        if (name == android.Manifest.permission.POST_NOTIFICATIONS) {
            shadowOf(app.getSystemService(android.app.NotificationManager::class.java)).setNotificationsEnabled(granted)
        }
        // Back from the system's settings screen, with the setting as the user left it.
        requests.firstOrNull { it.intent.action?.endsWith("_SETTINGS") == true }?.let { settings ->
            requests.remove(settings)
            shadowOf(settings.activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null)
            return
        }
        val asked = requests.firstOrNull { it.intent.action?.endsWith("REQUEST_PERMISSIONS") == true }
        if (asked != null) {
            requests.remove(asked)
            // The contract's request (androidx) or the platform's (Activity/Fragment.requestPermissions).
            val names = asked.intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS")
                ?: asked.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES").orEmpty()
            val results = IntArray(names.size) { if (names[it] == name && granted) 0 else -1 }
            val result = Intent()
                .putExtra("androidx.activity.result.contract.extra.PERMISSIONS", names)
                .putExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS", results)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results)
            shadowOf(asked.activity).receiveResult(asked.intent, Activity.RESULT_OK, result)
            return
        }
        activities.map { it.get() }.forEach { activity ->
            val last = shadowOf(activity).lastRequestedPermission ?: return@forEach
            activity.onRequestPermissionsResult(last.requestCode, last.requestedPermissions,
                IntArray(last.requestedPermissions.size) { if (granted) 0 else -1 })
        }
    }

    // ---------------------------------------------------------------- device

    private fun push(data: Map<String, String>) {
        val service = app.packageManager.queryIntentServices(
            Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName), 0
        ).firstOrNull()?.serviceInfo ?: return println("! no messaging service")
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(service.name) as Class<android.app.Service>
        val bundle = Bundle().apply { data.forEach { (k, v) -> putString(k, v) } }
        val messaging = Robolectric.buildService(type).create().get() as com.google.firebase.messaging.FirebaseMessagingService
        val tray = shadowOf(app.getSystemService(android.app.NotificationManager::class.java))
        val before = tray.allNotifications.toSet()
        // Firebase hands a message to the service on a worker thread, never the main one.
        var failure: Throwable? = null
        kotlin.concurrent.thread { runCatching { messaging.onMessageReceived(RemoteMessage(bundle)) }.onFailure { failure = it } }.join()
        failure?.let { throw it }
        (tray.allNotifications - before).forEach {
            println("notification: ${it.extras.getCharSequence(android.app.Notification.EXTRA_TITLE)} | ${it.extras.getCharSequence(android.app.Notification.EXTRA_TEXT)}")
        }
    }

    /** Taps the system notification titled [title]: its intent is sent as the system sends it. */
    private fun tapNotification(title: String): Boolean {
        val notification = shadowOf(app.getSystemService(android.app.NotificationManager::class.java)).allNotifications
            .lastOrNull { it.extras.getCharSequence(android.app.Notification.EXTRA_TITLE)?.toString() == title } ?: return false
        send(shadowOf(notification.contentIntent).savedIntent)
        return true
    }

    private fun location(latitude: Double, longitude: Double) {
        val manager = app.getSystemService(LocationManager::class.java)
        shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            this.latitude = latitude
            this.longitude = longitude
            time = System.currentTimeMillis()
        })
    }

    // ---------------------------------------------------------------- the screen

    /** The roots on screen: the activity's window, then any dialog or sheet shown over it. */
    private fun roots(): List<View> =
        listOf(current.window.decorView) + ShadowDialog.getShownDialogs().filter { it.isShowing }.map { it.window!!.decorView }

    private fun idName(view: View): String? =
        if (view.id == View.NO_ID) null else runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull()

    private fun show() {
        println("screen: ${current.javaClass.simpleName}")
        roots().forEach { walk(it) { view, depth ->
            val id = idName(view)?.let { " #$it" }.orEmpty()
            val text = when (view) {
                is EditText -> "{${view.text.ifEmpty { view.hint ?: "" }}}"
                is TextView -> view.text.toString()
                else -> ""
            }
            if (view is android.webkit.WebView) {
                val page = shadowOf(view).lastLoadData?.data ?: shadowOf(view).lastLoadDataWithBaseURL?.data
                println("  ".repeat(depth) + "web: ${shadowOf(view).lastLoadedUrl ?: page?.take(200)}")
                shadowOf(view).lastEvaluatedJavascript?.let { println("  ".repeat(depth) + "js: ${it.take(80)}") }
            }
            val tap = if (view.isClickable && view.isEnabled) "[tap] " else ""
            if ((text.isNotBlank() || (tap.isNotEmpty() && id.isNotEmpty())) && area(view)) println("  ".repeat(depth) + tap + text + id)
            (view as? ViewRootForTest)?.semanticsOwner?.unmergedRootSemanticsNode?.let { printNode(it, depth + 1) }
        } }
    }

    private fun printNode(node: SemanticsNode, depth: Int) {
        // A progress indicator has no text; it shows as a spinner.
        val text = nodeText(node).ifBlank { if (SemanticsProperties.ProgressBarRangeInfo in node.config) "[spinner]" else "" }
        val tap = if (node.config.getOrNull(SemanticsActions.OnClick) != null) "[tap] " else ""
        if (text.isNotBlank() && area(node)) println("  ".repeat(depth) + tap + text)
        node.children.forEach { printNode(it, depth + 1) }
    }

    private fun nodeText(node: SemanticsNode): String =
        (node.config.getOrNull(SemanticsProperties.Text).orEmpty().map(AnnotatedString::text) +
            node.config.getOrNull(SemanticsProperties.EditableText)?.text.let { listOfNotNull(it) } +
            node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()).joinToString(" ")

    private fun walk(view: View, depth: Int = 0, visit: (View, Int) -> Unit) {
        if (!view.isShown) return
        visit(view, depth)
        if (view is ViewGroup) (0 until view.childCount).forEach { walk(view.getChildAt(it), depth + 1, visit) }
    }

    private fun find(target: String, accept: (View) -> Boolean = { true }): View? {
        val views = mutableListOf<View>()
        roots().forEach { walk(it) { v, _ -> views += v } }
        val matches = views.filter { v ->
            accept(v) && if (target.startsWith("#")) idName(v) == target.drop(1)
            else (v as? TextView)?.let { it.text.toString() == target || (it is EditText && it.hint?.toString() == target) } == true
        }
        // Of two alike, the one that shows is the one a finger finds.
        return matches.lastOrNull { it.width > 0 && it.height > 0 } ?: matches.lastOrNull()
    }

    private fun findNode(target: String): SemanticsNode? {
        fun search(node: SemanticsNode): SemanticsNode? =
            node.children.asReversed().firstNotNullOfOrNull { search(it) } ?: node.takeIf { nodeText(it).contains(target) }
        // The top window first (a sheet or dialog over the screen), as a finger reaches it.
        return roots().asReversed().flatMap { r -> mutableListOf<View>().also { list -> walk(r) { v, _ -> list += v } } }
            .mapNotNull { (it as? ViewRootForTest)?.semanticsOwner?.unmergedRootSemanticsNode }
            .firstNotNullOfOrNull { search(it) }
    }

    /** Settles until [target] (a text or #id) is on the screen, at most 20 s. */
    private fun await(target: String) {
        val end = System.currentTimeMillis() + 20_000
        while (find(target) == null && findNode(target) == null) {
            if (System.currentTimeMillis() > end) return println("! not shown: $target")
            Thread.sleep(100)
            settle()
        }
    }

    private fun tap(target: String) {
        val found = find(target)
        var view = found
        while (view != null && !view.isClickable) view = view.parent as? View
        if (view != null) {
            if (!shows(found!!) || !shows(view)) return println("! not shown: $target")
            if (view.isEnabled) view.performClick() else println("! disabled: $target")
            return
        }
        var node = findNode(target)?.let { bringIntoView(it, target) }
        while (node != null && node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
        if (node != null && !area(node)) return println("! not shown: $target")
        node?.config?.getOrNull(SemanticsActions.OnClick)?.action?.invoke()
            ?: tapNotification(target) || run { println("! nothing to tap: $target"); true }
    }

    /**
     * Drags the nearest list holding [target] on by one row in its own direction (a scroll view by
     * its own size), as a finger does; with no View holding it, the nearest scrolling Compose node
     * by the row holding it.
     */
    private fun scroll(target: String) {
        var view = find(target)
        var row = view
        while (view != null && !view.canScrollVertically(1) && !view.canScrollHorizontally(1)) { row = view; view = view.parent as? View }
        if (view != null) {
            val sideways = !view.canScrollVertically(1)
            val item = if (view is androidx.recyclerview.widget.RecyclerView) row!! else view
            return drag(view, sideways, if (sideways) item.width else item.height)
        }
        val text = findNode(target)
        var node = text
        var nodeRow = node
        while (node != null && node.config.getOrNull(SemanticsActions.ScrollBy) == null) { nodeRow = node; node = node.parent }
        // A text laid out past the window in a scrolling container (not a lazy list): the finger drags it until it shows.
        if (text != null && !area(text) && node?.config?.getOrNull(SemanticsActions.ScrollToIndex) == null) return run { bringIntoView(text, target) }
        val sideways = node?.config?.getOrNull(SemanticsProperties.VerticalScrollAxisRange) == null
        node?.config?.getOrNull(SemanticsActions.ScrollBy)?.action?.invoke(
            if (sideways) nodeRow!!.size.width.toFloat() else 0f, if (sideways) 0f else nodeRow!!.size.height.toFloat()
        ) ?: println("! nothing to scroll: $target")
    }

    /** A finger's drag over [list], [distance] pixels up (or left), held still before it lifts so that nothing flings. */
    private fun drag(list: View, sideways: Boolean, distance: Int) {
        val length = distance + android.view.ViewConfiguration.get(list.context).scaledTouchSlop
        val x = list.width * (if (sideways) 0.9f else 0.5f)
        val y = list.height * (if (sideways) 0.5f else 0.9f)
        val down = android.os.SystemClock.uptimeMillis()
        fun touch(action: Int, moved: Float, time: Long) {
            val event = android.view.MotionEvent.obtain(down, time, action, if (sideways) x - moved else x, if (sideways) y else y - moved, 0)
            list.dispatchTouchEvent(event)
            event.recycle()
        }
        touch(android.view.MotionEvent.ACTION_DOWN, 0f, down)
        (1..10).forEach { touch(android.view.MotionEvent.ACTION_MOVE, length * it / 10f, down + it * 20L) }
        touch(android.view.MotionEvent.ACTION_MOVE, length.toFloat(), down + 400L)
        touch(android.view.MotionEvent.ACTION_UP, length.toFloat(), down + 400L)
    }

    // ---------------------------------------------------------------- what shows

    /** Whether [view] has an area on the window, past its clipping parents. */
    private fun area(view: View): Boolean = view.width > 0 && view.height > 0 && view.getGlobalVisibleRect(android.graphics.Rect())

    private fun area(node: SemanticsNode): Boolean = node.boundsInWindow.let { it.width > 0f && it.height > 0f }

    /** Scrolls [view] into the window as a finger would, then tells whether it shows: an area, and a word or a picture. */
    private fun shows(view: View): Boolean {
        view.requestRectangleOnScreen(android.graphics.Rect(0, 0, view.width, view.height), true)
        val readable = when (view) {
            is com.google.android.material.button.MaterialButton -> view.text.isNotBlank() || view.icon != null
            is EditText, is android.widget.CompoundButton -> true
            is TextView -> view.text.isNotBlank() || view.compoundDrawables.any { it != null }
            is android.widget.ImageView -> view.drawable != null
            else -> true
        }
        return readable && area(view)
    }

    /** Scrolls the nearest scrolling Compose node holding [node] until it is inside it; gives the node found again. */
    private fun bringIntoView(node: SemanticsNode, target: String): SemanticsNode? {
        var list = node.parent
        while (list != null && list.config.getOrNull(SemanticsActions.ScrollBy) == null) list = list.parent
        list ?: return node
        val inside = list.boundsInWindow
        val top = node.positionInWindow
        fun past(start: Float, end: Float, from: Float, to: Float) = if (end > to) minOf(end - to, start - from) else if (start < from) start - from else 0f
        val dx = past(top.x, top.x + node.size.width, inside.left, inside.right)
        val dy = past(top.y, top.y + node.size.height, inside.top, inside.bottom)
        if (dx == 0f && dy == 0f) return node
        list.config.getOrNull(SemanticsActions.ScrollBy)?.action?.invoke(dx, dy)
        roots().forEach { r -> walk(r) { v, _ -> (v as? ViewRootForTest)?.measureAndLayoutForTest() } }
        return findNode(target)
    }

    /** Swipes the list row showing [target] to the left, then taps the button it uncovers. */
    private fun swipe(target: String) {
        var row = find(target)
        while (row != null && row.parent !is androidx.recyclerview.widget.RecyclerView) row = row.parent as? View
        val list = row?.parent as? View ?: return println("! no list row: $target")
        val canvas = android.graphics.Canvas(Bitmap.createBitmap(list.width, list.height, Bitmap.Config.ARGB_8888))
        val y = row.top + row.height / 2f
        val down = android.os.SystemClock.uptimeMillis()
        fun touch(action: Int, x: Float, time: Long) {
            val event = android.view.MotionEvent.obtain(down, time, action, x, y, 0)
            list.dispatchTouchEvent(event)
            event.recycle()
            list.draw(canvas)
        }
        val start = row.width * 0.95f
        touch(android.view.MotionEvent.ACTION_DOWN, start, down)
        (1..10).forEach { touch(android.view.MotionEvent.ACTION_MOVE, start - it * row.width * 0.09f, down + it * 40L) }
        touch(android.view.MotionEvent.ACTION_UP, start - row.width * 0.9f, down + 440L)
        settle()
        list.draw(canvas)
        if (row.translationX >= 0f) return println("! the row did not open: $target")
        val x = row.right + row.translationX / 2f
        val now = android.os.SystemClock.uptimeMillis()
        listOf(android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP).forEach { action ->
            val event = android.view.MotionEvent.obtain(now, now + 20, action, x, y, 0)
            list.dispatchTouchEvent(event)
            event.recycle()
        }
    }

    private fun type(target: String, text: String) {
        val field = find(target) { it is EditText } as? EditText
        if (field != null) {
            if (!shows(field)) return println("! not shown: $target")
            field.requestFocus()
            field.setText(text)
            return
        }
        // A field's label or placeholder text: the nearest field around it takes the text.
        fun editable(n: SemanticsNode): SemanticsNode? =
            n.takeIf { it.config.getOrNull(SemanticsActions.SetText) != null } ?: n.children.firstNotNullOfOrNull { editable(it) }
        var node = findNode(target)?.let { bringIntoView(it, target) }
        var editor: SemanticsNode? = null
        while (node != null && editor == null) { editor = editable(node); node = node.parent }
        if (editor != null && !area(editor)) return println("! not shown: $target")
        editor?.config?.getOrNull(SemanticsActions.SetText)?.action?.invoke(AnnotatedString(text))
            ?: println("! no field: $target")
    }

    private fun js(name: String, method: String) {
        val views = mutableListOf<View>()
        roots().forEach { walk(it) { v, _ -> views += v } }
        val web = views.filterIsInstance<android.webkit.WebView>().lastOrNull() ?: return println("! no web view")
        val bridge = shadowOf(web).getJavascriptInterface(name) ?: return println("! no interface: $name")
        bridge.javaClass.getMethod(method).invoke(bridge)
    }

    private var online: android.net.NetworkInfo? = null

    /**
     * network off|on: the phone loses or regains its connection; offline, host lookups fail as with
     * no network (the JVM's hosts file gives way to an empty one, its lookup cache dropped).
     */
    private fun network(on: Boolean) {
        val manager = app.getSystemService(android.net.ConnectivityManager::class.java)
        if (!on) online = manager.activeNetworkInfo ?: online
        shadowOf(manager).setActiveNetworkInfo(if (on) online else null)
        val names = java.net.InetAddress::class.java.getDeclaredField("nameService").apply { isAccessible = true }.get(null)
        names.javaClass.getDeclaredField("hostsFile").apply { isAccessible = true }.set(names, if (on) System.getProperty("jdk.net.hosts.file") else "/dev/null")
        (java.net.InetAddress::class.java.getDeclaredField("cache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    private fun screenshot(file: File) {
        val root = current.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(android.graphics.Canvas(bitmap))
        file.absoluteFile.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("saved ${file.path}")
    }
}
