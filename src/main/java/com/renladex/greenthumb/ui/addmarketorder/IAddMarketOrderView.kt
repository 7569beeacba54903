/*
 * Callbacks the presenter invokes on the main thread: the address lists, three separate order
 * outcomes, the profile data and a shared onError.
 */
package com.renladex.greenthumb.ui.addmarketorder

import com.renladex.greenthumb.ui.base.MvpView
import com.renladex.greenthumb.ui.profile.ProfileData
import com.renladex.greenthumb.ui.registration.City
import com.renladex.greenthumb.ui.registration.Country
import com.renladex.greenthumb.ui.registration.State

interface IAddMarketOrderView: MvpView {

    fun setCountries(countries: List<Country>)
    /**
     * Unlike setCountries, these lists may arrive as null.
     */
    fun setStates(states: List<State>?)
    fun setCities(cities: List<City>?)

    fun onCountriesFailed(message: String)

    fun onOrderSuccess(message: String)
    fun onOrderError(message: String)
    fun onDataError(message: String)
    fun onDataFail(message: String)

    fun onGetProfileSuccess(profileResponse: ProfileData)
    fun onError(message: String)
}
