/*
 * Callbacks through which a registration view receives outcome messages and the country, state,
 * city and category lists.
 */
package com.renladex.greenthumb.ui.registration

import com.renladex.greenthumb.ui.base.MvpView
import com.renladex.greenthumb.util.CategoryData

interface IRegistrationView:MvpView {
    fun onDataError(message: String)
    fun onRegisterSuccess(message: String)
    fun onRegistrationFailed(message: String)

    fun setCountries(countries: List<Country>)
    fun onCountriesFailed(message: String)

    /**
     * State and city lists may be null, while country and category lists may not.
     */
    fun setStates(states: List<State>?)
    fun setCities(cities: List<City>?)

    fun setCategory(categories: List<CategoryData>)
}
