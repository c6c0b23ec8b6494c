/*
 * Reply holding a list of ListedSchool entries.
 */
package app.response;

import app.base.BaseResponse;

import java.util.List;

public class ListedSchoolResponse extends BaseResponse {

    public List<ListedSchool> listedSchoolList;
}
