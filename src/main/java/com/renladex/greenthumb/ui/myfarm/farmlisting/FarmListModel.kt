/*
 * Carries one mutable user id, which defaults to an empty string.
 */
package com.renladex.greenthumb.ui.myfarm.farmlisting

class FarmListModel(var userid:String = "")
