/*
 * Hosts the 5G check flow, showing exactly one fragment in frameLayout at a time. Each step method
 * of OnCheck5GProcessListener swaps in a single fragment: landing, number check, process or
 * incorrect number. The flow ends by finishing the activity, optionally after setting RESULT_OK
 * with either a chosen bundle or a resume flag plus a package list. The activity also supplies a
 * device description and a small-screen check.
 */
package com.m1.mobile.features.check5g

import android.content.Intent
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import androidx.annotation.RequiresApi
import androidx.fragment.app.FragmentManager
import com.m1.mobile.R
import com.m1.mobile.base.BaseActivity
import com.m1.mobile.base.BaseFragment
import com.m1.mobile.data.model.package_.BundleObject
import com.m1.mobile.data.model.package_.PackageObject
import com.m1.mobile.databinding.ActivityCheck5gBinding
import kotlin.math.hypot

class Check5GAct : BaseActivity(), OnCheck5GProcessListener {

    private lateinit var binding: ActivityCheck5gBinding
    private val fragmentManager2: FragmentManager by lazy {
        supportFragmentManager
    }

    @RequiresApi(Build.VERSION_CODES.R)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCheck5gBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initOnClickListener()
        // Starting only on a fresh launch keeps a recreated activity from replacing the restored
        // step with the landing screen.
        if (savedInstanceState == null) {
            startProcess5G()
        }
    }

    private fun initOnClickListener() {
        binding.btnClose.setOnClickListener {
            endProcess5G()
        }
    }

    override fun checkNumber5G() {
        openFragment(CheckNumber5GFragment.newInstance())
    }

    override fun continueProcess5G() {
        openFragment(Process5GFragment.newInstance())
    }

    override fun cancelProcess5G() {
        openFragment(IncorrectNumber5GFragment.newInstance())
    }

    override fun endProcess5G() {
        finish()
    }


    override fun startProcess5G() {
        openFragment(Landing5GFragment.newInstance())
    }

    /**
     * Manufacturer and model are joined with a single space.
     */
    override fun getPhoneDetail(): String {
        val manufactor = Build.MANUFACTURER
        val model = Build.MODEL
        return "$manufactor $model"
    }

    /**
     * RESULT_OK is set with the bundle under the key "bundle" before finishing, so it reaches the
     * caller that started this activity for a result.
     */
    override fun navigateToChangePlan(bundleObject: BundleObject?) {
        val intent = Intent().apply {
            putExtra("bundle", bundleObject)
        }
        setResult(RESULT_OK, intent)
        endProcess5G()
    }

    /**
     * The resume result carries "isResume" as true and the package list under "package"; a null
     * list is passed as-is.
     */
    override fun navigateToResumePlan(packageObjectList: ArrayList<PackageObject>?) {
        val intent = Intent().apply {
            putExtra("isResume", true)
            putParcelableArrayListExtra("package", packageObjectList)
        }
        setResult(RESULT_OK, intent)
        endProcess5G()
    }

    /**
     * Pixel size is divided by dpi on each axis to give the diagonal in inches. Example: 1080x2400
     * px at 400 dpi gives 2.7 by 6.0 inches, a diagonal of about 6.58, so the method returns
     * false.
     */
    override fun isSmallScreenDevice(): Boolean {
        val (widthPx, heightPx) = windowManager.currentDeviceRealSize()
        val displayMetrics = resources.displayMetrics

        val widthInch = widthPx / displayMetrics.xdpi
        val heightInch = heightPx / displayMetrics.ydpi
        val sizeInInches = hypot(widthInch.toDouble(), heightInch.toDouble()).toFloat()

        return sizeInInches < 5.5f // Threshold can be adjusted
    }


    /**
     * On API R and above the maximum window bounds are used; below that, the deprecated
     * getRealSize of the default display is used.
     */
    @RequiresApi(Build.VERSION_CODES.R)
    fun WindowManager.currentDeviceRealSize(): Pair<Int, Int> =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            maximumWindowMetrics.bounds.let {
                Pair(it.width(), it.height())
            }
        } else {
            val point = Point()
            @Suppress("DEPRECATION")
            defaultDisplay.getRealSize(point)
            Pair(point.x, point.y)
        }


    /**
     * The removal and the add are separate transactions committed in order, so the frame ends up
     * holding only the new fragment, tagged with its class's simple name.
     */
    private fun openFragment(frag: BaseFragment) {
        removeAllFragments()
        fragmentManager2.beginTransaction()
            .add(R.id.frameLayout, frag, frag::class.simpleName)
            .commit()
    }

    /**
     * Every fragment the manager currently holds is removed in one transaction.
     */
    private fun removeAllFragments() {
        val transaction = fragmentManager2.beginTransaction()
        for (fragment in fragmentManager2.fragments) {
            transaction.remove(fragment)
        }
        transaction.commit()
    }

}
