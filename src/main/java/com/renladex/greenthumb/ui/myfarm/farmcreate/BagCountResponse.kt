/*
 * Gson target for a bag-count reply, whose status decides between passing on data or message.
 */
package com.renladex.greenthumb.ui.myfarm.farmcreate

data class BagCountResponse (
    var status: String,
    var message: String,
    var data:List<BagCountData>
        )
