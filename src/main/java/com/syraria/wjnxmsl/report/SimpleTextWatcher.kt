/*
 * Provides a TextWatcher whose three callbacks all do nothing, so it can be attached where a
 * watcher is required without reacting to any edit.
 */
package com.syraria.wjnxmsl.report

import android.text.Editable
import android.text.TextWatcher

class SimpleTextWatcher : TextWatcher {
    override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
        // Do nothing
    }

    override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
        // Do nothing
    }

    override fun afterTextChanged(editable: Editable) {
        // Do nothing
    }
}
