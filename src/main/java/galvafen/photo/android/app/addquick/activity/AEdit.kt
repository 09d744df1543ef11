/*
 * Runs a photo editing screen: it gets an image, either from a stored URI or from a picker started
 * with request code 112, and builds a PhotoEditView for it on the IO dispatcher before attaching
 * it to the layout on the main thread. Taps on tabs, shapes and colour swatches go through
 * onClick, which changes panels and pushes the shape, base colour and alpha to that view. Saving
 * runs as a coroutine that writes a PNG through MediaStore on Q and later, or to a file on older
 * versions, and records the result in savedPath. afterSave then reads savedPath and opens ASave,
 * either directly or after an interstitial. The flags loading, waitingForPick, saving and mode are
 * shared between the coroutines, the dialogs and onPickTimeout, and only move between states in
 * the order those callers set and clear them.
 */
package galvafen.photo.android.app.addquick.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.ContextThemeWrapper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import photo.AnimIds
import app.photo.ColorIds
import photo.ColorPickerDialog
import app.photo.ConsentPrefs
import app.photo.IntegerIds
import app.photo.PhotoEditView
import app.photo.PreferenceHelper
import app.photo.StringIds
import app.photo.ViewIds

import app.ui.binding.AddQuickBinding

import ads.AdDimensions

import galvafen.photo.android.app.addquick.ViewColor

class AEdit : Activity(), View.OnClickListener {
    /**
     * Slider whose progress goes straight to the editor as the colour alpha. It is hidden whenever
     * the clear swatch (index 0) is selected.
     */
    private var alphaBar: SeekBar? = null
    /**
     * Never reassigned in this class, so it stays 0 and marks the clear swatch when compared with
     * selectedColorIndex.
     */
    private var defaultIndex = 0
    /**
     * Index into colorViews, from 0 to 10. onCreate seeds it from the stored last colour and
     * selectColor changes it; applyBaseColor leaves it as it is.
     */
    private var selectedColorIndex = 0
    /**
     * Result bitmap of the latest save. startSave recycles the previous one, recycleIfNeeded
     * recycles it after a write, and onDestroy recycles it again.
     */
    private var editBitmap: Bitmap? = null
    /**
     * Read from preferences in onCreate and again when ASave returns. afterSave compares it with 4
     * to choose the rating path.
     */
    private var saveCount = 0
    private var defaultCrop = false
    /**
     * Re-entry guard for startSave. It is cleared by resetMode, or directly when a save succeeds
     * with saveToGallery off.
     */
    private var saving = false
    private var callByTopCamera = false
    /**
     * 0 loads the stored URI or else picks; 1 picks through ACTION_GET_CONTENT limited to one
     * package; 2 picks through ACTION_OPEN_DOCUMENT.
     */
    private var galleryType = 0
    /**
     * Set when a custom colour from the dialog is applied, so that the next selectColor clears the
     * white background put on the colour setting button.
     */
    private var backgroundCleared = false
    private lateinit var binding: AddQuickBinding
    /**
     * Set only by applySizes when the screen is taller than the image width; otherwise it stays 0.
     * It is passed to ASave as SEND_TOP_HEIGHT.
     */
    private var topMenuHeight = 0
    /**
     * True from the start of createEditorView until the view is attached or loadFailed runs.
     * onPickTimeout leaves the screen only while this is false.
     */
    private var loading = false
    private var adView: AdView? = null
    /**
     * Number of banner overlays opened. Compared with the ad_show_count resource in onAdOpened.
     */
    private var adOpenCount = 0
    /**
     * Set in onCreate before loadInterstitial is called, and cleared by either load callback, so a
     * second request is only made after the first finishes.
     */
    private var interLoadRequested = false
    private var interstitialAd: InterstitialAd? = null
    /**
     * Set as soon as a load is requested, not when it completes. For that reason afterSave also
     * checks that interstitialAd is non-null.
     */
    private var interstitialRequested = false
    private var editorView: PhotoEditView? = null
    private var editorLayout: RelativeLayout? = null
    /**
     * View id of the panel currently shown. The tab branches of onClick hide it before recording
     * the new one.
     */
    private var currentPanelId = 0
    private var activeTabId = 0
    private var activeSubTabId = 0
    private var imageUri: Uri? = null
    /**
     * Form of savedPath handed to ASave: a content URI, a FileProvider URI or a file URI,
     * depending on the API level (see afterSave).
     */
    private var imagePath: String? = null
    /**
     * Written by both save paths and read by afterSave for the media scan and for imagePath.
     */
    private var savedPath: String? = null
    private var colorList: LinearLayout? = null
    /**
     * Child count of shape_list. Shape views are looked up by the ids shap_00, shap_01 and so on,
     * so each child index needs a matching id.
     */
    private var shapeCount = 0
    /**
     * Id of the highlighted shape view. It starts at default_shape and the shape branch of onClick
     * moves the highlight from it.
     */
    private var selectedShapeId = 0
    private var adAllowed = true
    private var interstitialEnabled = true
    private var colorDialog: ColorPickerDialog? = null
    /**
     * Eleven swatches. Index 0 is the clear (masked) one and indexes 1 to 10 use the base_NN
     * colours; onDestroy sets all eleven slots to null.
     */
    private var colorViews: Array<ViewColor?>? = null
    private var saveToGallery = true
    private val modeEdit: Int = 12
    private val modeSave: Int = 13
    private val modeOther: Int = 14
    /**
     * Only resetMode assigns a value here, always modeEdit. onKeyDown branches on it.
     */
    private var mode: Int = modeEdit
    private val DIALOG_EXIT: Int = 22
    private val DIALOG_CANCEL: Int = 23
    /**
     * Set by onResume and cleared by onStop. afterSave only opens the next screen while it is
     * true.
     */
    private var resumed = true
    private var showAdOnSave = true
    private var scanMedia = true
    /**
     * Colour index persisted by afterSave. It takes -1 when the custom colour dialog is opened
     * from onClick.
     */
    private var lastColorIndex = 1
    /**
     * Main-thread scope for loading and saving. It is cancelled in onDestroy, which ends any
     * pending coroutine.
     */
    private val scope = CoroutineScope(Dispatchers.Main)
    /**
     * Reset to true at the start of each load. onPickTimeout clears it, and createEditorView reads
     * it after building the view to discard late results.
     */
    private var waitingForPick: Boolean = true

