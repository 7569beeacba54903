/*
 * Holds one week's growth stage and fertilizer text, keyed by week_no.
 */
package com.renladex.greenthumb.ui.cropdetail

import java.io.Serializable

data class CropDetailData(
    var week_no: String,
    var stage_name: String,
    var fertilizers: String
) : Serializable
