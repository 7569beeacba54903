/*
 * Wraps one private SharedPreferences file that holds the logged-in user's id, type, provider
 * type, token and average rating, plus per-permission first-ask flags, alongside runtime
 * permission helpers. Setters write asynchronously with apply, and getters return a default when a
 * key was never written.
 */
package com.renladex.greenthumb.util

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build

import androidx.core.app.ActivityCompat

import com.renladex.greenthumb.R

class AppUtils(val context: Context) {

    /**
     * Opened on first access, so constructing AppUtils does not touch storage.
     */
    val sharedPreferences :SharedPreferences by lazy{
        context.getSharedPreferences("mylittlegreenthumb", Context.MODE_PRIVATE)
    }

    /**
     * The key comes from a string resource, so changing that resource loses access to ids already
     * stored.
     */
    fun setUserId(id : String){
        println("user_id:"+id)
        sharedPreferences.edit().putString(context.getString(R.string.user_id), id).apply()
    }
    fun setAvgRating(rating: String){
        println("rating:"+rating)
        sharedPreferences.edit().putString("avg_rating", rating).apply()
    }
    fun setUserType(user_type : String){
        println("user_type:"+user_type)
        sharedPreferences.edit().putString("user_type", user_type).apply()
    }
    fun setProviderType(provider_type : String){
        println("provider_type:"+provider_type)
        sharedPreferences.edit().putString("provider_type", provider_type).apply()
    }
    fun getAvgRating() : String?{
        return sharedPreferences.getString("avg_rating","")
    }
    fun setToken(token : String){
        sharedPreferences.edit().putString(context.getString(R.string.token), token).apply()
    }
    /**
     * Returns "0" when no token is stored, while the other string getters default to "".
     */
    fun getToken() : String? {
       return sharedPreferences.getString(context.getString(R.string.token),"0")
    }
    fun getUserId() : String? {
        return sharedPreferences.getString(context.getString(R.string.user_id),"")
    }
    fun getUserType() : String? {
        return sharedPreferences.getString("user_type","")
    }
    fun getProviderType() : String? {
        return sharedPreferences.getString("provider_type","")
    }
    val userId: String? @JvmName("userIdValue") get() = getUserId()
    val userType: String? @JvmName("userTypeValue") get() = getUserType()
    /**
     * Only id, user type and provider type are removed; token, average rating and permission flags
     * survive.
     */
    fun clearAll(){
        sharedPreferences.edit().remove(context.getString(R.string.user_id)).apply()
        sharedPreferences.edit().remove("user_type").apply()
        sharedPreferences.edit().remove("provider_type").apply()
    }

    /**
     * True only on Android 6.0 or later when the permission is not yet granted, checked with the
     * passed context rather than the class's.
     */
    fun shouldAskPermission(context: Context, permission: String): Boolean {
        if (shouldAskPermission()) {
            val permissionResult = ActivityCompat.checkSelfPermission(context, permission)
            if (permissionResult != PackageManager.PERMISSION_GRANTED) {
                return true
            }
        }
        return false
    }

    fun firstTimeAskingPermission(permission: String, isFirstTime: Boolean) {
        sharedPreferences.edit().putBoolean(permission, isFirstTime).apply()
    }

    /**
     * Defaults to true, so a permission never recorded counts as a first request.
     */
    fun isFirstTimeAskingPermission(permission: String): Boolean {
        return sharedPreferences.getBoolean(permission, true)
    }

    fun shouldAskPermission(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
    }
}
