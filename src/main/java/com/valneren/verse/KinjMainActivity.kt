package com.valneren.verse

import androidx.activity.ComponentActivity

/**
 * The main screen. Notifications open it; it hands itself to the parts that need an activity.
 */
class KinjMainActivity : ComponentActivity()
