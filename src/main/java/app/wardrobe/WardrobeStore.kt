/*
 * Keeps the wardrobe list as one Gson JSON string under a single key through MmkvUtils. saveGroup
 * loads the list, replaces matching entries and writes the whole list back.
 */
package app.wardrobe

import android.text.TextUtils
import app.media.MmkvUtils
import com.app.ui.adapter.WardrobeBean
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object WardrobeStore {

    private const val WARDROBE_KEY = "wardrobe"

    @JvmStatic
    fun loadAll(): ArrayList<WardrobeBean> {
        val json = MmkvUtils.getString(WARDROBE_KEY)
        // An empty stored string, which saveAll writes for an empty list, loads as a new empty
        // list.
        if (TextUtils.isEmpty(json)) return ArrayList()

        val type = object : TypeToken<List<WardrobeBean>>() {}.type
        return Gson().fromJson(json, type)
    }

    fun saveAll(list: List<WardrobeBean>) {
        if (list.isEmpty()) {
            MmkvUtils.putValue(WARDROBE_KEY, "")
            return
        }
        MmkvUtils.putValue(WARDROBE_KEY, Gson().toJson(list))
    }

    fun saveGroup(item: WardrobeBean) {
        val allData = loadAll()
        val iterator = allData.iterator()
        while (iterator.hasNext()) {
            val bean = iterator.next()
            // Removes every entry with the same id and type. For example, saving {1,x} into
            // [{1,x},{2,x}] gives [{2,x},{1,x}], so the saved item moves to the end.
            if (bean.id == item.id && bean.type == item.type) {
                iterator.remove()
            }
        }
        allData.add(item)
        saveAll(allData)
    }
}
