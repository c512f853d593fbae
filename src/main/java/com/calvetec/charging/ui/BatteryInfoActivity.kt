/*
 * Builds a device information screen that shows live battery readings next to a one-time snapshot
 * of the model, OS version, RAM, storage, screen, cameras, network and CPU. Battery values arrive
 * through two LiveData observers on a BatteryViewModel, and they share batteryLevel so the
 * connection observer can tell a full battery from one still charging. Everything else is worked
 * out once in initView by private helpers that query system services, StatFs, /proc/meminfo,
 * getprop and the legacy Camera API. getNetworkType has to run before the IP and mask labels are
 * set, because it fills the ipAddress and netmask fields those labels read. Camera sizes are read
 * only once permission is held, and a stored flag stops the app from asking again after the user
 * declines.
 */
package com.calvetec.charging.ui

import android.Manifest
import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Point
import android.hardware.Camera
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.StatFs
import android.telephony.TelephonyManager
import android.util.DisplayMetrics
import android.util.Log
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.ad.util.loadAd
import app.charging.history.SpUtils
import app.charging.history.StatusBarHelper
import app.ui.dialog.CameraPermissionDialog
import com.calvetec.charging.base.BaseActivity
import com.cq.battery.speedcharging.R
import com.device.status.BatteryInfo
import com.device.status.ConnectionState
import com.gyf.immersionbar.ImmersionBar
import com.ralvilio.feedback.BatteryViewModel
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.functions.Consumer
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.Inet4Address
import java.net.NetworkInterface
import java.net.SocketException
import java.text.DecimalFormat
import java.util.Collections

class BatteryInfoActivity : BaseActivity() {
    /**
     * Starts at -1 so the first BatteryInfo always differs from it and fills the battery labels.
     * The connection observer reads it to choose between the full and charging labels.
     */
    private var batteryLevel = -1
    /**
     * Stays empty until getNetworkType sets it from Wi-Fi or from a local interface. An empty
     * value is shown as 0.0.0.0.
     */
    private var ipAddress = ""
    /**
     * Only the Wi-Fi branch of getNetworkType replaces this, so on mobile data the label keeps
     * showing 0.0.0.0.
     */
    private var netmask = "0.0.0.0"

    private val permissions = arrayOf(Manifest.permission.CAMERA)

