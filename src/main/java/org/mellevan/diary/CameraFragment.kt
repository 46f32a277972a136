package org.mellevan.diary

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.navArgs
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.greenrobot.eventbus.EventBus
import org.mellevan.R
import org.mellevan.core.Api
import org.mellevan.model.Event
import org.mellevan.model.EventType
import org.mellevan.util.CallbackEventID
import org.mellevan.util.EventRecord
import org.mellevan.view.BaseFragment
import org.mellevan.view.TammyFitDialogFragment

/**
 * The progress photo of a diary day: shows the picked photo and saves it as the day's SelfieTaken
 * event (a new one, or in place of the one the day has), lets the user pick another one, and
 * deletes the day's photo.
 */
class CameraFragment : BaseFragment() {

    /** The SelfieTaken event the photo replaces or deletes; null for a day without a photo. */
    class EventModel(private val event: Event?) {
        fun currentEvent(): Event? = event
    }

    private val args by navArgs<PhotoFragmentArgs>()
    private var url: String = ""
    private var currentPhotoPath: String = ""

    fun eventModel() = EventModel(args.event)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_camera, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        url = args.url
        showPhoto()

        view.findViewById<Button>(R.id.savePhotoButton).setOnClickListener { savePhoto() }
        view.findViewById<Button>(R.id.changePhotoButton).setOnClickListener {
            val items = arrayOf(resources.getString(R.string.photo_library), resources.getString(R.string.take_photo))
            val builder = TammyFitDialogFragment.Builder(this)
            builder.setItems(items, CameraFragmentPromptCameraClosure(this, items))
            builder.setNegativeButton(resources.getString(R.string.cancel), null)
            TammyFitDialogFragment(builder).showFromActivity()
        }
        view.findViewById<Button>(R.id.deletePhotoButton).apply {
            visibility = if (eventModel().currentEvent() != null) View.VISIBLE else View.GONE
            setOnClickListener(CameraFragmentOnViewCreatedClosure5(this@CameraFragment))
        }
    }

    private fun showPhoto() {
        // A photo that cannot be read (e.g. its permission is gone) leaves the view empty
        val image = try {
            requireActivity().contentResolver.openFileDescriptor(Uri.parse(url), "r")?.use {
                BitmapFactory.decodeFileDescriptor(it.fileDescriptor)
            }
        } catch (e: Exception) {
            null
        }
        requireView().findViewById<ImageView>(R.id.photoImageView).setImageBitmap(image)
    }

    private fun savePhoto() {
        setBusy(true)
        val selfie = Event(EventType.SelfieTaken, Date(args.date))
        selfie.imageUrl = url
        val listener = object : Api.ApiListener {
            override fun onEmpty() {
                setBusy(false)
                EventBus.getDefault().post(EventRecord(CallbackEventID.RELOAD_ALL_EVENTS.value, 0, 0, null, 14))
                NavHostFragment.findNavController(this@CameraFragment).navigateUp()
            }

            override fun onError(t: Throwable) {
                setBusy(false)
                handleError(t)
            }
        }
        val event = eventModel().currentEvent()
        if (args.doINeedToUpdatePhoto && event != null) {
            api.updateEvent(event, EventType.SelfieTaken.value, selfie, listener)
        } else {
            api.addEvent2(selfie, listener)
        }
    }

    internal fun openGallery() {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        intent.type = "image/*"
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION)
        startActivityForResult(intent, DiaryFragment.galleryRequestCode)
    }

    internal fun checkCameraPermission() {
        if (ContextCompat.checkSelfPermission(requireContext(), android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startCamera()
        } else {
            requestPermissions(arrayOf(android.Manifest.permission.CAMERA), REQUEST_CAMERA)
        }
    }

    private fun startCamera() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Only when a camera app is there to take the picture
        intent.resolveActivity(requireActivity().packageManager) ?: return
        val photoFile = try {
            val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
            File.createTempFile("JPEG_${timeStamp}_", ".jpg", requireActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES))
        } catch (e: IOException) {
            return
        }
        currentPhotoPath = photoFile.absolutePath
        val photoUri = FileProvider.getUriForFile(requireContext(), requireActivity().packageName + ".xmlToPdf.provider", photoFile)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
        startActivityForResult(intent, DiaryFragment.cameraRequestCode)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CAMERA && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            startCamera()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            DiaryFragment.galleryRequestCode -> data?.dataString?.let { url = it }
            DiaryFragment.cameraRequestCode -> url = Uri.fromFile(File(currentPhotoPath)).toString()
        }
        showPhoto()
    }

    companion object {
        private const val REQUEST_CAMERA = 876
    }
}
