/*
 * Receives the presenter's results on the main thread: lists of units, countries, states and
 * cities, plus messages for upload success, upload errors, lookup errors and lookup transport
 * failures.
 */
package com.renladex.greenthumb.ui.mymarketplace.addproduce

import com.renladex.greenthumb.ui.base.MvpView
import com.renladex.greenthumb.ui.products.addproduct.Units
import com.renladex.greenthumb.ui.registration.City
import com.renladex.greenthumb.ui.registration.Country
import com.renladex.greenthumb.ui.registration.State

interface IAddProduceView : MvpView {
    fun setUnits(units: List<Units>)
    fun setCountries(countries: List<Country>)
    fun onCountriesFailed(message: String)
    fun setStates(states: List<State>?)
    fun setCities(cities: List<City>?)
    fun onDataError(message: String)
    fun onSuccess(message: String)
    fun onError(message: String?)
}