    override fun initImmersionBar() {
        super.initImmersionBar()
        // Turns off dark status bar icons, so they draw light over this screen's title bar.
        ImmersionBar.with(this).statusBarDarkFont(false).init()
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.fitTitleBar(this, findViewById<RelativeLayout>(R.id.rl_com_title))
        // Both flags are set to true each time this screen is built.
        SpUtils.put("isFirst1", true)
        SpUtils.put("isFirst", true)
        loadAd(findViewById<FrameLayout>(R.id.fy_phone_detail))
        val viewModel = ViewModelProviders.of(this).get(BatteryViewModel::class.java)
        viewModel.connectionState.observe(this, object : androidx.lifecycle.Observer<ConnectionState> {
            @SuppressLint("StringFormatMatches")
            override fun onChanged(connectionState: ConnectionState) {
                // When connected, the label shows full only if the last battery reading was
                // exactly 100. If this runs before any battery reading arrives, batteryLevel is
                // still -1 and the label shows charging.
                if (connectionState.isConnected) {
                    if (batteryLevel == 100) {
                        findViewById<TextView>(R.id.tv_charging_state).text = "已充满"
                    } else {
                        findViewById<TextView>(R.id.tv_charging_state).text = "充电中"
                    }
                } else {
                    findViewById<TextView>(R.id.tv_charging_state).text = "放电中"
                }
            }
        })

        viewModel.batteryInfo.observe(this, object : Observer<BatteryInfo> {
            @SuppressLint("SetTextI18n")
            override fun onChanged(batteryInfo: BatteryInfo) {
                // The views are refreshed only when the percentage changes, so a new voltage or
                // temperature at the same percentage is not shown until the level moves.
                if (batteryLevel != batteryInfo.percent) {
                    batteryLevel = batteryInfo.percent
                    findViewById<TextView>(R.id.tv_voltage).text = batteryInfo.batteryVoltage
                    findViewById<TextView>(R.id.tv_temp).text = "${batteryInfo.batteryTem}°C"
                    findViewById<TextView>(R.id.tv_percent).text = "${batteryLevel}%"
                    findViewById<TextView>(R.id.tv_technology).text = batteryInfo.technology
                }
            }
        })

        findViewById<ImageView>(R.id.iv_com_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_model).text = Build.MODEL
        findViewById<TextView>(R.id.tv_system_version).text = "Android ${Build.VERSION.RELEASE}"

        // availableStorage is bytes free on the data partition. Dividing by 1073741824 (2^30)
        // gives GiB, and "#.0" keeps one decimal with no forced leading zero, so 0.5 GiB shows as
        // ".5G".
        val availableStorage: Long = getAvailableStorage()
        findViewById<TextView>(R.id.tv_av_Memory).text =
            "" + DecimalFormat("#.0").format((availableStorage * 1.0f) / 1073741824) + "G"
        // This is the share of RAM in use. Example: 4 GiB total with 1 GiB available gives 100 * 3
        // / 4 = 75.0%. Each call to getTotalMemory reads /proc/meminfo again.
        val usedMemoryPercent = 100.0f * (getTotalMemory() - getAvailableMemory()) / getTotalMemory()
        findViewById<TextView>(R.id.tv_used_Memory).text = "" + DecimalFormat("#.0").format(usedMemoryPercent) + "%"
        showScreenSize()
        // Camera flow: with permission, read the sizes now. If the user already declined, as
        // recorded by isCameraRequest, show "--" without asking. Otherwise explain the request in
        // a dialog first, and only a confirm triggers the system prompt.
        if (ContextCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
            updateCameraSize()
        } else {
            if (SpUtils.getBoolean("isCameraRequest")) {
                updateCameraSize(hasRequestCameraPermission = false)
            } else {
                val dialog = CameraPermissionDialog(this)
                dialog.clickListener = object : CameraPermissionDialog.PermissionListener {
                    override fun onConfirm() {
                        requestCameraPermission()
                    }

                    override fun onCancel() {
                        // Recording the refusal here makes later visits take the silent "--"
                        // branch instead of showing the dialog again.
                        SpUtils.put("isCameraRequest", true)
                        findViewById<TextView>(R.id.tv_camera_size).text = "--"
                    }
                }
                dialog.show()
            }
        }
        // This call must come before the next two lines, since it is what writes ipAddress and
        // netmask.
        findViewById<TextView>(R.id.tv_network_state).text = getNetworkType(context = this)
        findViewById<TextView>(R.id.tv_network_ip).text = if (ipAddress.isNotEmpty()) ipAddress else "0.0.0.0"
        findViewById<TextView>(R.id.tv_network_mask).text = if (netmask.isNotEmpty()) netmask else "0.0.0.0"
        findViewById<TextView>(R.id.tv_cpu).text = getCpuAbi()
        findViewById<TextView>(R.id.tv_cpu_count).text = "" + Runtime.getRuntime().availableProcessors().toString()
        // This label shows total RAM in decimal gigabytes with two decimals. Example:
        // 3,968,000,000 bytes gives "3.97G".
        findViewById<TextView>(R.id.tv_used_memory).text = DecimalFormat("#.00").format((getTotalMemory() * 1.0f) / 1000000000) + "G"
        Log.e("123:", getTotalMemory().toString() + " == " +getAvailableStorage().toString())
        // Both values come from StatFs on the data directory and are converted to GiB the same way
        // as the free-storage label above.
        findViewById<TextView>(R.id.tv_av_tot_memory).text = "" + DecimalFormat("#.0").format(availableStorage * 1.0f / 1073741824) + "G可用; " + DecimalFormat("#.0").format(getTotalStorage() * 1.0f / 1073741824) + "G总共"
    }

    override fun getLayoutId(): Int = 2131493027

    override fun initData() {

    }

    /**
     * Opens the given camera, takes the largest reported height and the largest reported width,
     * and returns their product divided by 10000. The two maxima may come from different sizes.
     * Example: a 4000x3000 maximum gives 12,000,000 / 10000 = 1200, and updateCameraSize then
     * divides by 100 to show 12MP. It returns 0 when no sizes are reported.
     */
    private fun getMaxPictureResolution(cameraId : Int) : Int {
        val camera = Camera.open(cameraId);
        try {
            val parameters = camera.parameters
            parameters["camera-id"] = 1
            val supportedPictureSizes = parameters.supportedPictureSizes
            var maxResolution = 0
            if (supportedPictureSizes != null) {
                var widthList = IntArray(supportedPictureSizes.size)
                var heightList = IntArray(supportedPictureSizes.size)
                for (index in widthList.indices) {
                    widthList[index] = supportedPictureSizes[index].height
                    heightList[index] = supportedPictureSizes[index].width
                }
                val maxWidth = findMax(widthList)
                val maxHeight = findMax(heightList)
                maxResolution = maxWidth * maxHeight
            }
            return maxResolution / 1_0000
        } finally {
            // Released whatever the camera reports, so it is free for other apps.
            camera.release()
        }
    }


