/*
 * Requests JSON through NoHttp and parses the decoded body into a PssGenericResponse with
 * fastjson. If parsing throws, it returns a response typed EXCEPTION instead, whose content is a
 * JSON map holding error -1, this request's URL, empty data and the request method name.
 */
package com.valritia.productions.gardenworld.maa.nohttp;

import com.alibaba.fastjson.JSON;
import com.valritia.productions.gardenworld.maa.common.io.GenericIoDataType;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.RestRequest;
import com.yolanda.nohttp.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>fastjson 解析.</p>
 */
public class FastJsonRequest extends RestRequest<PssGenericResponse> {

    public FastJsonRequest(String url) {
        super(url);
    }

    public FastJsonRequest(String url, RequestMethod requestMethod) {
        super(url, requestMethod);
    }

    @Override
    public String getAccept() {
        // q=1 gives JSON the highest preference weight in the Accept header.
        return "application/json;q=1";
    }

    @Override
    public PssGenericResponse parseResponse(String url, Headers responseHeaders, byte[] responseBody) {
        PssGenericResponse response = null;
        String resultData = StringRequest.parseResponseString(url, responseHeaders, responseBody);
        try {
            response = JSON.parseObject(resultData, PssGenericResponse.class);
          } catch (Throwable throwable) {
              // Only the JSON text of this map is kept, so callers see a parse failure through the
              // EXCEPTION data type, never as a thrown error.
              Map param = new HashMap();
              param.put("error", -1);
              param.put("url", url());
              param.put("data", "");
              param.put("method", getRequestMethod().toString());
              response = new PssGenericResponse();
              response.setDataType(GenericIoDataType.EXCEPTION);
              response.setDataContent(JSON.toJSONString(param));
          }
        return response;
    }
}
