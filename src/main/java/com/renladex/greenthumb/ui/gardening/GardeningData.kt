/*
 * One gardening topic with its subsections, made Serializable so it can be passed between
 * activities.
 */
package com.renladex.greenthumb.ui.gardening

import java.io.Serializable

data class GardeningData(
    var main_title : String,
    var image : String,
    var subsection_data : List<Section>
) : Serializable
