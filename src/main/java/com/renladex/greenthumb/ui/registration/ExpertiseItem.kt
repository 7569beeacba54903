/*
 * Wraps a single string id, its only field.
 */
package com.renladex.greenthumb.ui.registration

data class ExpertiseItem(var id: String)
