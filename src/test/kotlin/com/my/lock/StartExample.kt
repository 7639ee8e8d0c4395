/*
 * Starts MainActivity under Robolectric and takes the content its setContent stored. It composes
 * that content in Compose's desktop test harness at 480×800 and writes the drawn screen as a PNG.
 * It is a rendering run, not an assertion test.
 */
package com.my.lock

import androidx.compose.ui.graphics.asSkiaBitmap
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.v2.runDesktopComposeUiTest
import org.jetbrains.skia.EncodedImageFormat
import org.jetbrains.skia.Image
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File

/**
 * The start, as the host does it: Robolectric creates MainActivity, Compose's desktop harness
 * composes what setContent received, and the drawn main screen goes to target/main-screen.png.
 * mvn -B test -Dtest=StartExample
 */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class StartExample {
    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Null here means the activity never called setContent.
        val content = checkNotNull(activity.composeContent)
        runDesktopComposeUiTest(width = 480, height = 800) {
            setContent { content() }
            val bitmap = captureToImage().asSkiaBitmap()
            // The PNG bytes come from Skia's encoder, and the !! fails the test if encoding gives
            // null.
            val png = Image.makeFromBitmap(bitmap).encodeToData(EncodedImageFormat.PNG)!!.bytes
            // The path is relative to the working directory, which under mvn is the project root.
            File("target/main-screen.png").writeBytes(png)
        }
    }
}
