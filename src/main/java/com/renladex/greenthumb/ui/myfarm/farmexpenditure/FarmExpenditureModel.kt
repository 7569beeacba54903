/*
 * Holds only a farm id, which defaults to an empty string.
 */
package com.renladex.greenthumb.ui.myfarm.farmexpenditure

class FarmExpenditureModel(var farm_id: String = "") {
}