    /**
     * Seeds max with the first element so arrays of all negative values still work. An empty array
     * returns 0.
     */
    private fun findMax(arr : IntArray): Int {
        var max = 0
        for (index in arr.indices) {
            if (index == 0) {
                max = arr[0]
            } else {
                if (arr[index] > max) {
                    max = arr[index]
                }
            }
        }
        return max
    }

    /**
     * get available RAM memory
     */
    private fun getAvailableMemory() : Long {
        // availMem is in bytes, which matches the byte value getTotalMemory returns, so the two
        // can be subtracted directly.
        val activityManager : ActivityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val memoryInfo = ActivityManager.MemoryInfo()
        activityManager.getMemoryInfo(memoryInfo)
        return memoryInfo.availMem
    }

    /**
     * Reads only the first line of /proc/meminfo and takes its second whitespace-separated token
     * as a kB count, then multiplies by 1024. Example: "MemTotal: 3875000 kB" gives 3,968,000,000
     * bytes. If the read fails with an IOException, or the line has fewer than two tokens, it
     * returns 0.
     */
    private fun getTotalMemory() : Long {
        var amendment = 1024
        var totalMemory = 0L
        try {
            val reader = BufferedReader(FileReader("/proc/meminfo"), 8192)
            val line = reader.readLine()
            val array = line.split("\\s+".toRegex()).toTypedArray()
            if (array.size > 1) {
                totalMemory = array[1].toLong()
                totalMemory *= amendment
            }
            reader.close()
        } catch (e: IOException) {

        }
        return totalMemory
    }

    private fun getAvailableStorage(): Long {
        val path = Environment.getDataDirectory()
        val stat = StatFs(path.path)
        // Both values are widened to Long before multiplying so that large partitions cannot
        // overflow an Int.
        return stat.availableBlocks.toLong() * stat.blockSize.toLong()
    }

    private fun getTotalStorage(): Long {
        val path = Environment.getDataDirectory()
        val stat = StatFs(path.path)
        return stat.blockCount.toLong() * stat.blockSize.toLong()
    }

    /**
     * Returns the host address of the first non-loopback IPv4 address found on any interface, in
     * the order the interfaces are listed. It returns an empty string if there is none or if a
     * SocketException occurs.
     */
    private fun getLocalIpAddress(): String {
        try {
            for (en in Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (enumIpAddr in Collections.list(en.inetAddresses)) {
                    if (!enumIpAddr.isLoopbackAddress && enumIpAddr is Inet4Address) {
                        return enumIpAddr.hostAddress
                    }
                }
            }
        } catch (ex: SocketException) {

        }
        return ""
    }

    @SuppressLint("CheckResult")
    private fun requestCameraPermission() {
        val rxPermissions = RxPermissions(this)
        // requestEach emits one Permission for each requested entry, here only CAMERA. A grant
        // reads the camera sizes, while a denial stores the same flag that the dialog's cancel
        // stores.
        rxPermissions.requestEach(*permissions).subscribe(object : Consumer<Permission> {
           override fun accept(permission : Permission) {
               if (permission.granted) {
                   updateCameraSize()
               } else {
                   SpUtils.put("isCameraRequest", true)
               }
           }
        })
    }

    /**
     * Reads the first line of the ro.product.cpu.abi property and maps it to one of four labels.
     * x86 is checked first, so "x86_64" also reports "x86". Any exception, including a missing
     * line, leaves the default "armeabi".
     */
    private fun getCpuAbi(): String {
        val val_x86 = "x86"
        val val_armeabi = "armeabi"
        var cpuAbi = val_armeabi

        try {
            val process = Runtime.getRuntime().exec("getprop ro.product.cpu.abi")
            val inputStream = process.inputStream
            val bufferedReader = BufferedReader(InputStreamReader(inputStream))
            val line = bufferedReader.use { it.readLine() }
            process.destroy()
            cpuAbi = when {
                line.contains(val_x86) -> val_x86
                line.contains("armeabi-v7a") -> "armeabi-v7a"
                line.contains("arm64-v8a") -> "arm64-v8a"
                else -> val_armeabi
            }
        } catch (e: Exception) {

        }

        return cpuAbi
    }

    /**
     * Reads the int with the lowest byte as the first octet, the byte order WifiManager uses for
     * IPv4 values. Example: 0x0101A8C0 becomes 192.168.1.1.
     */
    private fun intToIp(i: Int): String {
        return ((i) and 0xFF).toString() + "." + ((i shr 8) and 0xFF) + "." + ((i shr 16) and 0xFF) + "." + (i shr 24 and 0xFF)
    }