    /**
     * Returns Pictures/<save_folder> if that folder exists, otherwise <external
     * root>/<save_folder> if that one exists. If neither exists it creates Pictures/<save_folder>
     * with a single mkdir and returns the file inside it; the mkdir result is not checked.
     */
    private fun getSaveFile(fileName: String): File {
        var savePath =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).path + "/" + getString(
                StringIds.save_folder
            )
        var parentPath = File(savePath)
        if (parentPath.exists()) return File(savePath, fileName)
        savePath =
            Environment.getExternalStorageDirectory().path + "/" + getString(StringIds.save_folder)
        parentPath = File(savePath)
        if (parentPath.exists()) return File(savePath, fileName)
        savePath =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).path + "/" + getString(
                StringIds.save_folder
            )
        parentPath = File(savePath)
        if (!parentPath.exists()) parentPath.mkdir()
        return File(parentPath, fileName)
    }

    /**
     * Converts the container width, or the screen width while the container has not been laid out
     * yet, from pixels to dp. For example, a 1080 px screen at density 2.75 gives 392 dp for the
     * adaptive banner.
     */
    private fun getAdSize(): AdSize {
        val metrics = PreferenceHelper.INSTANCE.getDisplayMetrics(this)
        val screenDensity = metrics.density
        var headerWidth = binding.adViewContainer.width.toFloat()
        if (headerWidth == 0f) headerWidth = metrics.widthPixels.toFloat()
        val adWidth = (headerWidth / screenDensity).toInt()
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
    }

    /**
     * Index 0 means transparent. Any other index is zero-padded into a colour resource name, so 7
     * becomes base_07 and 10 becomes base_10.
     */
    private fun getBaseColor(colorIndex: Int): Int {
        if (colorIndex == 0) return Color.TRANSPARENT
        val idNum = if (colorIndex < 10) "0$colorIndex" else colorIndex.toString()
        return ContextCompat.getColor(
            this,
            resources.getIdentifier("base_$idNum", "color", packageName)
        )
    }

    /**
     * Binds every button and label to this activity's onClick, connects the alpha slider, and
     * registers one click target per shape view.
     */
    private fun initViews() {
        var view: View
        editorLayout = findViewById<RelativeLayout>(ViewIds.edit_layout)

        view = findViewById(ViewIds.back_icon)
        view.setOnClickListener(this)
        view = findViewById(ViewIds.back_label)
        view.setOnClickListener(this)
        view = findViewById(ViewIds.shape_tab_icon)
        view.setOnClickListener(this)
        view = findViewById(ViewIds.color_tab_icon)
        view.setOnClickListener(this)
        view = findViewById(ViewIds.zoom_tab_icon)
        view.setOnClickListener(this)
        view = findViewById(ViewIds.save_icon)
        view.setOnClickListener(this)
        view = findViewById(ViewIds.zoom_in_icon)
        view.setOnClickListener(this)
        view = findViewById(ViewIds.zoom_out_icon)
        view.setOnClickListener(this)
        view = findViewById(ViewIds.revert_icon)
        view.setOnClickListener(this)
        view = findViewById(ViewIds.rotate_icon)
        view.setOnClickListener(this)
        view = findViewById(ViewIds.zoom_in_label)
        view.setOnClickListener(this)
        view = findViewById(ViewIds.zoom_out_label)
        view.setOnClickListener(this)
        view = findViewById(ViewIds.rotate_label)
        view.setOnClickListener(this)
        view = findViewById(ViewIds.revert_label)
        view.setOnClickListener(this)
        view = findViewById(ViewIds.custom_color)
        view.setOnClickListener(this)

        alphaBar = findViewById<SeekBar>(ViewIds.alpha_bar)
        alphaBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBar,
                progress: Int,
                fromUser: Boolean
            ) {
                // Forwards every change, including changes made in code, so the editor's alpha
                // always follows the slider.
                editorView?.setColorAlpha(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })

        val shapeLayout = findViewById<LinearLayout>(ViewIds.shape_list)
        shapeCount = shapeLayout.childCount
        // Builds shap_NN ids for indexes 0 to shapeCount - 1. A missing id makes findViewById
        // return null, and the call on it then throws.
        for (i in 0..<shapeCount) {
            val shapeId = if (i < 10) "0$i" else i.toString()
            val shapeViewId =
                resources.getIdentifier("shap_$shapeId", "id", packageName)
            findViewById<View>(shapeViewId).setOnClickListener(this)
        }
    }

    /**
     * Checks the show-time rule from PreferenceHelper first and skips the request if it says no.
     * Otherwise it sizes the banner, attaches a listener that counts overlays, and starts the
     * load.
     */
    private fun loadBannerAd(parent: RelativeLayout, bannerId: String) {
        adAllowed = PreferenceHelper.isTimeToShow(applicationContext, System.currentTimeMillis())
        if (!adAllowed) return

        adView?.adUnitId = bannerId
        val adSize = getAdSize()
        adView?.setAdSize(adSize)
        val adRequest = AdRequest.Builder().build()
        adView?.adListener = object : AdListener() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                // Code to be executed when an ad request fails.
            }

            // Each opened overlay can turn adAllowed off through rotateTimestamps or through the
            // count limit. The change only takes effect when the overlay closes.
            override fun onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
                adOpenCount++
                adAllowed = PreferenceHelper.rotateTimestamps(
                    applicationContext,
                    System.currentTimeMillis()
                )
                // The banner is disabled after ad_show_count opened overlays, or earlier when
                // rotateTimestamps refuses.
                if (adOpenCount >= resources.getInteger(IntegerIds.ad_show_count)) adAllowed = false
            }

            override fun onAdClicked() {
                // Code to be executed when the user clicks on an ad.
            }

            // Once adAllowed is false, closing the overlay takes the banner and everything else in
            // its container off the screen.
            override fun onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
                if (!adAllowed) {
                    adView?.removeAllViews()
                    parent.removeAllViews()
                }
            }
        }
        adView?.loadAd(adRequest)
    }

    /**
     * Shows the loading overlay and builds the editor view off the main thread. Back on the main
     * thread it either discards the view, when onPickTimeout fired meanwhile, or attaches it,
     * resets it to its saved state and applies the current base colour. Any other failure goes to
     * loadFailed; cancellation is rethrown so that scope.cancel in onDestroy can stop the
     * coroutine.
     */
    private suspend fun createEditorView() {
        try {
            showStatus(true, getString(StringIds.loading))
            loading = true
            waitingForPick = true
            withContext(Dispatchers.IO) {
                editorView = PhotoEditView(this@AEdit, imageUri, defaultCrop)
            }
            // A picture that failed to load was only recorded by onPickTimeout (loading was set).
            if (!waitingForPick) {
                editorView = null
                loadFailed()
                return
            }
            try {
                editorView?.let {
                    editorLayout?.addView(it)
                    it.revertToSaved()
                    it.setBaseColor(getBaseColor(selectedColorIndex))
                    it.invalidate()
                }
                // loading is cleared here after a successful attach (above after a failed load,
                // below after an error); onPickTimeout reads it to decide whether to leave.
                showStatus(false, getString(StringIds.loading))
                loading = false
            } catch (_: Exception) {
                loadFailed()
            }
        } catch (e: CancellationException) {
            throw e
        } catch (_: Exception) {
            loadFailed()
        }
    }

    /**
     * Builds the exit or cancel confirmation. Exit goes back to ATop; the positive button of the
     * cancel dialog runs DismissListener, which does nothing beyond closing the dialog. Any other
     * id shows a dialog with no message or buttons.
     */
    private fun showConfirmDialog(dialogId: Int) {
        val builder = AlertDialog.Builder(
            ContextThemeWrapper(
                this,
                android.R.style.Theme_Material_Dialog
            )
        )
        val positiveListener: DialogInterface.OnClickListener?
        if (dialogId == DIALOG_EXIT) {
            builder.setMessage(getString(StringIds.exit_confirm))
            positiveListener = DialogInterface.OnClickListener { _, _ ->
                this.openTopScreen()
            }
            builder.setPositiveButton(getString(StringIds.yes), positiveListener)
            builder.setNegativeButton(getString(StringIds.no), null)
        } else if (dialogId == DIALOG_CANCEL) {
            builder.setMessage(getString(StringIds.cancel_confirm))
            positiveListener = DismissListener()
            builder.setPositiveButton(getString(StringIds.yes), positiveListener)
            builder.setNegativeButton(getString(StringIds.no), null)
        }
        builder.create()
        builder.show()
    }

    /** Takes the loading overlay away and offers to pick again. */
    private fun loadFailed() {
        showStatus(false, getString(StringIds.loading))
        loading = false
        showDiscardDialog()
    }

    /**
     * Three outcomes: "yes" and cancelling with back or an outside tap both start a new pick, and
     * the negative button returns to ATop.
     */
    private fun showDiscardDialog() {
        val builder = AlertDialog.Builder(
            ContextThemeWrapper(
                this,
                android.R.style.Theme_Material_Dialog
            )
        )
        builder.setMessage(getString(StringIds.load_failed))
        builder.setPositiveButton(
            getString(StringIds.yes),
            object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, id: Int) {
                    pickImage()
                }
            })
        builder.setNegativeButton(getString(StringIds.back_to_top), object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, id: Int) {
                openTopScreen()
            }
        })
        builder.setOnCancelListener(object : DialogInterface.OnCancelListener {
            override fun onCancel(dialog: DialogInterface) {
                pickImage()
            }
        })
        builder.create()
        builder.show()
    }

    /**
     * Names the file <file_prefix>_<timestamp><extension>. The timestamp is yyyyMMdd_HHmmss under
     * the Japanese default locale and MMMddyyyy_HHmmss with English month abbreviations otherwise.
     */
    private fun buildFileName(extension: String): String {
        val now = System.currentTimeMillis()
        val cal = Calendar.getInstance()
        cal.setTimeInMillis(now)
        var sdf: SimpleDateFormat?
        if (Locale.getDefault() == Locale.JAPAN) {
            sdf = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.JAPAN)
        } else {
            sdf = SimpleDateFormat("MMMddyyyy_HHmmss", Locale.US)
        }
        return getString(StringIds.file_prefix) + "_" + sdf.format(cal.getTime()) + extension
    }

    /**
     * Asks the media scanner to index the saved file as image/png. Exceptions are swallowed, so a
     * failed scan never stops the flow after a save.
     */
    private fun scanMediaFile(path: String?) {
        try {
            MediaScannerConnection.scanFile(
                this,
                arrayOf<String?>(path),
                arrayOf<String?>("image/png"),
                null
            )
        } catch (_: Exception) {
        }
    }

    /**
     * Skips null or already recycled bitmaps, so calling it twice on the same bitmap is harmless.
     * The System.gc call is only a hint to the runtime.
     */
    private fun recycleBitmap(bmp: Bitmap?) {
        if (bmp != null && !bmp.isRecycled) bmp.recycle()
        System.gc()
    }

    /**
     * Returns the screen to editing and clears the save guard, so both the back key and the save
     * button work again.
     */
    private fun resetMode() {
        mode = modeEdit
        editorView?.setFlagSaveMode(false)
        saving = false
    }

    @Synchronized
    @Throws(IOException::class)
    private fun saveToMediaStore(
        context: Context,
        bitmap: Bitmap,
        format: Bitmap.CompressFormat,
        mimeType: String,
        displayName: String?
    ): Boolean {
        val folderPath = Environment.DIRECTORY_PICTURES + File.separator + getString(
            StringIds.save_folder
        )
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, displayName)
            put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
            // RELATIVE_PATH is only added on Q and later; saveImage only calls this method on
            // those versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(MediaStore.MediaColumns.RELATIVE_PATH, folderPath)
            }
        }

        val resolver: ContentResolver = context.getContentResolver()
        var uri: Uri? = null
        var stream: OutputStream? = null
        var saved = false

        try {
            uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            if (uri == null) throw IOException("Failed to create new MediaStore record.")

            stream = resolver.openOutputStream(uri)
            if (stream == null) throw IOException("Failed to get output stream.")

            saved = bitmap.compress(format, 100, stream)
            if (!saved) throw IOException("Failed to save bitmap.")

            setSavedPath(uri.toString())
        } catch (e: IOException) {
            try {
                if (uri != null) {
                    resolver.delete(uri, null, null)
                }
            } catch (t: Throwable) {
                stream?.close()
                throw t
            }
            stream?.close()
            return false
        } catch (e: NullPointerException) {
            stream?.close()
            return false
        } catch (t: Throwable) {
            stream?.close()
            throw t
        }
        stream?.close()
        return saved
    }

    /**
     * Returns false at once for a recycled bitmap. Otherwise it compresses into the file chosen by
     * getSaveFile. savedPath is set to that file's absolute path on every path past the recycled
     * check, including failures. The finally block closes the stream once more and ignores any
     * error.
     */
    @Synchronized
    private fun saveToFile(bitmap: Bitmap, format: Bitmap.CompressFormat, fileName: String): Boolean {
        if (bitmap.isRecycled) return false
        val f: File = getSaveFile(fileName)
        var success: Boolean
        var fout: FileOutputStream? = null
        try {
            fout = FileOutputStream(f)
            success = bitmap.compress(format, 100, fout)
            fout.close()
            setSavedPath(f.getAbsolutePath())
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            success = false
            try {
                fout?.close()
            } catch (_: Exception) {
            }
            setSavedPath(f.getAbsolutePath())
        } catch (e: Exception) {
            e.printStackTrace()
            success = false
            try {
                fout?.close()
            } catch (_: Exception) {
            }
            setSavedPath(f.getAbsolutePath())
        } finally {
            try {
                fout?.close()
            } catch (_: Exception) {
            }
        }
        return success
    }

    /**
     * Commits the editor's work, takes the result bitmap and writes it on the IO dispatcher. It
     * then puts the view into save mode and releases the bitmap. Both a false result and any
     * exception show the save_failed toast and restore edit mode.
     */
    private suspend fun saveImage() {
        if (editorView == null) return
        try {
            showStatus(true, getString(StringIds.saving))
            editorView?.commitResult()
            editBitmap = editorView?.getResultImage()

            // Uses MediaStore on Q and later, and a direct file write below that. An IOException
            // from MediaStore counts as a failed save.
            val success = withContext(Dispatchers.IO) {
                var saved: Boolean
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    try {
                        saved = saveToMediaStore(
                            applicationContext, editBitmap!!,
                            imageFormat, "image/png",
                            buildFileName(".png")
                        )
                    } catch (_: IOException) {
                        saved = false
                        resetMode()
                    }
                } else {
                    saved =
                        saveToFile(editBitmap!!, imageFormat, buildFileName(".png"))
                }
                saved
            }
            // Released only once written, and once the view has left the composite it shows.
            editorView?.setFlagSaveMode(true)
            recycleIfNeeded()
            showStatus(true, "")
            // The first else belongs to the inner if. So success with saveToGallery continues in
            // afterSave, success without it only clears saving, and failure takes the outer else.
            if (success) if (saveToGallery) afterSave(success)
            else saving = false
            else {
                PreferenceHelper.showCenteredToast(applicationContext, getString(StringIds.save_failed))
                showStatus(false, "")
                resetMode()
            }
        } catch (e: CancellationException) {
            throw e
        } catch (_: Exception) {
            PreferenceHelper.showCenteredToast(applicationContext, getString(StringIds.save_failed))
            showStatus(false, "")
            resetMode()
        }
    }

    /**
     * Runs the media scan, stores the last colour index and builds imagePath for ASave. Then it
     * picks the next screen: the rating path when showAdOnSave is set and saveCount equals 4, else
     * a ready interstitial, else ASave directly. If the save failed or the activity is stopped, it
     * hides the overlay and resets the mode instead.
     */
    private fun afterSave(saved: Boolean) {
        if (savedPath != null && scanMedia) scanMediaFile(savedPath)

        PreferenceHelper.INSTANCE.setLastColorIndex(applicationContext, lastColorIndex)

        imagePath = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) savedPath
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            FileProvider.getUriForFile(
                this,
                applicationContext.getPackageName() + ".provider",
                File(savedPath!!)
            ).toString()
        else "file://" + Uri.parse(savedPath)

        if (saved && this.resumed) {
            if (showAdOnSave && saveCount == 4) {
                openSaveScreen(true)
                PreferenceHelper.showCenteredToast(applicationContext, getString(StringIds.rating_message))
            } else if (interstitialRequested && interstitialAd != null && interstitialEnabled) {
                showInterstitial()
            } else openSaveScreen(false)
        } else {
            showStatus(false, "")
            resetMode()
        }
    }

    /**
     * The result arrives in onActivityResult under request code 112. galleryType 1 limits the
     * chooser to one package; any other value uses the document picker.
     */
    private fun pickImage() {
        val intent = Intent()
        if (galleryType == 1) {
            intent.setAction(Intent.ACTION_GET_CONTENT)
            intent.setType("image/*")
            intent.setPackage("com.google.android.apps.photos")
        } else {
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT)
            intent.setType("image/*")
        }
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 112)
    }

    /**
     * Does nothing unless ConsentPrefs.canRequestAds allows it. Otherwise it reserves the ad space
     * from the stored banner scale converted to pixels, then creates the AdView before
     * loadBannerAd uses it.
     */
    private fun setupBannerAd(adSpace: RelativeLayout, adContainer: RelativeLayout, bannerId: String) {
        // Ads are set up only when ConsentPrefs.canRequestAds returns true; loadInterstitial uses
        // the same gate.
        if (!ConsentPrefs.canRequestAds(this)) return

        val scale: Float = PreferenceHelper.getBannerSpace(applicationContext)
        val h = AdDimensions.toPixels(scale).toInt()
        val layoutParams: ViewGroup.LayoutParams = adSpace.layoutParams
        layoutParams.height = h
        adView = AdView(this)
        adContainer.addView(adView)
        loadBannerAd(adContainer, bannerId)
    }

    /**
     * Only animates a real change between VISIBLE and GONE. Any other visibility value, or a view
     * already in the requested state, is left untouched.
     */
    private fun animateVisibility(viewId: Int, visibility: Int) {
        val view: View = findViewById(viewId)
        when (visibility) {
            View.VISIBLE -> {
                if (view.getVisibility() == View.GONE) {
                    view.setAnimation(AnimationUtils.loadAnimation(this, AnimIds.fadeIn))
                    view.setVisibility(View.VISIBLE)
                }
            }

            View.GONE -> {
                if (view.getVisibility() == View.VISIBLE) {
                    view.setAnimation(AnimationUtils.loadAnimation(this, AnimIds.fadeOut))
                    view.setVisibility(View.GONE)
                }
            }
        }
    }

    /**
     * Callback of the custom colour dialog. It applies the colour, shows the alpha slider and
     * deselects the current swatch, but keeps selectedColorIndex unchanged.
     */
    private fun applyBaseColor(color: Int) {
        editorView?.setBaseColor(color)
        updateAlphaLabel(false)
        // colorViews is null before initColorViews and after onDestroy, so the swatch is only
        // touched while it is set.
        if (colorViews != null && colorViews!!.isNotEmpty()) {
            colorViews!![selectedColorIndex]?.setSelectedColor(false)
        }
        binding.btnColorSetting.setBackgroundColor(Color.WHITE)
        backgroundCleared = true
    }

    /**
     * Resets the old tab and label to the normal colour, then highlights the new pair. Both ids
     * must name views in the layout, because the !! calls throw on null.
     */
    private fun highlightTabs(newTabId: Int, newSubTabId: Int) {
        var tab: View? = findViewById<View>(activeTabId)
        tab!!.setBackgroundColor(ContextCompat.getColor(this, ColorIds.tab_normal))
        tab = findViewById<View>(activeSubTabId)
        tab!!.setBackgroundColor(ContextCompat.getColor(this, ColorIds.tab_normal))
        activeTabId = newTabId
        activeSubTabId = newSubTabId
        tab = findViewById<View>(newTabId)
        tab!!.setBackgroundColor(ContextCompat.getColor(this, ColorIds.tab_selected))
        tab = findViewById<View>(activeSubTabId)
        tab!!.setBackgroundColor(ContextCompat.getColor(this, ColorIds.tab_selected))
    }

    /**
     * launch returns at once, so this catch only covers starting the coroutine. Failures during
     * the load are handled inside createEditorView.
     */
    private fun loadImage(uri: Uri?) {
        if (uri == null) {
            return
        }
        try {
            scope.launch { createEditorView() }
        } catch (_: Exception) {
            PreferenceHelper.showCenteredToast(applicationContext, getString(StringIds.load_failed))
            pickImage()
        }
    }

    /**
     * Recycles the result bitmap unless the stored save type is exactly "photo". A missing
     * preference counts as "save", which recycles.
     */
    private fun recycleIfNeeded() {
        val prefs = getSharedPreferences(getString(StringIds.PREFS_NAME), MODE_PRIVATE)
        if (prefs.getString(resources.getString(StringIds.pref_save_type), "save") != "photo") {
            editBitmap?.recycle()
        }
    }

    /**
     * Uses the same consent gate as setupBannerAd. The load callbacks store or clear
     * interstitialAd, and both clear interLoadRequested.
     */
    private fun loadInterstitial(unitId: String) {
        if (!ConsentPrefs.canRequestAds(this)) return

        val adRequest = AdRequest.Builder().build()

        InterstitialAd.load(this, unitId, adRequest, object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(ad: InterstitialAd) {
                interstitialAd = ad
                interLoadRequested = false
            }

            override fun onAdFailedToLoad(adError: LoadAdError) {
                interstitialAd = null
                interLoadRequested = false
            }
        })
        interstitialRequested = true
    }

    /**
     * Sets up the custom colour dialog with the stored colour index and gathers the eleven
     * swatches. It marks the one at selectedColorIndex (seeded in onCreate) as selected, masks
     * swatch 0 and fills swatches 1 to 10 from base_NN.
     */
    private fun initColorViews() {
        colorList = findViewById<LinearLayout>(ViewIds.color_list)

        val baseIndex = PreferenceHelper.getColorIndex(applicationContext)
        colorDialog = ColorPickerDialog(
                this,
                ColorPickerDialog.OnColorChangedListener { color -> applyBaseColor(color) },
                baseIndex
            )

        colorViews = arrayOf<ViewColor?>(
            findViewById<ViewColor>(ViewIds.color_00),
            findViewById<ViewColor>(ViewIds.color_01),
            findViewById<ViewColor>(ViewIds.color_02),
            findViewById<ViewColor>(ViewIds.color_03),
            findViewById<ViewColor>(ViewIds.color_04),
            findViewById<ViewColor>(ViewIds.color_05),
            findViewById<ViewColor>(ViewIds.color_06),
            findViewById<ViewColor>(ViewIds.color_07),
            findViewById<ViewColor>(ViewIds.color_08),
            findViewById<ViewColor>(ViewIds.color_09),
            findViewById<ViewColor>(ViewIds.color_10)
        )
        colorViews!![selectedColorIndex]?.setSelectedColor(true)
        val alphaLabel: TextView = findViewById(ViewIds.current_bg_style)
        // For index 0 the label keeps the text it has in the layout.
        if (selectedColorIndex != 0) {
            alphaLabel.setText(StringIds.bg_style_color)
        }

        for (i in colorViews!!.indices) {
            colorViews!![i]?.setOnClickListener(this)
            if (i == 0) colorViews!![i]?.showMask()
            else {
                val idNum = if (i < 10) "0$i" else i.toString()
                val colorId = resources.getIdentifier("base_$idNum", "color", packageName)
                colorViews!![i]?.setColorAndMode(
                    ContextCompat.getColor(this, colorId),
                    0
                )
            }
        }
    }

    /**
     * visible = true shows the overlay and shows the text line only when the text is non-empty;
     * false hides the whole overlay, whatever the text.
     */
    private fun showStatus(visible: Boolean, text: String) {
        if (visible) {
            if (binding.editLoadingLayout.getVisibility() == View.GONE) binding.editLoadingLayout.setVisibility(View.VISIBLE)
            if (text != "") {
                binding.editLoadingText.setVisibility(View.VISIBLE)
                binding.editLoadingText.setText(text)
            } else binding.editLoadingText.setVisibility(View.GONE)
        } else binding.editLoadingLayout.setVisibility(View.GONE)
    }

    /**
     * Deselects the old swatch before selectedColorIndex is overwritten; otherwise the old
     * highlight would remain. Choosing swatch 0 hides the alpha slider through updateAlphaLabel.
     */
    private fun selectColor(index: Int) {
        editorView?.setBaseColor(getBaseColor(index))
        colorViews!![selectedColorIndex]?.setSelectedColor(false)
        colorViews!![index]?.setSelectedColor(true)
        selectedColorIndex = index
        lastColorIndex = index
        if (backgroundCleared) {
            binding.btnColorSetting.setBackgroundColor(Color.TRANSPARENT)
        }
        backgroundCleared = false
        updateAlphaLabel(selectedColorIndex == defaultIndex)
    }

    private fun setSavedPath(savedPath: String?) {
        this.savedPath = savedPath
    }

    /**
     * Builds the drawable name shaped_NN from the index. Failures are swallowed so that a bad
     * shape leaves the current overlay in place.
     */
    private fun setShape(index: Int) {
        val idNum = if (index < 10) "0$index" else index.toString()
        val shapeId = "shaped_$idNum"
        try {
            val drawableId = resources.getIdentifier(shapeId, "drawable", packageName)
            editorView?.setOverShape(drawableId)
        } catch (_: Exception) {
        }
    }

    /**
     * Sizes the edit area from the stored image width and height (200 when missing). When the
     * stored screen height exceeds the image width, it gives half of the difference to the top
     * menu; for example 1400 and 1080 add 160 px. Each bottom item is then set to a quarter of the
     * stored screen width, so 1080 gives 270 px.
     */
    private fun applySizes() {
        val res = getResources()
        val prefs = getSharedPreferences(getString(StringIds.PREFS_NAME), MODE_PRIVATE)

        val imgParam: ViewGroup.LayoutParams = binding.editMain.getLayoutParams()
        val imgWidth = prefs.getInt(res.getString(StringIds.pref_image_width), 200)
        val topHeight = prefs.getInt(res.getString(StringIds.KEY_SCREEN_HEIGHT), 0)
        imgParam.width = imgWidth
        imgParam.height = prefs.getInt(res.getString(StringIds.pref_image_height), 200)
        binding.editMain.setLayoutParams(imgParam)

        // Give the top menu half of the extra height
        if (topHeight > imgWidth) {
            try {
                val topParams: ViewGroup.LayoutParams = binding.editTopMenu.getLayoutParams()
                topMenuHeight = topParams.height + (topHeight - imgWidth) / 2
                topParams.height = topMenuHeight
                binding.editTopMenu.setLayoutParams(topParams)
            } catch (_: Exception) {
            }
        }

        val menuHeight = prefs.getInt(res.getString(StringIds.KEY_SCREEN_WIDTH), 200)
        val itemSize = menuHeight / 4
        val itemIds = ArrayList<Int?>()

        itemIds.clear()
        itemIds.add(ViewIds.zoom_in_icon)
        itemIds.add(ViewIds.zoom_out_icon)
        itemIds.add(ViewIds.rotate_icon)
        itemIds.add(ViewIds.revert_icon)
        itemIds.add(ViewIds.zoom_in_label)
        itemIds.add(ViewIds.zoom_out_label)
        itemIds.add(ViewIds.rotate_label)
        itemIds.add(ViewIds.revert_label)

        // First half are icons, second half their labels
        var size = (itemIds.size) / 2
        var param: ViewGroup.LayoutParams
        // The icon loop casts to ImageView and the label loop to TextView, so the order of ids in
        // the list must match those types.
        for (i in 0..<size) {
            param = findViewById<ImageView>(itemIds.get(i)!!).getLayoutParams()
            param.width = itemSize
            findViewById<ImageView>(itemIds.get(i)!!).setLayoutParams(param)
        }
        for (i in size..<(itemIds.size)) {
            param = findViewById<TextView>(itemIds.get(i)!!).getLayoutParams()
            param.width = itemSize
            findViewById<TextView>(itemIds.get(i)!!).setLayoutParams(param)
        }

        itemIds.clear()
        itemIds.add(ViewIds.shape_tab_icon)
        itemIds.add(ViewIds.color_tab_icon)
        itemIds.add(ViewIds.zoom_tab_icon)
        itemIds.add(ViewIds.save_icon)
        itemIds.add(ViewIds.shape_tab_label)
        itemIds.add(ViewIds.color_tab_label)
        itemIds.add(ViewIds.zoom_tab_label)
        itemIds.add(ViewIds.save_label)

        size = (itemIds.size) / 2
        for (i in 0..<size) {
            param = findViewById<ImageView>(itemIds.get(i)!!).getLayoutParams()
            param.width = itemSize
            findViewById<ImageView>(itemIds.get(i)!!).setLayoutParams(param)
        }
        for (i in size..<(itemIds.size)) {
            param = findViewById<TextView>(itemIds.get(i)!!).getLayoutParams()
            param.width = itemSize
            findViewById<TextView>(itemIds.get(i)!!).setLayoutParams(param)
        }
        itemIds.clear()
    }

    /**
     * Request code 222 brings the result back to onActivityResult, where RESULT_OK leaves for ATop
     * and any other result returns to editing.
     */
    private fun openSaveScreen(showRating: Boolean) {
        showStatus(false, "")
        val intent = Intent(applicationContext, ASave::class.java)
        intent.putExtra("SEND_IMAGE_URI", imagePath)
        intent.putExtra("SEND_AKE_RATING", showRating)
        intent.putExtra("SEND_TOP_HEIGHT", topMenuHeight)
        this.startActivityForResult(intent, 222)
        this.overridePendingTransition(AnimIds.enterAnim, AnimIds.exitAnim)
    }

    /**
     * Every outcome clears interstitialAd, so one ad is shown at most once. Both dismissing it and
     * failing to show it open ASave; only dismissal loads the next ad.
     */
    private fun showInterstitial() {
        if (interstitialAd != null) {
            interstitialAd!!.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    openSaveScreen(false)
                    interstitialAd = null
                    loadInterstitial(getString(StringIds.ad_edit_inter_id))
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    openSaveScreen(false)
                    interstitialAd = null
                }

                override fun onAdShowedFullScreenContent() {
                    interstitialAd = null
                }
            }
            interstitialAd!!.show(this)
        }
    }

    // Shows the alpha bar only while a base color is selected
    private fun updateAlphaLabel(isDefault: Boolean) {
        val alphaLabel: TextView = findViewById(ViewIds.current_bg_style)
        val textId: Int
        if (isDefault) {
            alphaBar?.visibility = View.GONE
            // Alpha 100 is forced when the clear swatch is selected, so the next colour does not
            // inherit a faded alpha.
            editorView?.setColorAlpha(100)
            textId = StringIds.bg_style_clear
        } else {
            // The slider's alpha is only pushed when the bar was hidden; while it is visible, the
            // listener already keeps the editor in sync.
            if (alphaBar?.visibility == View.GONE) {
                alphaBar?.visibility = View.VISIBLE
                editorView?.setColorAlpha(alphaBar!!.progress)
            }
            textId = StringIds.bg_style_color
        }
        alphaLabel.setText(textId)
    }

    /**
     * Recycles the previous result bitmap before the new save builds another one. Failures here
     * and in launch are ignored, and the saving flag stays set until the save coroutine clears it.
     */
    private fun startSave() {
        if (saving) return
        saving = true
        try {
            recycleBitmap(editBitmap)
        } catch (_: Exception) {
        }
        try {
            scope.launch { saveImage() }
        } catch (_: Exception) {
        }
    }

    /**
     * Opens ATop with CALL_TOP and finishes this activity, which ends the editing session.
     */
    private fun openTopScreen() {
        val intent = Intent(applicationContext, ATop::class.java)
        intent.putExtra("CALL_TOP", true)
        startActivity(intent)
        finish()
    }

    /**
     * Request 112 is the picker: RESULT_OK with data loads data.data, or else the pictureUri saved
     * in this activity's preferences; a cancel with no editor yet returns to ATop. Request 222 is
     * ASave: RESULT_OK leaves, anything else rereads the save count and rating flag and returns to
     * editing. Request 112233 selects the colour index returned under Key_PathColor.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 112) {
            if (resultCode == RESULT_OK && data != null) {
                imageUri =
                    if (data.data != null) data.data
                    else Uri.parse(getPreferences(MODE_PRIVATE).getString("pictureUri", ""))
                if (imageUri == null) showDiscardDialog()
                else loadImage(imageUri)
            } else if (resultCode == RESULT_CANCELED && editorView == null) openTopScreen()
        } else if (requestCode == 222) {
            if (resultCode == RESULT_OK) {
                openTopScreen()
            } else {
                val prefs = getSharedPreferences(getString(StringIds.PREFS_NAME), MODE_PRIVATE)
                try {
                    saveCount = prefs.getInt(getString(StringIds.pref_save_count), 0)
                    showAdOnSave = prefs.getBoolean(getString(StringIds.pref_show_rating), true)
                } catch (_: Exception) {
                }
                resetMode()
                editorView?.setFlagSaveMode(false)
            }
        } else if (requestCode == 112233) {
            if (resultCode == RESULT_OK && data != null) {
                val extras = data.getExtras()
                if (extras != null) {
                    selectColor(extras.getInt("Key_PathColor"))
                }
            }
        }
    }

    /**
     * Clearing waitingForPick makes an in-progress createEditorView discard its result and call
     * loadFailed. When no load is running, this leaves for ATop at once with a toast.
     */
    fun onPickTimeout() {
        waitingForPick = false
        if (!loading) {
            PreferenceHelper.showCenteredToast(applicationContext, getString(StringIds.pick_timeout))
            openTopScreen()
        }
    }

    /**
     * Dispatches every click registered in initViews and initColorViews. Shape views have no fixed
     * ids, so they fall through to the final loop, which rebuilds the shap_NN identifiers on each
     * click.
     */
    override fun onClick(v: View) {
        val id = v.id
        if (id == ViewIds.back_icon || id == ViewIds.back_label) openTopScreen()
        else if (id == ViewIds.zoom_in_icon || id == ViewIds.zoom_in_label) {
            if (editorView == null) return
            // The zoom-in and zoom-out buttons pass factors of 1.2 and 0.8 to setMoveZoom.
            editorView!!.setMoveZoom(1.2f)
        } else if (id == ViewIds.zoom_out_icon || id == ViewIds.zoom_out_label) {
            if (editorView == null) return
            editorView!!.setMoveZoom(0.8f)
        } else if (id == ViewIds.rotate_icon || id == ViewIds.rotate_label) {
            if (editorView != null) editorView!!.rotate90()
        } else if (id == ViewIds.revert_icon || id == ViewIds.revert_label) {
            if (editorView != null) editorView!!.revertToSaved()
        } else if (id == ViewIds.save_icon) startSave()
        else if (id == ViewIds.shape_tab_icon) {
            // Each tab branch returns early if its panel is already shown. Otherwise it shows the
            // new panel, hides the old one, records the new id and moves the tab highlight.
            if (currentPanelId == ViewIds.shape_panel) return
            animateVisibility(ViewIds.shape_panel, View.VISIBLE)
            animateVisibility(currentPanelId, View.GONE)
            currentPanelId = ViewIds.shape_panel
            highlightTabs(ViewIds.shape_tab_icon, ViewIds.shape_tab_label)
            alphaBar?.visibility = View.GONE
        } else if (id == ViewIds.color_tab_icon) {
            if (currentPanelId == ViewIds.color_panel) return
            animateVisibility(ViewIds.color_panel, View.VISIBLE)
            animateVisibility(currentPanelId, View.GONE)
            currentPanelId = ViewIds.color_panel
            highlightTabs(ViewIds.color_tab_icon, ViewIds.color_tab_label)
            // The alpha slider comes back with the colour panel only while a non-clear swatch is
            // selected.
            if (selectedColorIndex != defaultIndex)
                alphaBar?.visibility = View.VISIBLE
        } else if (id == ViewIds.zoom_tab_icon) {
            if (currentPanelId == ViewIds.zoom_panel) return
            // Only this branch calls setZoomMode, and always with true.
            editorView?.setZoomMode(true)
            animateVisibility(ViewIds.zoom_panel, View.VISIBLE)
            animateVisibility(currentPanelId, View.GONE)
            currentPanelId = ViewIds.zoom_panel
            highlightTabs(ViewIds.zoom_tab_icon, ViewIds.zoom_tab_label)
            alphaBar?.visibility = View.GONE
        } else if (id == ViewIds.color_00) selectColor(0)
        else if (id == ViewIds.color_01) selectColor(1)
        else if (id == ViewIds.color_02) selectColor(2)
        else if (id == ViewIds.color_03) selectColor(3)
        else if (id == ViewIds.color_04) selectColor(4)
        else if (id == ViewIds.color_05) selectColor(5)
        else if (id == ViewIds.color_06) selectColor(6)
        else if (id == ViewIds.color_07) selectColor(7)
        else if (id == ViewIds.color_08) selectColor(8)
        else if (id == ViewIds.color_09) selectColor(9)
        else if (id == ViewIds.color_10) selectColor(10)
        else if (id == ViewIds.custom_color) {
            // -1 marks a custom color; afterSave persists it via setLastColorIndex and the next
            // onCreate maps it back to swatch 1 when ads are off.
            lastColorIndex = -1
            colorDialog?.show()
        } else {
            var idNum: String?
            for (i in 0..<shapeCount) {
                idNum = if (i < 10) "0$i" else i.toString()
                if (id == resources.getIdentifier(
                        "shap_$idNum",
                        "id",
                        packageName
                    )
                ) {
                    // Removes the highlight from the previous shape before moving it to the tapped
                    // one.
                    findViewById<View>(selectedShapeId).setBackgroundColor(Color.TRANSPARENT)
                    selectedShapeId = id
                    findViewById<View>(id).setBackgroundColor(
                        ContextCompat.getColor(
                            this,
                            ColorIds.tab_selected
                        )
                    )
                    setShape(i)
                    return
                }
            }
        }
    }

    /**
     * Hides the status bar and starts the ad loads, then reads the launch extras and preferences.
     * It sizes the views, starts loading or picking the image, and only then sets up the colour
     * swatches and the tab and shape highlights. The load coroutine is queued on the main
     * dispatcher, so it runs after onCreate returns and colorViews already exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AddQuickBinding.inflate(layoutInflater)
        this.setContentView(binding.getRoot())
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val controller = window.insetsController
            controller?.hide(WindowInsets.Type.statusBars())
        } else window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        imageUri = null
        setupBannerAd(binding.editAdsSpace, binding.adViewContainer, getString(StringIds.ad_edit_banner_id))
        if (!this.interLoadRequested && interstitialAd == null) {
            interLoadRequested = true
            loadInterstitial(getString(StringIds.ad_edit_inter_id))
        }

        val prefs = getSharedPreferences(getString(StringIds.PREFS_NAME), MODE_PRIVATE)
        var value: Int

        try {
            callByTopCamera = getIntent().getBooleanExtra("CallByTopCamera", false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            galleryType = getIntent().getIntExtra("SELECT_GALLERY_TYPE", 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // A launch from the camera entry ignores the extra and uses the gallery type stored in
        // preferences.
        if (callByTopCamera) {
            galleryType = PreferenceHelper.INSTANCE.getGalleryType(applicationContext)
        }

        try {
            saveCount = prefs.getInt(getString(StringIds.pref_save_count), 0)
            showAdOnSave = prefs.getBoolean(getString(StringIds.pref_show_rating), true)
        } catch (_: Exception) {
        }

        // Outside the Japanese locale the rating flag is forced off, and it is saved that way for
        // later launches.
        if (showAdOnSave && Locale.getDefault() != Locale.JAPAN) {
            showAdOnSave = false
            try {
                val editor = prefs.edit()
                editor.putBoolean(getString(StringIds.pref_show_rating), showAdOnSave)
                editor.apply()
            } catch (_: Exception) {
            }
        }

        try {
            defaultCrop = prefs.getBoolean(getString(StringIds.pref_default_crop), true)
        } catch (_: Exception) {
        }

        value = PreferenceHelper.INSTANCE.getLastColorIndex(applicationContext)
        lastColorIndex = value
        if (value == 0) defaultCrop = true

        // A stored last colour of 0 (the clear swatch) turns default crop on; with it on the clear
        // swatch is always selected, otherwise a negative stored value (custom color, set as -1 in
        // onClick) falls back to swatch 1.
        value = if (!defaultCrop) {
            if (value >= 0) value else 1
        } else 0

        selectedColorIndex = value

        initViews()
        applySizes()

        // Type 0 and camera launches reuse the stored image URI when it differs from the
        // default_image_uri string, and pick otherwise. Types 1 and 2 always pick. Any other type
        // neither picks nor loads.
        if (galleryType == 0 || callByTopCamera) {
            try {
                imageUri = Uri.parse(
                    prefs.getString(
                        getString(StringIds.pref_image_uri),
                        getString(StringIds.default_image_uri)
                    )
                )
            } catch (_: Exception) {
            }
            if (imageUri == null || imageUri.toString() == getString(StringIds.default_image_uri)) pickImage()
            else loadImage(imageUri)
        } else if (galleryType == 1 || galleryType == 2) pickImage()

        initColorViews()

        activeTabId = ViewIds.shape_tab_icon
        activeSubTabId = ViewIds.shape_tab_label
        currentPanelId = ViewIds.shape_panel
        findViewById<View>(activeTabId).setBackgroundColor(
            ContextCompat.getColor(
                this,
                ColorIds.tab_selected
            )
        )
        findViewById<View>(activeSubTabId).setBackgroundColor(
            ContextCompat.getColor(
                this,
                ColorIds.tab_selected
            )
        )

        // default_shape starts highlighted, and selectedShapeId must name a real view for the
        // first shape tap to work.
        selectedShapeId = ViewIds.default_shape
        findViewById<View>(selectedShapeId).setBackgroundColor(
            ContextCompat.getColor(
                this,
                ColorIds.tab_selected
            )
        )
    }

    /**
     * Cancels the scope first, so no load or save coroutine runs while the views and bitmaps are
     * released. colorViews!! expects initColorViews to have run in onCreate.
     */
    override fun onDestroy() {
        scope.cancel()
        if (colorDialog != null) {
            colorDialog!!.release()
            colorDialog = null
        }

        for (v in colorViews!!) {
            v?.release()
        }
        colorViews!![0] = null
        colorViews!![1] = null
        colorViews!![2] = null
        colorViews!![3] = null
        colorViews!![4] = null
        colorViews!![5] = null
        colorViews!![6] = null
        colorViews!![7] = null
        colorViews!![8] = null
        colorViews!![9] = null
        colorViews!![10] = null

        colorViews = null
        if (colorList != null) {
            colorList!!.removeAllViews()
            colorList = null
        }
        recycleBitmap(editBitmap)
        editBitmap = null
        if (editorView != null) {
            editorView!!.release()
            editorView = null
        }
        recycleBitmap(editBitmap)
        editBitmap = null
        shapeCount = 0
        super.onDestroy()
    }

    /**
     * Handles only the back key. In edit mode it asks for confirmation, in save mode it returns to
     * editing, and in any other mode it does nothing. It consumes the key in all three cases;
     * every other key returns false.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.mode == modeEdit) {
                showConfirmDialog(DIALOG_EXIT)
            } else if (this.mode == modeSave) resetMode()
            return true
        }
        return false
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onRestart() {
        super.onRestart()
    }

    override fun onResume() {
        super.onResume()
        resumed = true
    }

    override fun onStop() {
        resumed = false
        super.onStop()
    }

    companion object {
        @JvmStatic
        val imageFormat: Bitmap.CompressFormat = Bitmap.CompressFormat.PNG
    }
}
