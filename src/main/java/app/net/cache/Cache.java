package app.net.cache;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * String-keyed store. Entry is Serializable, and its headers start as an empty map, not null.
 */
public interface Cache {
    /**
     * 存储实体PO.
     */
    class Entry implements Serializable {
        /**
         * ETag for cache coherence.
         */
        public String etag;

        /**
         * Date of this response as reported by the server.
         */
        public long dateMillis;

        /**
         * 最后一次修改的日期.
         */
        public long lastModifiedMillis;

        /**
         * 实体.
         */
        public byte[] data;

        /**
         * Response 头部信息.
         */
        public Map<String, List<String>> headers = Collections.emptyMap();

        /**
         * 过期时间.
         */
        public long expireTime;

        /**
         * 缓存是否可用.
         */
        public boolean isFresh() {
            // Fresh up to and including expireTime. An entry with expireTime 0, such as an
            // ETag-only one, is never fresh.
            return System.currentTimeMillis() <= expireTime;
        }
    }

    /**
     * 保存缓存
     *
     * @param key   key.
     * @param entry 实体PO.
     */
    void put(String key, Entry entry);

    /**
     * 获取缓存信息
     *
     * @param key key.
     *
     * @return 对应的缓存Po实体.
     */
    Entry get(String key);

    /**
     * 移除缓存.
     *
     * @param key key.
     */
    void remove(String key);

    /**
     * 清空缓存.
     */
    void clear();
}
