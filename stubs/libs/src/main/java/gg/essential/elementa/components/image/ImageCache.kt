// Stand-in for Elementa's ImageCache: where UIImage.ofResourceCached keeps loaded images.
package gg.essential.elementa.components.image

import java.awt.image.BufferedImage
import java.net.URL

interface ImageCache {
    operator fun get(url: URL): BufferedImage?

    operator fun set(url: URL, image: BufferedImage)
}
