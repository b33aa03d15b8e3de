/*
 * A grade-only table (marks stays false) that reuses the base screen but fetches its rows from the
 * MarkMspHs scheme.
 */
package info.regin.yesenglishstaff.exam_center_msps_ce;

import info.regin.yesenglishstaff.exam_topper_and_grade.ExamGradeTableView;

/** The grade table of the MSPS HS marks (MarkMspHs). */
public class ExamGradeTableView_MSP_HS extends ExamGradeTableView {

    /**
     * Used when the fragment is recreated; onCreate then restores the endpoint from the saved
     * state.
     */
    public ExamGradeTableView_MSP_HS() {
    }

    public ExamGradeTableView_MSP_HS(String s_aid, String s_eid, String s_ename, String scid, String s_cname) {
        super(s_aid, s_eid, s_ename, scid, s_cname);
        // Replaces the default Mark/ExamGrade endpoint once the parent constructor has stored the
        // five choices.
        endpoint = "MarkMspHs/ExamGrade";
    }
}
