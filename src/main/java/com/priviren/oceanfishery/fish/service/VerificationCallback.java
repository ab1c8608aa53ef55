package com.priviren.oceanfishery.fish.service;

/**
 * 校验结果回调接口
 */
public interface VerificationCallback {
    /**
     * 校验通过
     */
    void onVerificationPassed();

    /**
     * 校验失败
     */
    void onVerificationFailed(String reason);

    /**
     * 部分通过（返回通过的点数和总点数）
     */
    void onPartialResult(int passedPoints, int totalPoints);
}
