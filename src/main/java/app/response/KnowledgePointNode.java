/*
 * Knowledge point tree node with its id, name, correctPersent text and totalAmount. children nests
 * nodes of the same type to any depth and stays null unless filled.
 */
package app.response;

import app.base.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class KnowledgePointNode extends BaseResponse implements Serializable {

    public String kpointId;
    public String kpointName;
    public String correctPersent;
    public int totalAmount;
    public List<KnowledgePointNode> children;

}
