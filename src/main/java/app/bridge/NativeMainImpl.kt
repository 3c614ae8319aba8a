package app.bridge

import com.valneren.verse.pigeon.PigeonMain
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.withTimeoutOrNull

/**
 * The app's answer to the Dart side's NativeMain calls.
 */
object NativeMainImpl : PigeonMain.NativeMain {
    private val mainComplete = CompletableDeferred<Unit>()

    override fun flutterMainComplete() {
        mainComplete.complete(Unit)
    }

    /**
     * True once the Dart side's main() has run; false if it has not within 10 seconds.
     */
    suspend fun waitFlutterMainComplete(): Boolean =
        withTimeoutOrNull(10_000) { mainComplete.await() } != null
}
