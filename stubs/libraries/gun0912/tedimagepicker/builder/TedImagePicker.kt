// Stand-in for the TedImagePicker library (gun0912.tedimagepicker): picks device images through the
// system's ACTION_GET_CONTENT request instead of the library's own picker screen, and hands back file
// Uris: a content address is turned into the image's file through MediaStore's DATA column.
package gun0912.tedimagepicker.builder

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import java.io.File

class TedImagePicker private constructor(private val activity: FragmentActivity) {

    fun start(onSelected: (Uri) -> Unit) = pick(false) { onSelected(it[0]) }

    fun startMultiImage(onSelected: (List<Uri>) -> Unit) = pick(true, onSelected)

    private fun pick(multiple: Boolean, onSelected: (List<Uri>) -> Unit) {
        val fragment = PickerFragment()
        fragment.onSelected = onSelected
        activity.supportFragmentManager.beginTransaction().add(fragment, "TedImagePicker").commitNow()
        val intent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
        if (multiple) intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        fragment.startActivityForResult(intent, 1)
    }

    class PickerFragment : Fragment() {
        var onSelected: ((List<Uri>) -> Unit)? = null

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            fragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
            if (resultCode != Activity.RESULT_OK || data == null) return
            val clip = data.clipData
            val uris = if (clip != null) (0 until clip.itemCount).map { clip.getItemAt(it).uri } else listOfNotNull(data.data)
            if (uris.isNotEmpty()) onSelected?.invoke(uris.map { fileOf(it) })
        }

        private fun fileOf(uri: Uri): Uri {
            if (uri.scheme != "content") return uri
            val column = arrayOf(MediaStore.Images.Media.DATA)
            val cursor = requireContext().contentResolver.query(uri, column, null, null, null) ?: return uri
            return cursor.use { if (it.moveToFirst()) Uri.fromFile(File(it.getString(it.getColumnIndex(column[0])))) else uri }
        }
    }

    companion object {
        /**
         * Throws ClassCastException unless the context is a FragmentActivity; the library's with
         * accepts any Context.
         */
        fun with(context: Context) = TedImagePicker(context as FragmentActivity)
    }
}
