/*
 * Pairs a crop id with its whole-number bag count inside a bag-count reply.
 */
package com.renladex.greenthumb.ui.myfarm.farmcreate

data class BagCountData(
    var crop_id:Int,
    var bagcount:Int
)
