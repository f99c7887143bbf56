/*
 * Finds the app's single launcher activity with a MAIN/LAUNCHER intent and starts it with that
 * intent. It then draws the window into a bitmap saved as target/screenshot.png and checks the
 * create button's label. The Yelp server is started first and stopped in finally, so it is
 * released even when a step throws.
 */
package com.dordetor.joint

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.Button
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import yelp.YelpSearchStandIn
import java.io.File

/**
 * Starts the app as its host does: the launcher activity of the manifest, with the Yelp stand-in
 * serving yelp_api_url, and writes a screenshot of its screen to target/screenshot.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val yelp = YelpSearchStandIn.start(app.getString(R.string.yelp_api_url))
        try {
            val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
            // single() throws unless exactly one activity matches.
            val name = app.packageManager.queryIntentActivities(launcher, 0).single().activityInfo.name
            @Suppress("UNCHECKED_CAST")
            val activity = Robolectric.buildActivity(Class.forName(name) as Class<Activity>, launcher).setup().get()
            TestPolls.idle()

            val view = activity.window.decorView
            // Native graphics mode lets the view draw real pixels into this ARGB_8888 bitmap,
            // sized from the laid-out decor view.
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            File("target/screenshot.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            assertEquals("Create Poll", activity.findViewById<Button>(R.id.createPollBtn).text.toString())
        } finally {
            yelp.stop(0)
        }
    }
}
