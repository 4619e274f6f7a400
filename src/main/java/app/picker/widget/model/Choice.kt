/*
 * Pairs a label with a nullable selected flag, which defaults to false.
 */
package app.picker.widget.model

class Choice {
    var selected: Boolean? = false
    var label: String? = null

    constructor(selected: Boolean? = false, label: String? = null) {
        this.selected = selected
        this.label = label
    }

}
