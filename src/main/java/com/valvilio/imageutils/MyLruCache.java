/*
 * An LRU bitmap cache that counts its entries in bytes and hands each bitmap it lets go of to a
 * shared soft-reference map.
 */
package com.valvilio.imageutils;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;

class MyLruCache extends LruCache<String, Bitmap>{
    LinkedHashMap<String, SoftReference<Bitmap>> mSoftCache;

    public MyLruCache(int maxSize,LinkedHashMap<String, SoftReference<Bitmap>> mSoftCache) {
        super(maxSize);
        this.mSoftCache =mSoftCache;
    }

    @Override
    protected int sizeOf(String key, Bitmap value){
        // For example, a 100x100 bitmap at 4 bytes per pixel has 400 row bytes and counts as
        // 40,000.
        return value != null ? value.getRowBytes() * value.getHeight() : 0;
    }

    /**
     * 移除旧的缓存时触发该方法<br/>
     * 被移除的数据加入到软引用缓存区
     */
    @Override
    protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue){
        // LruCache calls this on removals and replacements as well as evictions, so those bitmaps
        // also land in the soft map.
        if (oldValue != null){
            mSoftCache.put(key, new SoftReference<Bitmap>(oldValue));
        }
    }
}
