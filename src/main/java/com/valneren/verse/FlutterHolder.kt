package com.valneren.verse

import com.valneren.verse.pigeon.PigeonMain

/**
 * Holds the FlutterMain of the running Dart side, through which the app asks it and tells it
 * things; null while there is none.
 */
object FlutterHolder {
    private var main: PigeonMain.FlutterMain? = null

    fun attach(flutterMain: PigeonMain.FlutterMain?) {
        main = flutterMain
    }

    fun flutterMain(): PigeonMain.FlutterMain? = main
}
