/*
 * Holds one user's profile fields as nullable strings, except comp_name and the
 * expertised_field_id list, which cannot be null.
 */
package com.renladex.greenthumb.ui.profile

import java.io.Serializable

/**
 * Serializable so that GetProfileResponse, which holds it, can be serialized.
 */
data class ProfileData(

    var user_id :String?,
    var user_mode :String?,
    var reg_type :String?,
    var first_name :String?,
    var last_name :String?,
    var user_occu :String?,
    var user_occu_id :String?,
    var user_address :String?,
    var country :String?,
    var manager :String?,
    var comp_name :String,
    var state :String?,
    var city :String?,
    var user_phone1 :String?,
    var expertised_field :String?,
    var expertised_field_id :List<String>

): Serializable
