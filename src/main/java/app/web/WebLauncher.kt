/*
 * Starts AgreementActivity with url, title and type extras. The type defaults to 0, and a null url
 * or title is put into the intent unchanged.
 */
package app.web

import android.content.Context
import android.content.Intent
import com.app.ui.agreement.AgreementActivity

object WebLauncher {

    fun open(
        context: Context,
        url: String?,
        title: String?,
        type: Int = 0
    ) {
        val intent = Intent(context, AgreementActivity::class.java).apply {
            putExtra("url", url)
            putExtra("title", title)
            putExtra("type", type)
        }
        context.startActivity(intent)
    }
}
