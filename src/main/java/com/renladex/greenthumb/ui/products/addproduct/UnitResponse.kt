package com.renladex.greenthumb.ui.products.addproduct

/*

STATUS RESPONSE FOR Units

*/
data class UnitResponse(var status: String,
                        var message: String,
                        var data: List<Units> )
