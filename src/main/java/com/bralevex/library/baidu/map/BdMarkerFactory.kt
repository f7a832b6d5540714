/*
 * Implements MarkerDescriptorFactory for Baidu maps by passing each image source to
 * BitmapDescriptorFactory.
 */
package com.bralevex.library.baidu.map

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import com.baidu.mapapi.map.BitmapDescriptor
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.bralevex.library.MarkerDescriptorFactory

class BdMarkerFactory : MarkerDescriptorFactory<BitmapDescriptor> {

    override fun fromAsset(ctx: Context, res: String): BitmapDescriptor {
       // The context is not used here; only the asset name is passed on.
       return  BitmapDescriptorFactory.fromAsset(res)
    }

    override fun fromBitMap(res: Bitmap): BitmapDescriptor {
        return BitmapDescriptorFactory.fromBitmap(res);
    }

    override fun fromResource(ctx: Context, res: Int): BitmapDescriptor {
        return BitmapDescriptorFactory.fromResource(res);
    }

    override fun fromView(res: View): BitmapDescriptor {
        return BitmapDescriptorFactory.fromView(res);
    }
}
