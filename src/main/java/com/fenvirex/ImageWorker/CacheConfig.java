/*
 * Constants for image caching: an 8 KB I/O buffer, disk cache folder names, a 20 MB disk cap and a
 * shrink factor of 8.
 */
package com.fenvirex.ImageWorker;

// 定义一些Cache的配置
public interface CacheConfig {
    // 读写缓冲大小
    int IO_BUFFER_SIZE = 8 * 1024;

    String DISK_CACHE_NAME = "/CacheDir";

    interface Image {
        String DISK_CACHE_NAME = "/images";

        int DISK_CACHE_MAX_SIZE = 20 * 1024 * 1024;     // 20M cache空间

        int MEMORY_SHRINK_FACTOR = 8;                   // 缩小倍数
    }
}
