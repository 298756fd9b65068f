/*
 * Holds the asset file names of the Muli font in three weights.
 */
package com.rennera.rangoli.customview.TypeFaces

object TypeFace {

    val NormalTF: String = "Muli-Regular.ttf"
    val BoldTF: String = "Muli-Bold.ttf"
    val MediumTF: String = "Muli-SemiBold.ttf"
}
