/*
 * Keeps decoded bitmaps behind soft references keyed by file name, loading them from a fixed
 * directory on external storage when absent or collected. getBitmap checks the table first, falls
 * back to getBmpByKey and caches what it loads. Each reference is registered with a queue, and
 * references the collector has cleared are drained from it to remove their table entries before
 * every insert and in clearCache. getInstance lazily creates one shared instance, though the
 * public constructor also allows separate ones.
 */
package com.elvirix.flowfree.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.elvirix.flowfree.util.Utils;

import java.io.File;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.Hashtable;

//图片缓存
public class BitmapCache {

    /**
     * Created on the first getInstance call.
     */
    private static BitmapCache bitmapCache = null;

    /**
     * An entry can hold a reference whose bitmap is already cleared until that reference is polled
     * from the queue.
     */
    private Hashtable<String, MySoftRef> hashRefs;
    // 引用队列
    private ReferenceQueue<Bitmap> g_sSoftRefQueue;

    public BitmapCache() {
        super();
        hashRefs = new Hashtable<String, MySoftRef>();
        g_sSoftRefQueue = new ReferenceQueue<Bitmap>();
    }

    public static BitmapCache getInstance() {
        if (bitmapCache == null) {
            bitmapCache = new BitmapCache();
            Log.e("Bitmap", "新建BitmapCache实例");
        }
        return bitmapCache;
    }

    /**
     * 添加缓存图片
     */
    private void addCacheBitmap(Bitmap bmp, String key) {
        // 清理垃圾
        cleanCache();
        MySoftRef ref = new MySoftRef(bmp, g_sSoftRefQueue, key);
        hashRefs.put(key, ref);
    }

    // 通过key获取缓存的bitmap
    public Bitmap getBitmap(String key, Context context) {
        Bitmap bmp = null;
        if (hashRefs.containsKey(key)) {
            MySoftRef ref = hashRefs.get(key);
            // get returns null once the bitmap has been collected, which sends this call to the
            // disk load below.
            bmp = ref.get();
        }
        // 从Soft中没有取到，从磁盘中获取
        if (bmp == null) {
            bmp = getBmpByKey(key, context);
            if (bmp != null) {
                addCacheBitmap(bmp, key);
            }
        }
        return bmp;
    }

    // 从磁盘中获取图片
    public Bitmap getBmpByKey(String key, Context context) {
        // 文件地址
        File photoFile = new File("/sdcard/DCIM/Camera/.flowfree", key);
        File pareFile = new File(photoFile.getParent());
        // The parent directory is created if missing, even though this method only reads.
        if (!pareFile.isDirectory()) {
            //创建文件夹
            pareFile.mkdirs();
        }
        Bitmap bitmap = null;

        // A missing or empty file returns null without any decoding.
        if (photoFile.exists() && photoFile.length() > 0) {
            try {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // This first pass only fills outWidth and outHeight; no pixels are decoded.
                opts.inJustDecodeBounds = true;// 解析位图边线
                opts.inPurgeable = true;// 解析后回收空间
                BitmapFactory.decodeFile(photoFile.toString(), opts);
                // 计算缩略数
                int defaultWidth = Utils.getDisplayWidth(context);

                // Keys without "_max" target 144000 divided by the screen width, so a 720-pixel
                // screen gives 200; "_max" keys target half the screen width, 360.
                if (!key.contains("_max")) {
                    defaultWidth = 144000 / defaultWidth;
                } else {
                    defaultWidth = defaultWidth / 2;
                }
                // Integer division floors the ratio, and it is kept at least 1: a 1600-wide image
                // with target 200 gives an inSampleSize of 8.
                int screenSizeDiv = opts.outWidth / defaultWidth;
                if (screenSizeDiv < 1) {
                    screenSizeDiv = 1;
                }
                Log.e("BitmapCache", screenSizeDiv + "================");
                opts.inSampleSize = screenSizeDiv;

                // Must be reset, or the second decode would again return only bounds.
                opts.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeFile(photoFile.getPath(), opts);

            } catch (Exception e) {
                Log.e("ImgProccess ===> line:418", e.toString());
            } finally {
                // 缩略载入失败时按原尺寸载入
                if (bitmap == null) {
                    // If the sampled decode threw or returned null, the file is decoded at full
                    // size; an exception from this retry is not caught.
                    bitmap = BitmapFactory.decodeFile(photoFile.toString());
                }
            }
        }
        if (bitmap != null) {
            Log.e("BItmapCache", bitmap.getWidth() + "================" + bitmap.getHeight());
        }
        return bitmap;
    }

    // 清理缓存图片
    private void cleanCache() {
        MySoftRef ref = null;
        // Each polled reference belongs to a collected bitmap, and its key is used to drop the
        // entry.
        while ((ref = (MySoftRef) g_sSoftRefQueue.poll()) != null) {
            hashRefs.remove(ref._key);
        }
    }

    /**
     * 清除软引用
     */
    public void clearCache() {
        Log.e("BItmapCache", "========清空软引用========");
        cleanCache();
        // After draining the queue, all remaining entries are dropped and a collection and
        // finalization are requested.
        hashRefs.clear();
        System.gc();
        System.runFinalization();
    }

    /**
     * Carries its key so a cleared reference taken from the queue can be matched to its table
     * entry.
     */
    private class MySoftRef extends SoftReference<Bitmap> {
        private String _key = null;

        public MySoftRef(Bitmap r, ReferenceQueue<Bitmap> q, String key) {
            super(r, q);
            _key = key;
        }
    }
}
