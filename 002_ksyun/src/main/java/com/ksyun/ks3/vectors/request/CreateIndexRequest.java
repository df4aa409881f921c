/*
 * Builds the CreateIndex call, which creates an index inside a vector bucket addressed by name or
 * by KRN. The public constructor and byBucketKrn fill the final locator fields so that one of them
 * is null. Data type and metadata configuration are optional mutable settings. validateParams
 * checks the locator, index name, dimension range and metric, and requestBody starts from the
 * VectorsLocators bucket fragment and adds the index fields.
 */
package com.ksyun.ks3.vectors.request;

import com.ksyun.ks3.exception.client.ClientIllegalArgumentExceptionGenerator;
import com.ksyun.ks3.utils.StringUtils;
import com.ksyun.ks3.vectors.dto.DistanceMetric;
import com.ksyun.ks3.vectors.dto.MetadataConfiguration;
import com.ksyun.ks3.vectors.dto.VectorsLocators;

import java.util.HashMap;
import java.util.Map;

/**
 * 在指定向量桶下创建向量索引（KS3-Vectors {@code CreateIndex}）。
 */
public class CreateIndexRequest extends AbstractVectorsRequest {

    private static final String OPERATION_NAME = "CreateIndex";

    private static final int DIMENSION_MIN = 1;
    /**
     * Inclusive bounds checked in validateParams: a dimension of 1 or 4096 passes, while 0 or 4097
     * fails.
     */
    private static final int DIMENSION_MAX = 4096;

    /** 目标向量桶名称（与 {@link #vectorBucketKrn} 二选一）。 */
    private final String vectorBucketName;
    /** 目标向量桶 KRN（与 {@link #vectorBucketName} 二选一）。KRN 构造传该值；名称构造传 null。 */
    private final String vectorBucketKrn;
    /** 索引名称。 */
    private final String indexName;
    /** 向量维度，范围 1～4096。 */
    private final int dimension;
    /** 距离度量。 */
    private final DistanceMetric distanceMetric;
    /** 向量数据类型，默认 {@code float32}。 */
    private String dataType = "float32";
    /** 元数据配置。 */
    private MetadataConfiguration metadataConfiguration;

    /**
     * 按向量桶名称定位构造。
     */
    public CreateIndexRequest(String vectorBucketName, String indexName, int dimension,
                              DistanceMetric distanceMetric) {
        this.vectorBucketName = vectorBucketName;
        this.vectorBucketKrn = null;
        this.indexName = indexName;
        this.dimension = dimension;
        this.distanceMetric = distanceMetric;
    }

    /**
     * 按向量桶 KRN 定位构造。
     */
    public static CreateIndexRequest byBucketKrn(String vectorBucketKrn, String indexName, int dimension,
                                                 DistanceMetric distanceMetric) {
        return new CreateIndexRequest(vectorBucketKrn, indexName, dimension, distanceMetric, true);
    }

    /**
     * Package-level constructor behind byBucketKrn. With byKrn true, the first argument becomes
     * the KRN and the name is null; with false, the same argument is stored as the bucket name
     * instead.
     */
    CreateIndexRequest(String vectorBucketKrn, String indexName, int dimension, DistanceMetric distanceMetric,
                       boolean byKrn) {
        this.vectorBucketName = byKrn ? null : vectorBucketKrn;
        this.vectorBucketKrn = byKrn ? vectorBucketKrn : null;
        this.indexName = indexName;
        this.dimension = dimension;
        this.distanceMetric = distanceMetric;
    }

    public String getVectorBucketName() {
        return vectorBucketName;
    }

    public String getVectorBucketKrn() {
        return vectorBucketKrn;
    }

    public String getIndexName() {
        return indexName;
    }

    public int getDimension() {
        return dimension;
    }

    public DistanceMetric getDistanceMetric() {
        return distanceMetric;
    }

    public String getDataType() {
        return dataType;
    }

    /**
     * No check is made on this value; it is sent unchanged as the dataType body field.
     */
    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public MetadataConfiguration getMetadataConfiguration() {
        return metadataConfiguration;
    }

    public void setMetadataConfiguration(MetadataConfiguration metadataConfiguration) {
        this.metadataConfiguration = metadataConfiguration;
    }

    @Override
    protected String operationName() {
        return OPERATION_NAME;
    }

    @Override
    protected Object requestBody() {
        // Starts from the bucket fragment, which holds vectorBucketKrn when the KRN is non-blank
        // and vectorBucketName otherwise, then adds the index fields beside it.
        Map<String, Object> body = new HashMap<>(VectorsLocators.bucketJsonMap(vectorBucketName, vectorBucketKrn));
        body.put("indexName", indexName);
        body.put("dataType", dataType);
        body.put("dimension", dimension);
        // Sends the lowercase wire string, so EUCLIDEAN goes out as "euclidean". A null metric
        // would throw here; validateParams reports a null metric as a client argument error.
        body.put("distanceMetric", distanceMetric.getValue());
        // metadataConfiguration is left out of the body entirely when unset; otherwise it is
        // serialized as a nested object with its key list.
        if (metadataConfiguration != null) {
            body.put("metadataConfiguration", metadataConfiguration);
        }
        return body;
    }

    @Override
    public void validateParams() {
        VectorsLocators.validateBucket(vectorBucketName, vectorBucketKrn);
        if (StringUtils.isBlank(indexName)) {
            throw ClientIllegalArgumentExceptionGenerator.notNull("indexName");
        }
        if (dimension < DIMENSION_MIN || dimension > DIMENSION_MAX) {
            throw ClientIllegalArgumentExceptionGenerator.between("dimension", dimension,
                    DIMENSION_MIN, DIMENSION_MAX);
        }
        if (distanceMetric == null) {
            throw ClientIllegalArgumentExceptionGenerator.notNull("distanceMetric");
        }
    }
}
