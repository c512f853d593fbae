// Stand-in for RxPermissions (not served): asks the system for the permissions through a headless
// fragment and emits one Permission for each, granted or not.
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class RxPermissions(private val activity: FragmentActivity) {

    fun requestEach(vararg permissions: String): Observable<Permission> {
        val granted = permissions.filter { isGranted(it) }
        val asked = permissions.filterNot { isGranted(it) }
        // Granted permissions come first here, while RxPermissions keeps the order they were
        // passed in.
        val results = Observable.fromIterable(granted.map { Permission(it, true) })
        if (asked.isEmpty()) return results
        val fragment = RequestFragment()
        activity.supportFragmentManager.beginTransaction().add(fragment, TAG).commitNow()
        // Asks as soon as requestEach is called, while RxPermissions asks only once the result is
        // subscribed.
        fragment.requestPermissions(asked.toTypedArray(), REQUEST_CODE)
        return results.concatWith(fragment.subject.take(asked.size.toLong()))
    }

    private fun isGranted(permission: String) =
        ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED

    class RequestFragment : Fragment() {
        val subject: PublishSubject<Permission> = PublishSubject.create()

        @Deprecated("Deprecated in Java")
        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            if (requestCode != REQUEST_CODE) return
            permissions.forEachIndexed { i, name ->
                subject.onNext(Permission(name, grantResults[i] == PackageManager.PERMISSION_GRANTED))
            }
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        }
    }

    private companion object {
        const val TAG = "RxPermissions"
        const val REQUEST_CODE = 42
    }
}
