/*
 * Holds one expense row for a crop, with unit price, quantity and total kept as text.
 */
package com.renladex.greenthumb.ui.myfarm.cropeconomics

data class CropExpenseData(var id:String,
                           var name:String,
                            var unitprice:String,
                            var qty:String,
                            var total:String)
