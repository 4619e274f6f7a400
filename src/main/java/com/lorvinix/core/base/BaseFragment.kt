/*
 * Inflates the subclass layout and waits to run setup until the fragment is first resumed while
 * not hidden, so setup runs once for each created view.
 */
package com.lorvinix.core.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

abstract class BaseFragment : Fragment() {
    // Whether setup() has already run for the current view
    var loaded = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        loaded = false
    }

    override fun onResume() {
        super.onResume()
        // A hidden fragment skips setup here, and because destroying the view clears loaded, a
        // newly created view is set up again.
        if (!loaded && !isHidden) {
            setup()
            loaded = true
        }
    }

    open fun setup() {
        loadData()
        initViews()
    }

    abstract fun getLayoutId(): Int

    abstract fun initViews()

    abstract fun loadData()
}
