/*
 * Keeps decoded bitmaps in memory in two tiers: a byte-limited LRU cache and, behind it, a small
 * access-ordered map of soft references that receives the bitmaps the LRU cache drops. Reads check
 * the LRU tier first, then the soft tier, and move a hit found there back into the LRU tier;
 * writes go only to the LRU tier. One instance is shared, built on first use from the application
 * context.
 */
package com.valvilio.imageutils;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;

import com.valvilio.activity.QSApplication;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

public class GlobalImageMemCache{

    private static GlobalImageMemCache instance   = null;
    private MyLruCache mLruCache;
    private LinkedHashMap<String, SoftReference<Bitmap>> mSoftCache;


    /** 软引用缓存容量 */
    private static final int SOFT_CACHE_SIZE = 25;

    public static GlobalImageMemCache getInstance(){
        if (instance == null) {
            instance = new GlobalImageMemCache(QSApplication.getInstance());
        }
        return instance;
    }

    private GlobalImageMemCache(Context context){
        // 硬引用缓存区配置，通过构造函数传入缓存值，以字节为单位。
        // 获得当前进程的可用内存
        final int memClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        // 给LruCache分配1/4的可用内存
        final int cacheSize = 1024 * 1024 * memClass / 4;
        // 软引用缓存区
        mSoftCache = new LinkedHashMap<String, SoftReference<Bitmap>>(SOFT_CACHE_SIZE, 0.75f,  true){
            private static final long serialVersionUID = 6040103833179403725L;

            @Override
            protected boolean removeEldestEntry(Map.Entry<String, SoftReference<Bitmap>> eldest){
                // Access order (the true flag above) makes the eldest entry the one read least
                // recently, and it is dropped once a put takes the map past 25 entries.
                if (size() > SOFT_CACHE_SIZE){
                    return true;
                }
                return false;
            }
        };

        // 为硬引用缓存区创建内部类，并且传入软引用缓存区
        mLruCache = new MyLruCache(cacheSize,mSoftCache);
    }

    /**
     * get image from cache
     *
     * @param url
     */
    public Bitmap getBitmapFromCache(String url){
        // 先从硬引用缓存中获取
        Bitmap bitmap = null;
        if(url!=null){
            synchronized (mLruCache){
            	bitmap = mLruCache.get(url);
                if(bitmap != null){
                	// Removing and re-adding puts the entry at the most recent end; the remove
                	// also copies the bitmap into the soft tier through MyLruCache.entryRemoved.
                	mLruCache.remove(url);
                	mLruCache.put(url, bitmap);
                	return bitmap;
                }
            }

            // 如果找不到，到软引用缓存中找
            // 从软引用缓存中获取
            synchronized (mSoftCache){
                SoftReference<Bitmap> bitmapReference = mSoftCache.get(url);
                if (bitmapReference != null){
                    bitmap = bitmapReference.get();
                    if (bitmap != null) {
                        // 将软引用中获取到的值，放回硬引用缓存中
                    	mLruCache.put(url, bitmap);
                    	mSoftCache.remove(url);
                        return bitmap;
                    }
                    // 如果软引用中的值被回收，则需要移除此引用
                    mSoftCache.remove(url);
                }
            }
        }
        return null;
    }

    /**
     * 添加图片到缓存中
     *
     * @param url
     * @param bitmap
     */
    public void addBitmapToCache(String url, Bitmap bitmap){
        // 如果不为空，加入硬引用缓存区
        if (bitmap != null){
            // 硬引用缓存区满时， 先从头部移除一个旧资源（这里用LRU算法，即近期最少使用算法）
            // 并将该资源加入软引用缓存区
            synchronized (mLruCache){
            	mLruCache.put(url, bitmap);
            }
        }
    }

    /**
     * 清空软引用缓存
     */
    public void clearCache(){
        // Only the soft tier is emptied; bitmaps in the LRU tier stay.
        mSoftCache.clear();
    }
}
