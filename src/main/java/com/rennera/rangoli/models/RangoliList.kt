package com.rennera.rangoli.models

import java.io.Serializable

/**
 * One image of the gallery. Type 1 is a bundled drawable whose id is imageName; any other type is
 * a remote image at imageUrl.
 */
class RangoliList(val type: Int, val imageName: String, val imageUrl: String = "") : Serializable
