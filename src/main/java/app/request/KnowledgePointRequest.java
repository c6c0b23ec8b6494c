/*
 * Request naming knowledge points and exam points by id lists, plus one exam type id.
 */
package app.request;

import app.base.BaseRequest;

import java.util.List;

public class KnowledgePointRequest extends BaseRequest {

    public List<String> kpointIds;
    public List<String> exampointIds;
    public String nceeTypeId;
}
