/*
 * Holds a single mutable farm id that can be omitted at construction.
 */
package com.renladex.greenthumb.ui.myfarm.farmdetail

class FarmDetailModel(var farm_id:String = "")
