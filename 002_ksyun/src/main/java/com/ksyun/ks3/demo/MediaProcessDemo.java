/*
 * Demonstrates media processing on stored audio and video objects through the client set up by
 * InitKs3ClientDemo. Each public method creates its own client with initKs3Client, sends one kind
 * of request, prints the result, and shuts the client down in its finally block, so the methods
 * share no state and can be called in any order. Processing is described by strings: a GET can
 * carry a process string so the response is the processed output, while persisted and asynchronous
 * processing chain steps with '|' and pass the destination bucket, key and callback URL through
 * urlSafeBase64. The asynchronous flow is to submit with asyncProcessObject, which returns a
 * process ID, then inspect one task with getAsyncProcess or page through tasks with
 * listAsyncProcess.
 */
package com.ksyun.ks3.demo;

import com.ksyun.ks3.dto.AsyncProcessObjectResult;
import com.ksyun.ks3.dto.GetAsyncProcessResult;
import com.ksyun.ks3.dto.ListAsyncProcessResult;
import com.ksyun.ks3.dto.ObjectMetadata;
import com.ksyun.ks3.dto.ProcessObjectResult;
import com.ksyun.ks3.exception.Ks3ClientException;
import com.ksyun.ks3.exception.Ks3ServiceException;
import com.ksyun.ks3.service.Ks3Client;
import com.ksyun.ks3.service.request.GetObjectRequest;
import com.ksyun.ks3.service.request.ListAsyncProcessRequest;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.commons.codec.binary.Base64;

/**
 * 音视频处理相关接口示例
 * 包含视频截帧、获取视频元信息、同步持久化处理、异步转码、
 * 查询异步转码任务以及列举异步转码任务的使用示例
 */
public class MediaProcessDemo extends InitKs3ClientDemo {

