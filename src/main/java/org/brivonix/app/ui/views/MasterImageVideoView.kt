package org.brivonix.app.ui.views

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import org.brivonix.app.logic.models.ImageDisplayable
import org.brivonix.app.logic.models.MasterImage
import org.brivonix.app.logic.models.MasterVideo
import org.brivonix.app.ui.activities.modules.ImageFullscreenActivity
import org.brivonix.app.ui.adapters.FullscreenImageAdapter
import org.brivonix.app.ui.adapters.MasterImageVideoAdapter

class MasterImageVideoView : RecyclerView, MasterImageVideoAdapter.OnImageClickListener {

    private var masterVideos: List<MasterVideo> = arrayListOf()
    private var masterImages: List<MasterImage> = arrayListOf()
    private lateinit var mediaAdapter: MasterImageVideoAdapter

    /**
     * All three constructors do the same setup. The adapter starts with an empty list, because
     * both lists are still empty when the view is constructed.
     */
    constructor(context: Context) : super(
        context
    ) {
        this.setHasFixedSize(true)
        this.layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        mediaAdapter = MasterImageVideoAdapter(getMedia())
        mediaAdapter.setOnImageClickListener(this@MasterImageVideoView)
        adapter = mediaAdapter
    }

    constructor(context: Context,
                attrs: AttributeSet) : super(context, attrs) {
        this.setHasFixedSize(true)
        this.layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        mediaAdapter = MasterImageVideoAdapter(getMedia())
        mediaAdapter.setOnImageClickListener(this@MasterImageVideoView)
        adapter = mediaAdapter
    }

    constructor(context: Context,
                attrs: AttributeSet,
                defStyle: Int) : super(context, attrs, defStyle) {
        this.setHasFixedSize(true)
        this.layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        mediaAdapter = MasterImageVideoAdapter(getMedia())
        mediaAdapter.setOnImageClickListener(this@MasterImageVideoView)
        adapter = mediaAdapter
    }

    /**
     * Videos come first, so with 2 videos and 3 images the images sit at positions 2 to 4.
     */
    private fun getMedia(): MutableList<ImageDisplayable> {
        val media : MutableList<ImageDisplayable> = ArrayList()
        media.addAll(masterVideos)
        media.addAll(masterImages)
        return media
    }

    private fun getImageUrlList() = masterImages
            .map {
                it.getImageURL(context)
            }
            .asArrayList()

    private fun getImageCopyrightList() = masterImages
            .map {
                getCopyrightForMasterImage(it)
            }
            .asArrayList()

    fun loadMedia() {
        mediaAdapter.setMasterMedia(getMedia())
        mediaAdapter.notifyDataSetChanged()
    }

    /**
     * Setting a list does not refresh what is shown; call loadMedia afterwards.
     */
    fun setMasterVideos(masterVideos: List<MasterVideo>) {
        this.masterVideos = masterVideos
    }

    fun setMasterImages(masterImages: List<MasterImage>) {
        this.masterImages = masterImages
    }

    override fun onImageClicked(position: Int) {
        showFullscreenImage(getPositionInImages(position))
    }

    /**
     * Maps an adapter position to an index in masterImages. For example, with 2 videos, position 3
     * gives 1. A video at that position throws instead.
     */
    private fun getPositionInImages(position: Int): Int {
        return masterImages.indexOf(
                mediaAdapter.getMasterMedia()[position] as? MasterImage
                        ?: throw RuntimeException("Cannot open anything other than MasterImages in fullscreen")
        )
    }

    private fun showFullscreenImage(position: Int) {
        // The loader is set on the activity before it starts. It loads each URL with Glide,
        // resized to a square of the given size.
        ImageFullscreenActivity.setFullScreenImageLoader(
                FullscreenImageAdapter.FullScreenImageLoader { image: ImageView?, url: String?, size: Int, _: LinearLayout? ->
                    Glide.with(image!!.context).load(url).override(size, size).into(image)
                })
        val intent = Intent(context, ImageFullscreenActivity::class.java)
                .putStringArrayListExtra(
                        "KEY_IMAGES",
                        getImageUrlList())
                .putStringArrayListExtra(
                        "KEY_IMAGE_COPYRIGHTS",
                        getImageCopyrightList())
                .putExtra(
                        "KEY_POSITION",
                        position
                )
        context.startActivity(intent)
    }

    private fun getCopyrightForMasterImage(masterImage: MasterImage): String {
        return ((masterImage.caption?.let {
            "$it\n"
        } ?: "")
                + (masterImage.copyright ?: ""))
    }

    private fun <T> Collection<T>.asArrayList(): ArrayList<T> = ArrayList(this)
}
