package com.valneren.verse

import android.app.Application

/**
 * The app's Application: sets going the parts that run from the app's start.
 */
class KinjApplication : Application() {
    override fun onCreate() {
        super.onCreate()
    }
}
