/*
 * Declares the callbacks a profile screen implements on top of MvpView: profile load and edit
 * results, errors, category and expertise lists, location lists, and showing or hiding a loading
 * fragment.
 */
package com.renladex.greenthumb.ui.profile

import com.renladex.greenthumb.ui.base.MvpView
import com.renladex.greenthumb.ui.registration.City
import com.renladex.greenthumb.ui.registration.Country
import com.renladex.greenthumb.ui.registration.State
import com.renladex.greenthumb.util.CategoryData

interface IProfileView: MvpView {

    fun onGetProfileSuccess(profileResponse :ProfileData)

    fun onEditProfileSuccess(message: String)

    fun onError(message: String?)

    fun setCategory(categories : List<CategoryData>)

    fun setExpertise(expertises : List<CategoryData>)

    fun showLoadingFragment()

    fun onCountriesFailed(message: String)

    fun setCountries(countries : List<Country>)

    /**
     * States and cities may be null, unlike the countries list.
     */
    fun setStates(states : List<State>?)

    fun setCities(cities : List<City>?)

    fun hideLoadingFragment()

}
