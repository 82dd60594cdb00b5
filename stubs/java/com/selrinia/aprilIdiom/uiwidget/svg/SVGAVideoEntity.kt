// Stand-in for the SVGA player's SVGAVideoEntity (the app uses the player under this package):
// holds the bytes of an animation file as SVGAParser read them. The animation is not decoded.
package com.selrinia.aprilIdiom.uiwidget.svg

class SVGAVideoEntity(val name: String, val data: ByteArray)
