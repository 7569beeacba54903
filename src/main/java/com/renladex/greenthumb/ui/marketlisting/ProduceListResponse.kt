/*
 * Holds a listing reply: a status, a message and the produce entries.
 */
package com.renladex.greenthumb.ui.marketlisting

data class ProduceListResponse(var status: String, var message: String, var data: List<ProduceListData>)