    @SuppressLint("SetTextI18n")
    private fun showScreenSize() {
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)

        val size = Point()
        windowManager.defaultDisplay.getSize(size)
        // Dividing pixels by dots per inch gives each side in inches, and the diagonal then
        // follows by Pythagoras. Example: 1080x2340 at 400 dpi gives 2.7 and 5.85, so the diagonal
        // is about 6.44 and shows as "6.4IN".
        val screenWidth = (size.x / displayMetrics.xdpi).toDouble()
        val screenHeight = (size.y / displayMetrics.ydpi).toDouble()
        val horizonSize = Math.sqrt(screenHeight * screenHeight + screenWidth * screenWidth)
        findViewById<TextView>(R.id.tv_size).text = "" + DecimalFormat("#.0").format(horizonSize) + "IN"
        // The resolution is written as height*width.
        findViewById<TextView>(R.id.tv_wh).text = "" + size.y.toString() + "*" + size.x.toString()
    }

    @SuppressLint("SetTextI18n")
    private fun updateCameraSize(hasRequestCameraPermission: Boolean = true) {
        if (hasRequestCameraPermission) {
            var rearSize = 0
            var frontSize = 0
            val count = Camera.getNumberOfCameras()
            // Each back or front camera overwrites the earlier value, so with several cameras
            // facing the same way the last one listed is the one shown.
            for (index in 0 until count) {
                val cameraInfo = Camera.CameraInfo()
                Camera.getCameraInfo(index, cameraInfo)
                when(cameraInfo.facing) {
                    Camera.CameraInfo.CAMERA_FACING_BACK -> {
                        rearSize = getMaxPictureResolution(index)
                    }
                    Camera.CameraInfo.CAMERA_FACING_FRONT -> {
                        frontSize = getMaxPictureResolution(index)
                    }
                }
            }
            // Both a rear and a front value are needed, so a device with only one camera shows
            // "--".
            if (rearSize ==0 || frontSize == 0) {
                findViewById<TextView>(R.id.tv_camera_size).text = "--"
            } else {
                findViewById<TextView>(R.id.tv_camera_size).text = "${rearSize / 100}MP+${frontSize / 100}MP"
            }
        } else {
            findViewById<TextView>(R.id.tv_camera_size).text = "--"
        }
    }

    private fun getNetworkType(context: Context): String {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        var netType = "无网络"
        val activeNetInfo = connectivityManager.activeNetworkInfo
        // With no active or usable network, the "no network" label is returned and the IP and mask
        // fields keep their defaults.
        if (activeNetInfo == null || !activeNetInfo.isAvailable) {
            return netType
        }
        val wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
        if (wifiNetInfo != null) {
            val wifiState: NetworkInfo.State? = wifiNetInfo.state
            if (wifiState != null) {
                // Wi-Fi counts as soon as it is connecting, and this branch returns before the
                // mobile checks run, so the mobile address lookup is never reached.
                if (wifiState == NetworkInfo.State.CONNECTED || wifiState == NetworkInfo.State.CONNECTING) {
                    netType = "WiFi"
                    val wifi = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
                    val wifiInfo = wifi.connectionInfo
                    ipAddress = intToIp(wifiInfo.ipAddress)
                    netmask = intToIp(wifi.dhcpInfo.netmask)
                    return netType
                }
            }
        }
        // On mobile data the IP comes from scanning the interfaces rather than from a carrier API.
        // The generation label below is decided from the telephony network type whether or not
        // this check passes.
        val mobileNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
        if (mobileNetInfo?.isConnected == true) {
            ipAddress = getLocalIpAddress()
        }
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // Any type not listed here keeps the "no network" label even though an active network
        // exists, for example an active connection that is not Wi-Fi or mobile.
        when (tm.networkType) {
            TelephonyManager.NETWORK_TYPE_1xRTT, TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_IDEN -> netType = "2G"
            TelephonyManager.NETWORK_TYPE_HSPA, TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_EVDO_A, TelephonyManager.NETWORK_TYPE_EVDO_0, TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_HSDPA, TelephonyManager.NETWORK_TYPE_EVDO_B, TelephonyManager.NETWORK_TYPE_EHRPD, TelephonyManager.NETWORK_TYPE_HSPAP -> netType = "3G"
            TelephonyManager.NETWORK_TYPE_LTE -> netType = "4G"
            19 -> netType = "4G"
            TelephonyManager.NETWORK_TYPE_NR -> netType = "5G"
        }
        return netType
    }



}
