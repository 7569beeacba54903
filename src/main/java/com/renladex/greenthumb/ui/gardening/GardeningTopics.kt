package com.renladex.greenthumb.ui.gardening

/**
 * One entry in the topics list: a display name and an image location handed to Glide.
 */
data class GardeningTopics(var topic: String, var image: String)
