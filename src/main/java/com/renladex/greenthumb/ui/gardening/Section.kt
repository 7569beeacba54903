/*
 * One subsection of a topic: its title, HTML description and image URL.
 */
package com.renladex.greenthumb.ui.gardening

import java.io.Serializable

data class Section(
    var section_title: String,
    var section_desc: String,
    var image_url: String
) : Serializable
