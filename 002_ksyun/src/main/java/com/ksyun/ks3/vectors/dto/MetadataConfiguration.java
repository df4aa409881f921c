/*
 * Metadata settings attached to an index, holding the list of non-filterable metadata keys that
 * CreateIndexRequest places in its body as a nested object.
 */
package com.ksyun.ks3.vectors.dto;

import java.util.ArrayList;
import java.util.List;

/**
 * 向量索引的元数据配置。
 */
public class MetadataConfiguration {

    /** 非过滤键列表，对应 JSON 字段 {@code nonFilterableMetadataKeys}。 */
    private List<String> nonFilterableMetadataKeys;

    public List<String> getNonFilterableMetadataKeys() {
        return nonFilterableMetadataKeys;
    }

    /**
     * The caller's list is kept as given, so later add calls append to that same list object.
     */
    public void setNonFilterableMetadataKeys(List<String> nonFilterableMetadataKeys) {
        this.nonFilterableMetadataKeys = nonFilterableMetadataKeys;
    }

    /** 追加一个非过滤键。 */
    public void addNonFilterableMetadataKeys(String key) {
        // The list is created lazily on the first add, so the field stays null until a key is
        // added. Duplicates are not checked and are appended again.
        if (nonFilterableMetadataKeys == null) {
            nonFilterableMetadataKeys = new ArrayList<>();
        }
        nonFilterableMetadataKeys.add(key);
    }
}