    /**
     * URL安全的Base64编码
     */
    private static String urlSafeBase64(String content) {
        // Encodes the UTF-8 bytes with the URL-safe alphabet ('-' and '_' in place of '+' and '/')
        // and without '=' padding, so "mybucket" becomes "bXlidWNrZXQ" rather than "bXlidWNrZXQ=".
        return Base64.encodeBase64URLSafeString(content.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * 1. 视频截帧示例
     * 获取已有视频对象的截帧并保存到本地文件
     */
    public void getObjectWithProcess() {
        // A fresh client is built per call, and the finally block shuts it down on success and on
        // every caught error, so a failed demo does not leave a client open.
        Ks3Client ks3Client = initKs3Client();
        String bucket = "bucketName";
        // 待处理的音视频文件Key
        String sourceKey = "video/source.mp4";
        String savePath = "/path/to/snapshot.jpg";

        try {
            // 获取视频截帧（快照）- 第7秒、宽度800
            GetObjectRequest getObjectRequest = new GetObjectRequest(bucket, sourceKey);
            // The process string travels with the GET, so the body returned is a frame taken from
            // the video rather than the video itself; t_7000 marks the 7-second point and w_800
            // sets the width.
            getObjectRequest.withProcess("video/snapshot,t_7000,w_800");

            // getObjectToFile streams the response body into savePath, so the returned metadata
            // describes the snapshot image, and its content length is the image size, not the
            // source video size.
            ObjectMetadata metadata = ks3Client.getObjectToFile(
                    getObjectRequest,
                    new File(savePath)
            );
            System.out.println("视频截帧成功，已保存到: " + savePath);
            System.out.println("截图大小: " + metadata.getContentLength() + " bytes");
            System.out.println("Content Type: " + metadata.getContentType());

        } catch (Ks3ServiceException e) {
            System.out.println("Ks3ServiceException occurred, which means the request was made to KS3, but KS3 returned an error response for some reason.");
            System.out.println("Error Message: " + e.getErrorMessage());
            System.out.println("Error Code: " + e.getErrorCode());
            System.out.println("Request ID: " + e.getRequestId());
        } catch (Ks3ClientException e) {
            System.out.println("Ks3ClientException occurred, which means the client encountered an internal error while trying to communicate with KS3.");
            System.out.println("Error Message: " + e.getMessage());
        } catch (IOException e) {
            System.out.println("IOException occurred, which means an I/O error occurred while writing the processed file.");
            System.out.println("Error Message: " + e.getMessage());
        } finally {
            ks3Client.shutdown();
        }
    }

    /**
     * 获取视频元信息示例
     */
    public void getVideoInfo() {
        Ks3Client ks3Client = initKs3Client();
        String bucket = "bucketName";
        String sourceKey = "video/source.mp4";

        try {
            // 获取视频元信息
            GetObjectRequest getObjectRequest = new GetObjectRequest(bucket, sourceKey);
            // video/info asks for the video's metadata as the response body instead of the media
            // bytes.
            getObjectRequest.withProcess("video/info");

            // The whole metadata response is read into one string, which suits a small text body
            // but not the media itself.
            String videoInfo = ks3Client.getObjectAsString(getObjectRequest);
            System.out.println("视频元信息获取成功:");
            System.out.println(videoInfo);

        } catch (Ks3ServiceException e) {
            System.out.println("Ks3ServiceException occurred, which means the request was made to KS3, but KS3 returned an error response for some reason.");
            System.out.println("Error Message: " + e.getErrorMessage());
            System.out.println("Error Code: " + e.getErrorCode());
            System.out.println("Request ID: " + e.getRequestId());
        } catch (Ks3ClientException e) {
            System.out.println("Ks3ClientException occurred, which means the client encountered an internal error while trying to communicate with KS3.");
            System.out.println("Error Message: " + e.getMessage());
        } catch (IOException e) {
            System.out.println("IOException occurred, which means an I/O error occurred while reading the video info response.");
            System.out.println("Error Message: " + e.getMessage());
        } finally {
            ks3Client.shutdown();
        }
    }

    /**
     * 2. 同步持久化处理接口示例
     * 对已有对象进行媒体处理，并保存到指定位置
     */
    public void processObject() {
        Ks3Client ks3Client = initKs3Client();
        String bucket = "bucketName";
        String key = "video/source.mp4";

        try {
            // 构建处理参数：
            // 生成视频第10秒的截图，保存为png格式，宽度800，高度600
            // 处理后的文件保存到bucket "mybucket"，Key为"output/snapshot.png"
            String destBucket = "mybucket";
            String destKey = "output/snapshot.png";
            // The destination bucket and key are Base64-encoded before going after b_ and o_ in
            // the sys/saveas step; the raw key "output/snapshot.png" holds '/' and '.', which
            // would otherwise sit inside the parameter list.
            String bucketB64 = urlSafeBase64(destBucket);
            String objectB64 = urlSafeBase64(destKey);

            // 参数格式：video/snapshot,t_{time},f_{format},w_{width},h_{height}
            String process = "video/snapshot,t_10000,f_png,w_800,h_600|sys/saveas,b_" + bucketB64 + ",o_" + objectB64;

            // 调用processObject方法
            ProcessObjectResult result = ks3Client.processObject(bucket, key, process);

            System.out.println("同步持久化处理完成");
            // The result describes the saved output object named by the saveas step, not the
            // source object.
            System.out.println("状态: " + result.getStatus());
            System.out.println("目标桶: " + result.getBucket());
            System.out.println("目标对象: " + result.getObject());
            System.out.println("文件大小: " + result.getFileSize());

        } catch (Ks3ServiceException e) {
            System.out.println("Ks3ServiceException occurred, which means the request was made to KS3, but KS3 returned an error response for some reason.");
            System.out.println("Error Message: " + e.getErrorMessage());
            System.out.println("Error Code: " + e.getErrorCode());
            System.out.println("Request ID: " + e.getRequestId());
        } catch (Ks3ClientException e) {
            System.out.println("Ks3ClientException occurred, which means the client encountered an internal error while trying to communicate with KS3.");
            System.out.println("Error Message: " + e.getMessage());
        } finally {
            ks3Client.shutdown();
        }
    }

    /**
     * 3. 异步转码接口示例
     * 视频转码完成后发送通知
     */
    public void asyncProcessObject() {
        Ks3Client ks3Client = initKs3Client();
        String bucket = "bucketName";
        // The source is an AVI file; the convert step below produces an MP4 copy stored at the
        // saveas destination, leaving the source in place.
        String key = "video/source.avi";

        try {
            // 构建转码任务参数
            String destBucket = "mybucket";
            String destKey = "output/sample.mp4";
            String callbackUrl = "https://biz.example.com/ks3/callback";

            // The three steps are convert, saveas and callback, separated by '|', with each step's
            // parameters separated by ','; the bucket, key and callback URL each enter the string
            // only in encoded form.
            String bucketB64 = urlSafeBase64(destBucket);
            String objectB64 = urlSafeBase64(destKey);
            // The callback URL is encoded the same way because the callback step takes it as url_
            // followed by URL-safe Base64.
            String notifyUrlB64 = urlSafeBase64(callbackUrl);

            // 格式：video/convert,{param}_{value},...|sys/saveas,b_{base64_bucket},o_{base64_object}|callback,url_{base64_url}
            String process = "video/convert," +
                    "f_mp4," +                           // 目标格式：mp4
                    "vcodec_h265," +                     // 视频编码：h265
                    "s_1920x1080," +                     // 分辨率：1920x1080
                    "vb_2000000," +                      // 码率：2Mbps
                    "fps_30," +                          // 帧率：30fps
                    "acodec_aac," +                      // 音频编码：AAC
                    "ab_100000," +                       // 音频码率：100kbps
                    "sn_1|" +
                    "sys/saveas,b_" + bucketB64 + ",o_" + objectB64 + "|" +
                    "callback,url_" + notifyUrlB64;
            // 调用异步转码接口
            AsyncProcessObjectResult result = ks3Client.asyncProcessObject(bucket, key, process);

            // The call returns once the task is submitted, before conversion finishes; the printed
            // processId is the handle to pass to getAsyncProcess.
            System.out.println("异步转码任务已提交");
            System.out.println("processId: " + result.getProcessId());
            System.out.println("requestId: " + result.getRequestId());

        } catch (Ks3ServiceException e) {
            System.out.println("Ks3ServiceException occurred, which means the request was made to KS3, but KS3 returned an error response for some reason.");
            System.out.println("Error Message: " + e.getErrorMessage());
            System.out.println("Error Code: " + e.getErrorCode());
            System.out.println("Request ID: " + e.getRequestId());
        } catch (Ks3ClientException e) {
            System.out.println("Ks3ClientException occurred, which means the client encountered an internal error while trying to communicate with KS3.");
            System.out.println("Error Message: " + e.getMessage());
        } finally {
            ks3Client.shutdown();
        }
    }

    /**
     * 4. 获取异步转码任务信息示例
     * 查询异步转码任务的状态和详细信息
     */
    public void getAsyncProcess() {
        // This method queries a fixed process ID rather than the one printed by
        // asyncProcessObject, so the two calls are linked only by copying that value.
        Ks3Client ks3Client = initKs3Client();
        String bucket = "bucketName";
        // 异步转码任务ID
        String processId = "MediaConvert-b3b70350-abce-4f46-80f1-db5bdbe9a57d";

        try {
            // 获取异步转码任务详细信息
            GetAsyncProcessResult result = ks3Client.getAsyncProcess(bucket, processId);

            // The fields are printed straight from the result; status, error code and message
            // report how the task ended.
            System.out.println("任务 ID: " + result.getProcessId());
            System.out.println("任务状态: " + result.getStatus());
            System.out.println("错误码: " + result.getCode());
            System.out.println("错误信息: " + result.getMessage());
            System.out.println("处理类型: " + result.getProcessType());
            System.out.println("开始时间: " + result.getStartTime());
            System.out.println("结束时间: " + result.getEndTime());
            System.out.println("源桶: " + result.getBucketName());
            System.out.println("源对象: " + result.getObjectKey());
            System.out.println("回调地址: " + result.getCallbackUrl());

            // 遍历处理参数
            java.util.Map<String, Object> params = result.getParams();
            // The parameter map is printed only when present, so a task without parameters skips
            // this block instead of failing on a null map.
            if (params != null) {
                System.out.println("处理参数:");
                for (java.util.Map.Entry<String, Object> entry : params.entrySet()) {
                    System.out.println("  " + entry.getKey() + " = " + entry.getValue());
                }
            }

            // 遍历输出文件
            java.util.List<GetAsyncProcessResult.Output> outputs = result.getOutputs();
            // Outputs are guarded the same way; each entry is shown as bucket and key joined by
            // '/'.
            if (outputs != null) {
                System.out.println("输出文件:");
                for (GetAsyncProcessResult.Output output : outputs) {
                    System.out.println("  " + output.getBucketName() + "/" + output.getObjectKey());
                }
            }

        } catch (Ks3ServiceException e) {
            System.out.println("Ks3ServiceException occurred, which means the request was made to KS3, but KS3 returned an error response for some reason.");
            System.out.println("Error Message: " + e.getErrorMessage());
            System.out.println("Error Code: " + e.getErrorCode());
            System.out.println("Request ID: " + e.getRequestId());
        } catch (Ks3ClientException e) {
            System.out.println("Ks3ClientException occurred, which means the client encountered an internal error while trying to communicate with KS3.");
            System.out.println("Error Message: " + e.getMessage());
        } finally {
            ks3Client.shutdown();
        }
    }

    /**
     * 5. 列举异步转码任务示例
     * 列举 Bucket 下的异步转码任务，支持按类型、状态筛选与分页
     */
    public void listAsyncProcess() {
        Ks3Client ks3Client = initKs3Client();
        String bucket = "bucketName";

        try {
            // The token starts as null so the first request carries no cursor; each later request
            // carries the token returned by the previous page.
            String nextToken = null;
            int pageIndex = 1;
            do {
                // The request is rebuilt on every pass with the same filters, failed mediaConvert
                // tasks and up to 100 per page as a string value, so only the cursor changes
                // between pages.
                ListAsyncProcessRequest listRequest = new ListAsyncProcessRequest(bucket)
                        // 任务类型
                        .withProcessType("mediaConvert")
                        // 任务状态
                        .withStatus("Failed")
                        // 分页大小
                        .withMaxResults("100")
                        // 分页游标，下一页时传入 NextToken
                        .withNextToken(nextToken);

                ListAsyncProcessResult listResult = ks3Client.listAsyncProcess(listRequest);

                java.util.List<GetAsyncProcessResult> records = listResult.getAsyncProcesses();
                // A null record list is reported as 0 tasks and skipped by the loop below rather
                // than dereferenced.
                System.out.println("第 " + pageIndex + " 页，本页任务数: " + (records == null ? 0 : records.size()));
                if (records != null) {
                    for (GetAsyncProcessResult record : records) {
                        System.out.println("  processId=" + record.getProcessId()
                                + ", status=" + record.getStatus()
                                + ", objectKey=" + record.getObjectKey()
                                + ", code=" + record.getCode());
                    }
                }

                // The loop continues only while the returned token is non-null and non-empty; for
                // example page 1 returns token T, page 2 sent with T returns null, so the loop
                // stops after two pages with pageIndex left at 3.
                nextToken = listResult.getNextToken();
                // pageIndex is used only for the printed page number and has no effect on the
                // request.
                pageIndex++;
            } while (nextToken != null && !nextToken.isEmpty());

            // Reached only after the last page; an exception on a later page skips this line,
            // though pages already printed stay on the console.
            System.out.println("列举完成");

        } catch (Ks3ServiceException e) {
            System.out.println("Ks3ServiceException occurred, which means the request was made to KS3, but KS3 returned an error response for some reason.");
            System.out.println("Error Message: " + e.getErrorMessage());
            System.out.println("Error Code: " + e.getErrorCode());
            System.out.println("Request ID: " + e.getRequestId());
        } catch (Ks3ClientException e) {
            System.out.println("Ks3ClientException occurred, which means the client encountered an internal error while trying to communicate with KS3.");
            System.out.println("Error Message: " + e.getMessage());
        } finally {
            // Shutdown runs after the whole paging loop, so all pages share one client.
            ks3Client.shutdown();
        }
    }
}
