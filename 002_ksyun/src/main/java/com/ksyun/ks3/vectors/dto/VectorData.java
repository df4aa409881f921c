/*
 * Wrapper for one vector's values as a float32 array; both the constructor and the setter keep the
 * given array reference without copying it.
 */
package com.ksyun.ks3.vectors.dto;

/**
 * 向量数据。当前以 float32 数组承载。
 */
public class VectorData {

    private float[] float32;

    public VectorData() {
    }

    public VectorData(float[] float32) {
        this.float32 = float32;
    }

    public float[] getFloat32() {
        return float32;
    }

    public void setFloat32(float[] float32) {
        this.float32 = float32;
    }
}
