/*
 * Reply with the list of top-level knowledge point trees for abilities.
 */
package app.response;

import app.base.BaseResponse;

import java.util.List;

public class AbilityResponse extends BaseResponse {

    public List<KnowledgePointNode> abilities;
}
