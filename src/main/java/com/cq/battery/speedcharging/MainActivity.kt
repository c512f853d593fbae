/*
 * Launcher activity that places BatteryHomeFragment in the content area on a fresh start only;
 * after recreation the fragment manager restores the fragment already there.
 */
package com.cq.battery.speedcharging

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.calvetec.charging.ui.BatteryHomeFragment

/** The launcher: hosts the home screen. */
class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(android.R.id.content, BatteryHomeFragment()).commit()
        }
    }
}
