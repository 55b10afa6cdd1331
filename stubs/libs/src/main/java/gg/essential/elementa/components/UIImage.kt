// Stand-in for Elementa's UIImage: holds the (future) image, really loaded from its URL or resource,
// and draws nothing.
package gg.essential.elementa.components

import gg.essential.elementa.UIComponent
import gg.essential.elementa.components.image.ImageCache
import java.awt.image.BufferedImage
import java.io.FileNotFoundException
import java.net.URL
import java.util.concurrent.CompletableFuture
import javax.imageio.ImageIO

open class UIImage(val imageFuture: CompletableFuture<out BufferedImage?>) : UIComponent() {

    override fun describeSelf(): String = when {
        !imageFuture.isDone -> "[image loading]"
        imageFuture.isCompletedExceptionally -> "[image failed]"
        else -> imageFuture.join()?.let { "[image ${it.width}x${it.height}]" } ?: "[no image]"
    }

    companion object {
        /** Reads the image at [url] on the calling thread; null when it is not an image. */
        @JvmStatic
        fun get(url: URL): BufferedImage? = ImageIO.read(url)

        /** Loads the image in the background. */
        @JvmStatic
        fun ofURL(url: URL) = UIImage(CompletableFuture.supplyAsync { get(url) })

        /** Loads a classpath resource now, through [cache]; a missing resource gives a failed image. */
        @JvmStatic
        fun ofResourceCached(path: String, cache: ImageCache): UIImage {
            val resource = UIImage::class.java.getResource(if (path.startsWith("/")) path else "/$path")
                ?: return UIImage(CompletableFuture.failedFuture(FileNotFoundException(path)))
            val image = cache[resource] ?: get(resource)?.also { cache[resource] = it }
            return UIImage(CompletableFuture.completedFuture(image))
        }
    }
}
