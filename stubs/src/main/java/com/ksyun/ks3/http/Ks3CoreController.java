/*
 * Stand-in for the KS3 client library's Ks3CoreController (the library can't be had here): runs
 * one request. It validates the request, lets it build its HTTP Request, signs that with the
 * config's signer, hands it to the in-process stand-in vectors service (the only service this
 * controller's callers reach) and builds the response class from the answer.
 */
package com.ksyun.ks3.http;

import com.ksyun.ks3.auth.CredentialsProvider;
import com.ksyun.ks3.exception.Ks3ClientException;
import com.ksyun.ks3.service.Ks3ClientConfig;
import com.ksyun.ks3.service.request.Ks3WebServiceRequest;
import com.ksyun.ks3.service.response.Ks3WebServiceJsonResponse;
import com.ksyun.ks3.stub.VectorsService;

public class Ks3CoreController {

    private final Ks3ClientConfig config;

    public Ks3CoreController(Ks3ClientConfig config) {
        this.config = config;
    }

    public <Y, X extends Ks3WebServiceJsonResponse<Y>> Y execute(Ks3ClientConfig config,
            CredentialsProvider credentialsProvider, Ks3WebServiceRequest ks3Request, Class<X> responseClass) {
        ks3Request.validateParams();
        Request request = new Request();
        if (ks3Request.getRequestConfig() != null) {
            request.getHeaders().putAll(ks3Request.getRequestConfig().getExtendHeaders());
        }
        ks3Request.buildRequest(request);
        Ks3ClientConfig used = config != null ? config : this.config;
        if (used.getKs3Signer() != null) {
            used.getKs3Signer().sign(request, credentialsProvider, used);
        }
        VectorsService.Answer answer = VectorsService.handle(request);
        X response;
        try {
            response = responseClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new Ks3ClientException("cannot create " + responseClass.getName(), e);
        }
        return response.handle(answer.getStatus(), answer.getRequestId(), answer.getBody());
    }

    /** The stand-in service is in-process: there are no connections to release. */
    public void shutdown() {
    }
}
