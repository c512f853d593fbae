package com.data.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

/** A row of the battery status list: type 1 is the ad slot, 2 a detection result [itemId] (2, 3 or 11). */
class DetectItem(override val itemType: Int, val itemId: Int = 0) : MultiItemEntity
